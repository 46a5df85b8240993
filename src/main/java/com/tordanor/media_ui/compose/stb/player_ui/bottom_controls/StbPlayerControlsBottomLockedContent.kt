/*
 * Three composables supply bottom content for locked, paid and geo-blocked states. Each takes the
 * same six arguments and passes them positionally, in declaration order, to its matching
 * StbPlayerControls function. None of them adds state or logic of its own.
 */
package com.tordanor.media_ui.compose.stb.player_ui.bottom_controls

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key

import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

/**
 * Locked-state variant, passing its arguments to StbPlayerControlsLocked.
 */
@Composable
internal fun LockedListContent(
    stbPlayerStateHandler: StbPlayerStateHandler,
    stbExtendedStateController: StbPLayerExtendedStateController,
    settingsRequester: FocusRequester,
    backButtonKeyAction: (action: Key?) -> Unit,
    additionalButtons: @Composable () -> Unit,
    infoContent: @Composable (action: Key?) -> Unit,
) {
    // Arguments are positional, so any change to the callee's parameter order must be mirrored
    // here.
    StbPlayerControlsLocked(
        stbPlayerStateHandler,
        stbExtendedStateController,
        settingsRequester,
        backButtonKeyAction,
        additionalButtons,
        infoContent,
    )
}

/**
 * Paid-state variant, passing the same arguments in the same order to StbPlayerControlsPaid.
 */
@Composable
internal fun PaidListContent(
    stbPlayerStateHandler: StbPlayerStateHandler,
    stbExtendedStateController: StbPLayerExtendedStateController,
    settingsRequester: FocusRequester,
    backButtonKeyAction: (action: Key?) -> Unit,
    additionalButtons: @Composable () -> Unit,
    infoContent: @Composable (action: Key?) -> Unit,
) {
    StbPlayerControlsPaid(
        stbPlayerStateHandler,
        stbExtendedStateController,
        settingsRequester,
        backButtonKeyAction,
        additionalButtons,
        infoContent,
    )
}

/**
 * Geo-blocked variant, passing the same arguments in the same order to
 * StbPlayerControlsGeoBlocked.
 */
@Composable
internal fun GeoBlockedListContent(
    stbPlayerStateHandler: StbPlayerStateHandler,
    stbExtendedStateController: StbPLayerExtendedStateController,
    settingsRequester: FocusRequester,
    backButtonKeyAction: (action: Key?) -> Unit,
    additionalButtons: @Composable () -> Unit,
    infoContent: @Composable (action: Key?) -> Unit,
) {
    StbPlayerControlsGeoBlocked(
        stbPlayerStateHandler,
        stbExtendedStateController,
        settingsRequester,
        backButtonKeyAction,
        additionalButtons,
        infoContent,
    )
}
