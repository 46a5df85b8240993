/*
 * Resets the details screen to its Top content state, waits briefly, then fills the more-like-this
 * state with the source's items minus the selected one. The loader only writes to the two Compose
 * states it is given.
 */
package com.tordanor.android.vod_ui.presentation.stb.common.details

import androidx.compose.runtime.MutableState

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbDetailsContentUiState

import kotlinx.coroutines.delay

internal class MoreLikeThisLoader(
    private val source: PagingSource<*>,
    private val oldSelectedItem: BaseNameEntity,
    private val selectedSub: BaseNameEntity?,
    private val contentUiState: MutableState<StbDetailsContentUiState>,
    private val moreLikeThis: MutableState<ListDto<BaseNameEntity>?>,
) {
    suspend fun load() {
        // Switches the screen to its top state before the row is filled.
        if (contentUiState.value != StbDetailsContentUiState.Top) {
            contentUiState.value = StbDetailsContentUiState.Top
        }
        // This delay is a suspension point, so if the calling coroutine is cancelled here, the row
        // is never filled.
        delay(100)
        // The source's list is cast without a check. For example, items with ids 1, 2 and 3 and a
        // selected item with id 2 give a row of 1 and 3.
        moreLikeThis.value =
            formMoreLikeThis(source.getDataList() as List<BaseNameEntity>, oldSelectedItem, selectedSub)
    }
}

/** The details' "more like this" row: the items of the list the selected one came from, less itself. */
@Suppress("UNUSED_PARAMETER")
internal fun formMoreLikeThis(items: List<BaseNameEntity>, selectedItem: BaseNameEntity, selectedSub: BaseNameEntity?): ListDto<BaseNameEntity> =
    ListDto(items.filter { it.id != selectedItem.id })
