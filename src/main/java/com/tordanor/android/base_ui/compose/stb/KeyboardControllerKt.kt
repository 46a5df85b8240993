/*
 * Composition local that hands an StbKeyboardController down the tree, and is null unless a
 * provider sets it.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

val LocalStbKeyboardController: ProvidableCompositionLocal<StbKeyboardController?> =
  compositionLocalOf { null }
