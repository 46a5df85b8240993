/*
 * Pushes fresh live-events player data into Compose state. The UI state is always replaced, but
 * the media item model is rebuilt only when the selected event changes. This way, updates that
 * keep the same selection leave the player's current item in place.
 */
package com.tordanor.android.live_events_ui.presentation.mobile.compose.player

import android.content.Context

import androidx.compose.runtime.MutableState

import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsPlayerUiState
import com.tordanor.media_ui.compose.MediaItemModel

import kotlin.reflect.KFunction

internal fun updatePlayerState(
    actualData: MobileLiveEventsPlayerUiState.Content,
    context: Context,
    mediaInfoEngine: KFunction<*>,
    hours: String,
    minutes: String,
    uiStateResult: MutableState<MobileLiveEventsPlayerUiState.Content>,
    playerMediaItemModel: MutableState<MediaItemModel>,
) {
    uiStateResult.value = actualData
    val currentMedieItemId = actualData.selectedItem
    // Example: if the model id is 5 and the selected id is 5, the model is kept. If the selected
    // id is 6, it is rebuilt. With no selected item, it is rebuilt on every call.
    if (currentMedieItemId == null || playerMediaItemModel.value.id != currentMedieItemId.id) {
        // Builds the model from the new data using the context, mediaInfoEngine and the hours and
        // minutes strings.
        playerMediaItemModel.value = actualData.formMediaItemModel(
            context,
            mediaInfoEngine,
            hours,
            minutes,
        )
    }
}
