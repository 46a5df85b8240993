/*
 * Draws one StbPlayerButton with the info icon, passing it an InfoExtended state tied to
 * infoRequester along with extendedStateFunc, and sizes the icon by the fullscreen flag.
 */
package com.tordanor.android.live_events_ui.presentation.stb.compose.player

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.media_ui.compose.stb.settings.StbPlayerButton
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tvalb.android.R
import kotlin.reflect.KFunction

@Composable
internal fun StbAdditionalButtonsContent(
    infoRequester: FocusRequester,
    isFullScreen: Boolean,
    extendedStateFunc: KFunction<*>,
    keyEventsMod: Modifier,
    updateButtonsCount: (Boolean) -> Unit,
    showInfoButton: Boolean,
    showOptionsButton: Boolean,
) {
    // Reports the fullscreen flag to the caller on every composition of this function, before the
    // button is drawn.
    updateButtonsCount.invoke(isFullScreen)
    // Full screen uses the smaller 40dp icon, and the normal view uses 80dp.
    val iconSize = if (isFullScreen) getAppDimens().value40dp else getAppDimens().value80dp

    StbPlayerButton(
        keyEventsMod,
        {},
        R.drawable.ic_redesign_info,
        showOptionsButton,
        iconSize,
        isFullScreen,
        PlayerExtendedState.InfoExtended(infoRequester),
        extendedStateFunc,
        infoRequester,
        null,
    )
}
