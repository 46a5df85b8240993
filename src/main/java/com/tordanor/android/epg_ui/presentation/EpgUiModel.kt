/*
 * Flattens the guide's model into one snapshot for the screen. generateEpgUiModel copies the
 * model's screen state and the channel model's chosen category and channel, then adds what the
 * caller keeps apart from the model: the paging source, its key, the categories and whether the
 * first page has arrived.
 */
package com.tordanor.android.epg_ui.presentation

import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.epg_core.EpgModel
import com.tordanor.android.epg_core.EpgState
import com.tordanor.android.base_core.paging.PagingSource
import kotlinx.collections.immutable.PersistentList

/** The guide screen's snapshot: the model's selections with the paging the use case last sent. */
data class EpgUiModel(
    val state: EpgState,
    val selectedCategory: TvCategory,
    val selectedChannel: ChannelItem?,
    val sourceItems: PagingSource<BaseNameEntity>?,
    val sourceKey: String,
    val categories: PersistentList<BaseCategory>?,
    val isFirstPagingWasCome: Boolean,
)

/**
 * Takes the model's values as they stand at the call; a later change to the model shows up only in
 * the result of a new call.
 */
fun generateEpgUiModel(
    model: EpgModel,
    sourceItems: PagingSource<BaseNameEntity>?,
    sourceKey: String,
    categories: PersistentList<BaseCategory>?,
    isFirstPagingWasCome: Boolean,
): EpgUiModel = EpgUiModel(
    state = model.state,
    selectedCategory = model.channelModel.selectedCategory,
    selectedChannel = model.channelModel.selectedChannelItem,
    sourceItems = sourceItems,
    sourceKey = sourceKey,
    categories = categories,
    isFirstPagingWasCome = isFirstPagingWasCome,
)
