/*
 * Exposes a composition local that falls back to a new GridClickHelper.
 */
@file:JvmName("GridClickHelperKt")

package com.tordanor.android.epg_ui.presentation.mobile.environments

import androidx.compose.runtime.compositionLocalOf

val LocalProgramClickHelper = compositionLocalOf { GridClickHelper() }
