package com.tordanor.media_ui.compose.stb

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The STB player's focus helper for the parts drawn over the player (extended panels, banner
 * players): they mark through it whether the player itself holds the focus ([StbFocusHelper.player]).
 * Without a provider each read gets a fresh helper.
 */
val LocalFocusHelper = staticCompositionLocalOf { StbFocusHelper() }
