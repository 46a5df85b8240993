package com.tordanor.android.base_ui.compose.mobile.components.colors

import androidx.compose.ui.graphics.Color

/** A two-stop gradient. */
data class DefaultGradientColors(val startColor: Color, val endColor: Color)
