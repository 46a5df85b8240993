/*
 * Shows the player settings as a dimmed overlay over the whole screen and handles Back for it. The
 * current page lives in local state, seeded from initialState. A content object built from the
 * three track lists and the presenter's select calls draws that page and switches pages through
 * updateSettingsState. A track list shows only tracks of its type, marks the selected one and
 * focuses it when the list opens.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.style.TextAlign
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_core.domain.media.TrackType
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.media_core.MediaExternalPresenter
import com.tordanor.media_ui.compose.entity.PlayerSettingsState

/**
 * The STB player's settings over the video: the first page lists the track kinds the stream has,
 * each kind its tracks; a chosen track goes to the presenter. Back on a list goes to the first page
 * (its entry keeps the focus), Back on the first page to [onClose].
 */
@Composable
fun StbPlayerSettingsScreen(
    settingsValues: SettingsValues,
    initialState: PlayerSettingsState,
    presenter: MediaExternalPresenter,
    requester: FocusRequester,
    onClose: () -> Unit,
) {
    // Keyed on initialState, so a new initialState from the caller replaces whatever page the user
    // had moved to.
    val settingsState = remember(initialState) { mutableStateOf(initialState) }
    val updateSettingsState: (PlayerSettingsState) -> Unit = { settingsState.value = it }
    // The content gets the state object itself, not its value, so it can read the current page.
    // Argument order: video, audio, the page switcher, then subtitles.
    val content = StbPlayerSettingsScreenContent(
        settingsValues.subList,
        settingsValues.audioList,
        settingsValues.videoList,
        { presenter.selectVideoTrack(it) },
        { presenter.selectAudioTrack(it) },
        updateSettingsState,
        { presenter.selectSubtitlesTrack(it) },
        settingsState,
        requester,
    )
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(getStbAppColors().material.scrim.copy(alpha = 0.8f))
            .onPreviewKeyEvent {
                // Any other key returns false and travels on to the focused child.
                if (it.key != Key.Back) return@onPreviewKeyEvent false
                // Back is consumed on both key down and key up, so children never see it. It acts
                // only on key up, so one press changes the page once.
                if (it.type == KeyEventType.KeyUp) {
                    val state = settingsState.value
                    // Leaving a track list wraps that list's page in Common, so the first page
                    // knows which entry to focus.
                    if (state is PlayerSettingsState.Common) onClose() else settingsState.value = PlayerSettingsState.Common(state)
                }
                true
            }
            .focusRequester(requester)
            .focusable(),
        contentAlignment = Alignment.Center,
    ) {
        with(content) { invoke() }
    }
}

/**
 * One track list of the settings: its title over the tracks, the selected one marked; choosing a
 * track hands it to [onSelect].
 */
@Composable
internal fun StbSettingsTracksState(
    items: ListDto<Track>?,
    onSelect: (Track) -> Unit,
    title: String,
    type: TrackType,
) {
    // A null list or null data gives no tracks. The index below counts only tracks of this type.
    val tracks = items?.data.orEmpty().filter { it.type == type }
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(getAppDimens().value16dp),
    ) {
        StbTextTitle2Bold(text = title, color = getStbAppColors().material.onSurface, textAlign = TextAlign.Center)
        tracks.forEachIndexed { index, track ->
            val source = remember { MutableInteractionSource() }
            val isFocused = source.collectIsFocusedAsState()
            val requester = remember { FocusRequester() }
            Box(
                modifier = Modifier
                    .focusRequester(requester)
                    .clickable(interactionSource = source, indication = null) { onSelect(track) }
                    .focusable(interactionSource = source)
                    .padding(getAppDimens().value8dp),
            ) {
                // The label falls back from name to language to the 1-based position; for example,
                // a third track with neither shows "3". A selected track is prefixed with a check
                // mark.
                StbTextBody1Regular(
                    text = (if (track.isSelected) "✓ " else "") + (track.name ?: track.language ?: "${index + 1}"),
                    color = if (isFocused.value) getStbAppColors().material.onSurface else getStbAppColors().material.surfaceVariant,
                    textAlign = TextAlign.Center,
                )
            }
            // The playing track takes the focus when the list opens (the first one when none plays).
            LaunchedEffect(Unit) {
                // runCatching drops the exception requestFocus throws when the requester is not
                // yet attached.
                if (track.isSelected || (index == 0 && tracks.none { it.isSelected })) runCatching { requester.requestFocus() }
            }
        }
    }
}
