/*
 * Shares one StbLogoController through the composition, and builds a new one when no provider
 * supplies it.
 */
@file:JvmName("StbLogoControllerKt")

package com.tordanor.android.base_ui.compose

import androidx.compose.runtime.compositionLocalOf

val LocalStbLogoController = compositionLocalOf { StbLogoController() }
