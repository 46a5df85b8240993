package com.tordanor.android.base_ui.compose.mobile

import android.graphics.Rect
import android.util.Rational
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf

/** Picture-in-picture: the window's aspect ratio and source area, and whether it is on. */
data class PipModeState(val aspectRatio: Rational?, val sourceRectHint: Rect?, val isActive: Boolean)

/** The app's picture-in-picture state; null until the player first reports it. */
val pipModeState: MutableState<PipModeState?> = mutableStateOf(null)

/** Turns picture-in-picture on and off for the mobile player. */
class PipModeController(
    private val startPipMode: () -> Unit = {},
    private val exitPipMode: () -> Unit = {},
) {

    fun updatePipMode(pipMode: Boolean) {
        val current = pipModeState.value ?: PipModeState(null, null, false)
        pipModeState.value = current.copy(isActive = pipMode)
        if (pipMode) startPipMode() else exitPipMode()
    }

    /**
     * Runs [onAction] for a chosen item. An item that will play (not blocked, available) first
     * ends picture-in-picture, so the new item plays in the full player; a blocked or unavailable
     * one leaves it on while the screen shows its dialog.
     */
    fun handleAction(action: Any?, isBlockedByAcl: Boolean?, isAvailable: Boolean?, onAction: () -> Unit) {
        if (isBlockedByAcl != true && isAvailable != false && pipModeState.value?.isActive == true) {
            updatePipMode(false)
        }
        onAction()
    }
}

val LocalPipModeController = compositionLocalOf { PipModeController() }
