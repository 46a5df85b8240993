/*
 * Composition local that hands a LocalKeyEventsManager down the tree, and is null unless a
 * provider sets it.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

val LocalKeyEventManager: ProvidableCompositionLocal<LocalKeyEventsManager?> = compositionLocalOf { null }
