/*
 * Holds the two bold headline text styles that createMobileTypography fills in.
 */
package com.tordanor.android.base_ui.compose.mobile.components.typography

import androidx.compose.ui.text.TextStyle

data class Headlines(
    val h1s32: TextStyle,
    val h1s24: TextStyle
)
