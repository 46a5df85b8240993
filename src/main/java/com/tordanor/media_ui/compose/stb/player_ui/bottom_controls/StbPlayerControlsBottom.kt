/*
 * Chooses and lays out the STB player's bottom controls for the current StbControlsState. Full and
 * Rewind use a TV layout for TV streams and the on-demand layout otherwise. Locked, Paid and
 * Blocked each go to their own list content, and any other state draws nothing here. The full
 * layouts put the seek bar over a row that starts with play/pause and then holds the screen's
 * buttons; the TV layout adds the info slot on top. The no-playback layout shows only the info
 * slot and the buttons. Each layout in this file hooks Back through backKey, so the key reaches
 * the caller's back action.
 */
package com.tordanor.media_ui.compose.stb.player_ui.bottom_controls

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.stb.StbControlsState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.compose.stb.player_ui.StbPlayerSeekBar
import com.tordanor.media_ui.compose.stb.settings.StbPlayerPlayPauseButton

/**
 * The STB player's bottom controls for the controls' state: the full controls (the TV ones with
 * the item's info for TV streams), the locked, paid or geo-blocked ones, nothing while hidden.
 */
@Composable
internal fun StbPlayerControlsBottom(
    playerStateHandler: StbPlayerStateHandler,
    progressRequester: FocusRequester,
    state: StbControlsState,
    isTvStreamType: Boolean,
    extendedStateController: StbPLayerExtendedStateController,
    settingsRequester: FocusRequester,
    backButtonKeyAction: (action: Key?) -> Unit,
    additionalButtons: @Composable () -> Unit,
    infoContent: @Composable (action: Key?) -> Unit,
) {
    // The objects are matched by identity. Gone is a data class carrying previousState, so it
    // falls to else together with Playlist.
    when (state) {
        StbControlsState.Full, StbControlsState.Rewind -> if (isTvStreamType) {
            StbPlayerContentContainer(
                playerStateHandler, progressRequester, state, extendedStateController, settingsRequester, backButtonKeyAction,
                additionalButtons, infoContent,
            )
        } else {
            // The screen's buttons are passed on as a trailing lambda that only calls them.
            StbPlayerContentBottomControls(
                playerStateHandler, progressRequester, extendedStateController, settingsRequester, state, backButtonKeyAction,
            ) { additionalButtons() }
        }
        // Locked, Paid and Blocked pass the same arguments and differ only in which content
        // composable draws them.
        StbControlsState.Locked -> LockedListContent(
            playerStateHandler, extendedStateController, settingsRequester, backButtonKeyAction, additionalButtons, infoContent,
        )
        StbControlsState.Paid -> PaidListContent(
            playerStateHandler, extendedStateController, settingsRequester, backButtonKeyAction, additionalButtons, infoContent,
        )
        StbControlsState.Blocked -> GeoBlockedListContent(
            playerStateHandler, extendedStateController, settingsRequester, backButtonKeyAction, additionalButtons, infoContent,
        )
        else -> Unit
    }
}

/** Back pressed on the controls goes to [backAction]; other keys pass on. */
private fun Modifier.backKey(backAction: (action: Key?) -> Unit): Modifier = onPreviewKeyEvent {
    // Only KeyUp is handled and consumed. The KeyDown of Back returns false and goes on to other
    // handlers. onPreviewKeyEvent runs from the root down before the focused child sees the key,
    // so a focused button inside the column cannot take Back first.
    if (it.key == Key.Back && it.type == KeyEventType.KeyUp) {
        backAction(it.key)
        true
    } else {
        false
    }
}

/** The on-demand controls: play/pause and the screen's buttons along the bottom. */
@Composable
internal fun StbPlayerBaseControlsFull(
    playerStateHandler: StbPlayerStateHandler,
    progressRequester: FocusRequester,
    state: StbControlsState,
    extendedStateController: StbPLayerExtendedStateController,
    settingsRequester: FocusRequester,
    backAction: (action: Key?) -> Unit,
    additionalButtons: @Composable RowScope.() -> Unit,
) {
    // BottomStart pins the column to the bottom edge whatever its height.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomStart) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = getAppDimens().value40dp, vertical = getAppDimens().value24dp)
                .backKey(backAction),
        ) {
            // The last argument is true only when the state is Full, so Rewind gets false from the
            // same layout.
            StbPlayerSeekBar(
                Modifier.fillMaxWidth().height(getAppDimens().value40dp), playerStateHandler, progressRequester, state,
                state == StbControlsState.Full,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(getAppDimens().value16dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Play/pause gets its own requester, remembered at this call site and separate
                // from progressRequester and settingsRequester.
                StbPlayerPlayPauseButton(Modifier, 0.dp, false, remember { FocusRequester() }, playerStateHandler, false)
                // The screen's buttons follow play/pause in the same row and share its spacing and
                // vertical centring.
                additionalButtons()
            }
        }
    }
}

