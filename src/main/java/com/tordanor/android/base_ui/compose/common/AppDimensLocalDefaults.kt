/*
 * Default dimensions for readers with no provider, built by formMobileDimension with 1.0 for both
 * arguments.
 */
package com.tordanor.android.base_ui.compose.common

import androidx.compose.runtime.compositionLocalOf

val LocalDimens = compositionLocalOf { formMobileDimension(1.0f, 1.0f) }
