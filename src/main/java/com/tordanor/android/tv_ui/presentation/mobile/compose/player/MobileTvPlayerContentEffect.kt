/*
 * Copies the player's UI state into a shared mutable holder, and rebuilds the media item model
 * only when the selected channel is missing or has changed.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose.player

import android.content.Context
import androidx.compose.runtime.MutableState
import com.tordanor.android.tv_ui.presentation.TvPlayerUiState.UiPlayer
import com.tordanor.media_ui.compose.MediaItemModel
import kotlin.reflect.KFunction
import kotlinx.coroutines.CoroutineScope

class MobileTvPlayerContentEffect {

    public suspend fun CoroutineScope.contentEffect(
        uiState: UiPlayer,
        context: Context,
        mediaInfoEngine: KFunction<*>,
        uiStateResult: MutableState<UiPlayer>,
        playerMediaItemModel: MutableState<MediaItemModel>,
    ) {
        uiStateResult.value = uiState
        // A rebuild happens when there is no selected channel or its id differs: a model id of 7
        // with channel id 7 is skipped, while channel id 9 rebuilds.
        if (uiState.selectedChannel == null ||
            (playerMediaItemModel.value.id != uiState.selectedChannel.id)
        ) {
            playerMediaItemModel.value = uiState.formMediaItemModel(
                context,
                mediaInfoEngine
            )

        }
    }
}
