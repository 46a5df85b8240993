/*
 * Groups the mobile UI's text styles into one data class per typographic group, all gathered in
 * MobileTypography. Being data classes, they compare by value and can be changed with copy.
 */
package com.tordanor.android.base_ui.compose.mobile.components.typography

import androidx.compose.ui.text.TextStyle

/** The mobile UI's text styles by group. */
data class MobileTypography(
    val labels: Labels,
    val compact: Reserve,
    val titles: Titles,
    val headlines: Headlines,
    val bodies: Bodies,
)

data class Labels(val label16: TextStyle, val label14: TextStyle, val label12b: TextStyle, val label12r: TextStyle)

data class Reserve(val compact14b: TextStyle, val compact14r: TextStyle, val compact12r: TextStyle, val compact12u: TextStyle)

/**
 * Takes twelve styles. A call without named arguments must follow this exact order.
 */
data class Titles(
    val title20b: TextStyle, val title20r: TextStyle, val title14b: TextStyle, val label14: TextStyle,
    val title16b: TextStyle, val title16r: TextStyle, val title18: TextStyle, val title26: TextStyle,
    val title28: TextStyle, val title30: TextStyle, val title38: TextStyle, val title44: TextStyle,
)

data class Bodies(val body14b: TextStyle, val body16b: TextStyle, val body18b: TextStyle, val body20r: TextStyle)
