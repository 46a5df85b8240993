/*
 * Draws the STB player's round control buttons and the first page of its settings. StbPlayerButton
 * keeps its own focus flag, which picks both its background and its icon; a click runs the
 * caller's action and then, only when a PlayerExtendedState is given, calls the passed function
 * with it. The play/pause button reads the handler's player state and builds on StbPlayerButton,
 * passing a function that does nothing. The settings page adds an entry for each non-empty track
 * list, and each entry asks for the focus once, when it is first composed.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.media_core.MediaModel
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.entity.PlayerSettingsState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tvalb.android.R
import kotlin.reflect.KFunction

/**
 * A round icon button of the STB player's controls. A click runs [onClick] and, when the button
 * opens a panel, hands [playerExtendedState] to [extendedStateFunc]. The focused button shows
 * [secondIconId] where it has one (what a click turns it into). Without [isControlsVisible] it is
 * drawn faded.
 */
@Composable
fun StbPlayerButton(
    modifierButtons: Modifier = Modifier,
    onClick: () -> Unit,
    iconId: Int,
    isSelected: Boolean = false,
    size: Dp,
    isControlsVisible: Boolean,
    playerExtendedState: PlayerExtendedState? = null,
    extendedStateFunc: KFunction<*>,
    requester: FocusRequester? = null,
    secondIconId: Int? = null,
) {
    // Set only by onFocusChanged below. Both the background colour and the choice between iconId
    // and secondIconId follow it.
    var isFocused by remember { mutableStateOf(false) }
    val colors = getStbAppColors().material
    // The KFunction is cast to a one-argument function type so it can be invoked with the state.
    // It runs after onClick, and only when playerExtendedState is non-null.
    @Suppress("UNCHECKED_CAST")
    val click: () -> Unit = {
        onClick()
        playerExtendedState?.let { (extendedStateFunc as (PlayerExtendedState) -> Unit).invoke(it) }
    }
    // Modifier order matters here. The focus requester is added only when one is given. The alpha
    // covers everything drawn after it, and the circle is drawn behind the padding. Because
    // padding comes before size, the circle is size plus 8dp on each side: a 40dp icon sits in a
    // 56dp circle.
    Box(
        modifier = modifierButtons
            .let { if (requester != null) it.focusRequester(requester) else it }
            .onFocusChanged { isFocused = it.isFocused }
            .alpha(if (isControlsVisible) 1f else 0.6f)
            .background(if (isFocused || isSelected) colors.primary else Color.Black.copy(alpha = 0.4f), CircleShape)
            .clickable(onClick = click)
            .padding(getAppDimens().value8dp)
            .size(size),
        contentAlignment = Alignment.Center,
    ) {
        // isSelected only changes the background. The icon changes only while the button is
        // focused and has a second icon.
        Image(
            painter = painterResource(if (isFocused && secondIconId != null) secondIconId else iconId),
            contentDescription = null,
        )
    }
}

/**
 * The play/pause button: shows pause while the player plays and play otherwise; a click hands
 * [MediaAction.PlayPause] to the handler.
 */
@Composable
fun StbPlayerPlayPauseButton(
    modifier: Modifier,
    paddingEnd: Dp,
    isNeedCompensationOffset: Boolean,
    requester: FocusRequester,
    playerStateHandler: StbPlayerStateHandler,
    isDefault: Boolean,
) {
    // Only PLAYING counts as playing. Every other state, such as preparing, stopped or error,
    // shows the play icon and the play description.
    val isPlaying = playerStateHandler.playerState.value.playerState == MediaModel.PlayerState.PLAYING
    // Keyed on isDefault, so focus is requested on first composition and again whenever isDefault
    // turns true. runCatching swallows the exception requestFocus throws when the requester is not
    // yet attached to a node.
    LaunchedEffect(isDefault) {
        if (isDefault) runCatching { requester.requestFocus() }
    }
    val description = stringResource(if (isPlaying) R.string.player_pause else R.string.player_play)
    // The end padding is added only when compensation is needed. isControlsVisible is fixed to
    // true, so this button is never faded. No extended state is passed, so a click only sends
    // PlayPause.
    StbPlayerButton(
        modifierButtons = modifier
            .padding(end = if (isNeedCompensationOffset) paddingEnd else androidx.compose.ui.unit.Dp(0f))
            .semantics { contentDescription = description },
        onClick = { playerStateHandler.doMediaAction(MediaAction.PlayPause) },
        iconId = if (isPlaying) R.drawable.ic_redesign_pause_filled else R.drawable.ic_redesign_play_filled,
        size = getAppDimens().value40dp,
        isControlsVisible = true,
        extendedStateFunc = ::noExtendedState,
        requester = requester,
    )
}

/**
 * Passed as extendedStateFunc, but never called, because the play/pause button leaves
 * playerExtendedState null.
 */
private fun noExtendedState(state: PlayerExtendedState) = Unit

/**
 * The player settings' first page: an entry for each track list the stream has (subtitles, audio,
 * quality); choosing one opens its list. The entry of the list shown before ([prevState]) takes
 * the focus.
 */
@Composable
fun StbPlayerSettingCommonState(
    isSubEmpty: Boolean,
    isAudioEmpty: Boolean,
    updateSettingsState: (PlayerSettingsState) -> Unit,
    prevState: PlayerSettingsState?,
    isVideosEmpty: Boolean,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(getAppDimens().value16dp),
    ) {
        // The first value is the index handed to the entry's content, in the fixed order
        // subtitles, audio, video.
        val entries = listOf(
            Triple(0, PlayerSettingsState.Subs, isSubEmpty),
            Triple(1, PlayerSettingsState.Audio, isAudioEmpty),
            Triple(2, PlayerSettingsState.Video, isVideosEmpty),
        )
        // The first entry with a non-empty list; for example, with no subtitles but with audio,
        // this is Audio. It is null when all three lists are empty, and then no entry is drawn.
        val firstShown = entries.firstOrNull { !it.third }?.second
        entries.forEach { (classId, state, isEmpty) ->
            if (!isEmpty) {
                // One interaction source is shared by clickable and focusable, so the entry's
                // content can read this entry's focus from it.
                val source = remember { MutableInteractionSource() }
                val requester = remember { FocusRequester() }
                Column(
                    modifier = Modifier
                        .focusRequester(requester)
                        .clickable(interactionSource = source, indication = null) { updateSettingsState(state) }
                        .focusable(interactionSource = source),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The entry's content comes from StbPlayerSettingCommonStateLambda, built with
                    // the entry's index and its interaction source.
                    with(StbPlayerSettingCommonStateLambda(classId, source)) { invoke() }
                }
                LaunchedEffect(Unit) {
                    // The entry whose page was shown before gets the focus. When there was none,
                    // or it was this first page itself, the first shown entry gets it.
                    if (state == prevState || ((prevState == null || prevState is PlayerSettingsState.Common) && state == firstShown)) {
                        runCatching { requester.requestFocus() }
                    }
                }
            }
        }
    }
}
