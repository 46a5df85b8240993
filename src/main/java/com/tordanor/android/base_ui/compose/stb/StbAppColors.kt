/*
 * Groups the set-top-box theme palette: the Material ColorScheme plus extra named colors and three
 * gradient sets. Because it is a data class it has value equality and copy, so a variant palette
 * can be made by copying it with a few fields changed.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

import com.tordanor.android.base_ui.compose.mobile.components.colors.DefaultGradientColors

data class StbAppColors(
  val material: ColorScheme,
  val attentionColor: Color,
  val onAttentionColor: Color,
  val successColor: Color,
  val onSuccessColor: Color,
  val successContainer: Color,
  val onSuccessContainer: Color,
  val surfaceVariant2: Color,
  val surfaceVariant3: Color,
  val surfaceVariant4: Color,
  val onSurfaceVariant1: Color,
  val onSurfaceVariant2: Color,
  val onBackgroundVariant: Color,
  val onBackgroundVariant2: Color,
  val buttonGradient: DefaultGradientColors,
  val progressGradient: DefaultGradientColors,
  val accentAngular: DefaultGradientColors,
  val surfaceWhite: Color
)
