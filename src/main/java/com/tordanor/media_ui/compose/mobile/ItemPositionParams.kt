package com.tordanor.media_ui.compose.mobile

/** Where the playing item stands in its list: first, last, or in a list that wraps around. */
data class ItemPositionParams(
    val isFirst: Boolean = true,
    val isLast: Boolean = true,
    val isCircleType: Boolean = false,
)
