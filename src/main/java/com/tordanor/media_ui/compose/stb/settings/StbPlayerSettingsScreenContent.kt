/*
 * Chooses the settings panel to show from the current PlayerSettingsState: a track list for audio,
 * video or subtitles, or the common menu for Common. Emptiness of the three track lists is worked
 * out on every composition and handed to the common menu. Focus is requested once when the content
 * first enters composition.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_core.domain.media.TrackType
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.media_ui.compose.entity.PlayerSettingsState
import com.tvalb.android.R

internal class StbPlayerSettingsScreenContent(private val subsItems: ListDto<Track>?,
                                              private val audioItems: ListDto<Track>?,
                                              private val videoItems: ListDto<Track>?,
                                              private val videoFunc: (Track) -> Unit,
                                              private val audioFunc: (Track) -> Unit,
                                              private val updateSettingsState: (PlayerSettingsState) -> Unit,
                                              private val subFunc: (Track) -> Unit,
                                              private val settingsState: MutableState<PlayerSettingsState>,
                                              private val requester: FocusRequester) {

    @Composable
    operator fun BoxScope.invoke() {
        // A null ListDto or null data counts as empty, just like an empty list; for example,
        // subsItems being null gives isSubEmpty true.
        val isSubEmpty = subsItems?.data?.isEmpty() ?: true
        val isAudioEmpty = audioItems?.data?.isEmpty() ?: true
        val isVideosEmpty = videoItems?.data?.isEmpty() ?: true
        // Reading settingsState.value here subscribes this composable, so assigning a new value
        // recomposes it and switches the panel.
        val state = settingsState.value

        // Each track branch pairs one list with its own callback, title and TrackType. Mixing them
        // up would send, for example, an audio track to videoFunc. Any state not matched below
        // shows nothing but still runs the focus request.
        when (state) {
            is PlayerSettingsState.Audio -> {
                StbSettingsTracksState(audioItems, audioFunc, stringResource(id = R.string.mobile_subtitles_audio), TrackType.AUDIO)
            }
            is PlayerSettingsState.Video -> {
                StbSettingsTracksState(videoItems, videoFunc, stringResource(id = R.string.quality), TrackType.VIDEO)
            }
            is PlayerSettingsState.Subs -> {
                StbSettingsTracksState(subsItems, subFunc, stringResource(id = R.string.mobile_subtitles_subtitles), TrackType.TEXT)
            }

            is PlayerSettingsState.Common -> {
                // state is smart-cast to Common here, which makes prevState reachable; the three
                // empty flags are used only in this branch.
                StbPlayerSettingCommonState(isSubEmpty, isAudioEmpty, updateSettingsState, state.prevState, isVideosEmpty)
            }

            else -> {}
        }

        // Keyed on Unit, so it runs once per entry into composition and not on later state
        // changes; the requester must already be attached to a composed node by then.
        LaunchedEffect(key1 = Unit) {
            requester.requestFocus()
        }
    }
}