/** The TV controls: the item's info over play/pause and the screen's buttons. */
@Composable
internal fun StbPlayerTvControlsFull(
    playerStateHandler: StbPlayerStateHandler,
    progressRequester: FocusRequester,
    state: StbControlsState,
    extendedStateController: StbPLayerExtendedStateController,
    settingsRequester: FocusRequester,
    backAction: (action: Key?) -> Unit,
    additionalButtons: @Composable () -> Unit,
    infoContent: @Composable (action: Key?) -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomStart) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = getAppDimens().value40dp, vertical = getAppDimens().value24dp)
                .backKey(backAction),
        ) {
            // The info slot gets null as its key argument and is drawn above the seek bar. This is
            // the only difference from the on-demand layout.
            infoContent(null)
            StbPlayerSeekBar(
                Modifier.fillMaxWidth().height(getAppDimens().value40dp), playerStateHandler, progressRequester, state,
                state == StbControlsState.Full,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(getAppDimens().value16dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The row is built the same way as in the on-demand layout, with its own
                // remembered requester for play/pause.
                StbPlayerPlayPauseButton(Modifier, 0.dp, false, remember { FocusRequester() }, playerStateHandler, false)
                additionalButtons()
            }
        }
    }
}

/** The controls of an item that does not play (locked, not bought, blocked): its info and the screen's buttons. */
@Composable
private fun StbPlayerControlsNoPlayback(
    backButtonKeyAction: (action: Key?) -> Unit,
    additionalButtons: @Composable () -> Unit,
    infoContent: @Composable (action: Key?) -> Unit,
) {
    // The padding and Back hook match the full layouts, so Back acts the same whether the item
    // plays or not.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomStart) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = getAppDimens().value40dp, vertical = getAppDimens().value24dp)
                .backKey(backButtonKeyAction),
        ) {
            // The info sits on top with the buttons below. This row keeps the default vertical
            // alignment, unlike the centred row of the full layouts.
            infoContent(null)
            Row(horizontalArrangement = Arrangement.spacedBy(getAppDimens().value16dp)) {
                additionalButtons()
            }
        }
    }
}

/**
 * The locked, paid and geo-blocked controls all render StbPlayerControlsNoPlayback with only the
 * back action and the two slots. They look alike and differ only in what the caller's slots draw.
 */
@Composable
internal fun StbPlayerControlsLocked(
    stbPlayerStateHandler: StbPlayerStateHandler,
    stbExtendedStateController: StbPLayerExtendedStateController,
    settingsRequester: FocusRequester,
    backButtonKeyAction: (action: Key?) -> Unit,
    additionalButtons: @Composable () -> Unit,
    infoContent: @Composable (action: Key?) -> Unit,
) = StbPlayerControlsNoPlayback(backButtonKeyAction, additionalButtons, infoContent)

/**
 * Same layout as the locked controls.
 */
@Composable
internal fun StbPlayerControlsPaid(
    stbPlayerStateHandler: StbPlayerStateHandler,
    stbExtendedStateController: StbPLayerExtendedStateController,
    settingsRequester: FocusRequester,
    backButtonKeyAction: (action: Key?) -> Unit,
    additionalButtons: @Composable () -> Unit,
    infoContent: @Composable (action: Key?) -> Unit,
) = StbPlayerControlsNoPlayback(backButtonKeyAction, additionalButtons, infoContent)

/**
 * Same layout as the locked and paid controls.
 */
@Composable
internal fun StbPlayerControlsGeoBlocked(
    stbPlayerStateHandler: StbPlayerStateHandler,
    stbExtendedStateController: StbPLayerExtendedStateController,
    settingsRequester: FocusRequester,
    backButtonKeyAction: (action: Key?) -> Unit,
    additionalButtons: @Composable () -> Unit,
    infoContent: @Composable (action: Key?) -> Unit,
) = StbPlayerControlsNoPlayback(backButtonKeyAction, additionalButtons, infoContent)
