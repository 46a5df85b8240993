package com.tordanor.android.base_ui.compose.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * A dialog a screen asks the mobile frame to show above everything (a workaround for dialogs shown
 * from inside nested screens): its content, what dismissing it does, and whether a tap outside
 * dismisses it.
 */
class CrutchDialogWorkaroundContentEntity(
    val content: @Composable () -> Unit,
    val onDismiss: () -> Unit,
    val dismissOnClickOutside: Boolean,
)

/** Holds the dialog the frame shows; null shows none. */
class CrutchDialogController {
    var crutchDialogItem: CrutchDialogWorkaroundContentEntity? by mutableStateOf(null)
        private set

    fun updateCrutchDialogItem(item: CrutchDialogWorkaroundContentEntity?) {
        crutchDialogItem = item
    }
}

val LocalCrutchDialogController = staticCompositionLocalOf { CrutchDialogController() }
