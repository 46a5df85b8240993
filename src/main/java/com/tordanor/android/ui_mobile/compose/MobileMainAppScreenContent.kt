package com.tordanor.android.ui_mobile.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.facebook.AccessTokenTracker
import com.facebook.CallbackManager
import com.tordanor.android.base_ui.compose.stb.popups.AnnouncementsController
import com.tordanor.android.ui_mobile.CardSetContentAction
import com.tordanor.android.ui_mobile.MobileMainFrameViewModel

/**
 * The phone frame's main screen inside its theme (the cast dialog's merged kind 2): it hands on to
 * what the frame draws, [CardSetContentAction] (its screens over the nav graph and the
 * announcements), with [exitPipMode] and [startPipMode] for the player screens.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun MobileMainAppScreenContent(
    model: MobileMainFrameViewModel?,
    setShowDialog: (Boolean) -> Unit,
    showChromeCastActivity: () -> Unit,
    exitPipMode: () -> Unit,
    callbackManager: CallbackManager?,
    accessTokenTracker: AccessTokenTracker?,
    startPipMode: () -> Unit,
    announcementsController: AnnouncementsController?,
    isFullscreen: MutableState<Boolean>?,
) {
    CardSetContentAction(exitPipMode, startPipMode)
}
