/*
 * Wraps the seek bar content in a focusable box and mirrors the box's focus into two places: local
 * Compose state and the handler's isSeekComponentFocusActive. Focus is requested when the
 * composable first enters with isRequestByDefault true, and again whenever the flag changes back
 * to true. Errors from that request are swallowed. StbPlayerSeekBarContent uses the local
 * isFocused value to pick track thickness, brush and thumb visibility.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import com.tordanor.media_ui.compose.stb.StbControlsState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

@Composable
public fun StbPlayerSeekBar(
    modifier: Modifier,
    playerStateHandler: StbPlayerStateHandler,
    progressRequester: FocusRequester,
    controlsState: StbControlsState,
    isRequestByDefault: Boolean,
) {
    var isFocused by remember { mutableStateOf(false) }

    // The effect is keyed on the flag, so it reruns only when isRequestByDefault changes. A false
    // value does nothing and does not clear focus.
    LaunchedEffect(isRequestByDefault) {
        if (isRequestByDefault) {
            // requestFocus can throw if the requester is not yet attached to a focus target. That
            // case is ignored, so the bar simply stays unfocused.
            try {
                progressRequester.requestFocus()
            } catch (e: Exception) {
                //do nothing
            }
        }
    }

    // focusRequester and onFocusChanged come before focusable so that both bind to the focus
    // target that focusable adds after them in the chain.
    Box(
        modifier = modifier
            .focusRequester(progressRequester)
            .onFocusChanged {
                isFocused = it.isFocused
                // The player's keys seek while the bar has the focus (Left/Right reach its controller).
                playerStateHandler.isSeekComponentFocusActive = it.isFocused
            }
            .focusable(),
    ) {
        StbPlayerSeekBarContent(
            playerStateHandler = playerStateHandler,
            isFocused = isFocused,
            controlsState = controlsState,
        )
    }
}
