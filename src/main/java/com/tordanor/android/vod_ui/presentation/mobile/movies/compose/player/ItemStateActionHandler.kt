/*
 * Handles favourite toggles from the player UI. It reads the selected item and main category from
 * the shared Compose state and sends an UpdateFavoriteStateAction with the favourite flag flipped
 * to the stored function, which is cast to take a CommonAction.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.player

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import com.tordanor.media_ui.compose.entity.ItemStateAction
import kotlin.reflect.KFunction

internal class ItemStateActionHandler(
    private val onActionFunc: KFunction<*>,
    private val uiStateResult: MutableState<MoviePlayerUiState.Content>
) : (ItemStateAction) -> Unit {
    override fun invoke(action: ItemStateAction) {
        when (action) {
            is ItemStateAction.UpdateFavorite -> {
                val item = uiStateResult.value.selectedItem
                // With no selected item nothing is sent. Every other action type is ignored.
                item?.let {
                    (onActionFunc as (CommonAction) -> Unit).invoke(
                        CommonAction.UpdateFavoriteStateAction(
                            item = it,
                            newValue = !item.isFavorite,
                            category = uiStateResult.value.selectedMainCategory
                        )
                    )
                }
            }
            else -> {}
        }
    }

}
