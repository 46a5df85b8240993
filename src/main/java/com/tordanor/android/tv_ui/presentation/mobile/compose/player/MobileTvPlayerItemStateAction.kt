/*
 * Turns item-level player actions into app actions. Only a favorite update is handled: it flips
 * the selected channel's favorite flag and sends it with the current category.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose.player

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.tv_ui.presentation.TvPlayerUiState.UiPlayer
import com.tordanor.media_ui.compose.entity.ItemStateAction

class MobileTvPlayerItemStateAction(
    private val onActionFunc: (Any) -> Unit,
    private val uiStateResult: MutableState<UiPlayer>,
) : (ItemStateAction) -> Unit {

    override fun invoke(action: ItemStateAction) {
        if (action is ItemStateAction.UpdateFavorite) {
            // Reads the latest state from the shared holder. With no selected channel nothing is
            // dispatched, and newValue is the inverse of the current isFavorite.
            uiStateResult.value.selectedChannel?.let { channel ->
                onActionFunc(
                    CommonAction.UpdateFavoriteStateAction(
                        item = channel,
                        newValue =!channel.channel.isFavorite,
                        category = uiStateResult.value.selectedCategory
                    )
                )
            }
        }
    }

}
