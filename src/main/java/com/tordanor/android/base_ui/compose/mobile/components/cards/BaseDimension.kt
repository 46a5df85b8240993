package com.tordanor.android.base_ui.compose.mobile.components.cards

import androidx.compose.ui.unit.dp

/** Fixed sizes shared by the mobile cards. */
object BaseDimension {
    /** Inset of the icons drawn over a card from its edges. */
    val CardIconsEdgeOffset = 8.dp
    val CardIconsEdgeOffsetMobile = 6.dp
    val CardIconsEdgeOffsetTabletPortrType1 = 10.dp
    /** Space between icons drawn side by side over a card. */
    val CardIconsSpace = 4.dp
    /** A "watching now" channel card's width as a share of the screen width. */
    const val WatchingNowCardWidth = 0.4f
}
