package com.tordanor.media_ui.compose.mobile.controllers

import androidx.compose.runtime.staticCompositionLocalOf

/** The phone player's visibility controller, provided by the player to its on-screen parts. */
val LocalMobileVisibleController = staticCompositionLocalOf { MobilePlayerVisibilityController() }
