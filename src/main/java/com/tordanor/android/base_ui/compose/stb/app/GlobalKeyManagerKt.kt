/*
 * Composition local for the shared GlobalKeyManager, null wherever none is provided.
 */
@file:JvmName("GlobalKeyManagerKt")

package com.tordanor.android.base_ui.compose.stb.app

import androidx.compose.runtime.compositionLocalOf

val LocalGlobalKeyManager = compositionLocalOf<GlobalKeyManager?> { null }
