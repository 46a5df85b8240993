package com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/**
 * Sizes of one row of the STB rows screen: a card's width and height, the space between rows and
 * how many cards a row lays out ahead. Written in dp ([Dp] constructor); [roundToPx] gives the same
 * sizes in whole pixels, which is the form the rows screen takes.
 */
@Immutable
data class MinaListDimensions(
    val width: Float,
    val height: Float,
    val divider: Float,
    val rowItemsCount: Int = 8,
)

/** Sizes written in dp. */
fun MinaListDimensions(width: Dp, height: Dp, divider: Dp, rowItemsCount: Int = 8): MinaListDimensions =
    MinaListDimensions(width.value, height.value, divider.value, rowItemsCount)

/** These dp sizes in whole pixels of [density]. */
fun MinaListDimensions.roundToPx(density: Density): MinaListDimensions = with(density) {
    MinaListDimensions(
        Dp(width).roundToPx().toFloat(),
        Dp(height).roundToPx().toFloat(),
        Dp(divider).roundToPx().toFloat(),
        rowItemsCount,
    )
}
