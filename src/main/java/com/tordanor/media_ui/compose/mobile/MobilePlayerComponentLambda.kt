/*
 * Builds the lambdas that the mobile player hands to Compose: a DisposableEffect body, a semantics
 * block and a key handler. The effect body marks the activity as showing the player and returns a
 * MobilePlayerDisposeEffect that undoes the screen setup later. The semantics block publishes
 * selection-handle info. The key handler turns D-pad left and right presses into focus jumps.
 * Visibility checks are suppressed so the internal selection-handle types of Compose foundation
 * can be used. Nothing runs when a builder is called; each returned lambda runs only when Compose
 * invokes it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.tordanor.media_ui.compose.mobile

import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.selection.OffsetProvider
import androidx.compose.foundation.text.selection.SelectionHandleAnchor
import androidx.compose.foundation.text.selection.SelectionHandleInfo
import androidx.compose.foundation.text.selection.SelectionHandleInfoKey
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import com.tordanor.android.base_ui.FullScreenController
import com.tordanor.android.base_ui.compose.stb.keyboard.JumpFocus
import com.tordanor.android.ui_mobile.MobileSingleActivity

/**
 * fullScreenController must be a MobileSingleActivity, because both the runnable and the body cast
 * it and a ClassCastException would follow otherwise.
 */
@Composable
internal fun mediaContent1(
    isForceHorizontal: Boolean,
    isTablet: Boolean,
    fullScreenController: FullScreenController
): DisposableEffectScope.() -> DisposableEffectResult {
    return {
        // The handler and runnable are created per effect run and passed to the dispose result, so
        // dispose can remove this exact runnable if it is still queued.
        val handler = Handler(Looper.getMainLooper())
        val runnable = Runnable {
            (fullScreenController as MobileSingleActivity).isPlayerScreen = true
        }
        (fullScreenController as MobileSingleActivity).isPlayerScreen = true
        // When forcing horizontal, isPlayerScreen is set at once and again on a later main-loop
        // pass.
        if (isForceHorizontal) handler.post(runnable)

        // Its dispose runs when the effect leaves composition or its keys change.
        MobilePlayerDisposeEffect(
            isForceHorizontal,
            isTablet,
            handler,
            runnable,
            fullScreenController
        )
    }
}

@Composable
internal fun mediaContent3(
    offsetProvider: OffsetProvider,
    isStartHandle: Boolean,
    isLeft: Boolean,
): SemanticsPropertyReceiver.() -> Unit {
    return {
        val provide =
            offsetProvider.provide()
        // Storing under SelectionHandleInfoKey puts the handle's kind, position and anchor into
        // the node's semantics.
        val key = SelectionHandleInfoKey
        // visible is false when the provided offset is Offset.Unspecified, so an unplaced handle
        // is reported as hidden.
        val value = SelectionHandleInfo(
            handle = if (isStartHandle) Handle.SelectionStart else Handle.SelectionEnd,
            position = provide,
            anchor = if (isLeft) SelectionHandleAnchor.Left else SelectionHandleAnchor.Right,
            visible = provide.isSpecified
        )
        this[key] = value
    }
}

@Composable
internal fun mediaContent5(
    onJumpFocus: (JumpFocus) -> Unit,
    isRightJumpEnabled: Boolean,
    isLeftJumpEnabled: Boolean,
): (KeyEvent) -> Boolean {
    return { keyEvent ->
        if (keyEvent.type == KeyEventType.KeyDown) {
            // Directions are crossed: a Left press fires JumpFocus.RIGHT, gated by
            // isRightJumpEnabled, and a Right press fires JumpFocus.LEFT.
            if (keyEvent.key == Key.DirectionLeft && isRightJumpEnabled) {
                onJumpFocus.invoke(JumpFocus.RIGHT)
                // Returning true marks the event as consumed so parent handlers do not see it.
                true
            } else if (keyEvent.key == Key.DirectionRight && isLeftJumpEnabled) {
                onJumpFocus.invoke(JumpFocus.LEFT)
                true
            } else {
                false
            }
        } else {
            // KeyUp and other event types are never consumed, even for the arrow keys.
            false
        }
    }
}
