/*
 * Builds the UI model for the TV screen from the domain TvModel plus paging sources and catch-up
 * data. generateTvUiModelNew copies the state and selection from the model. It keeps each paging
 * source only when its identity key matches the expected key for that source, and keeps catch-up
 * data only when it belongs to the model's selected channel. Any value that fails its check
 * becomes null in the resulting TvUiModel.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_core.qa.SPlog
import kotlinx.collections.immutable.PersistentList

/**
 * Immutable snapshot in which oldSelectedChannel holds the channel passed in by the caller, while
 * selectedChannel comes from the model.
 */
data class TvUiModel(
    val state: TvModel.GlobalTvModelState,
    val selectedChannel: ChannelItem?,
    val selectedCategory: TvCategory,
    val pagingSourceCategory: PagingSource<RowGlobalItem>?,
    val pagingSourceChannels: PagingSource<BaseNameEntity>?,
    val oldSelectedChannel: ChannelItem?,
    val smartCatchupData: SmartCatchupData?,
    val pagingExpectedKeys: Map<String, String>,
    val categories: PersistentList<TvCategory>?,
)

internal fun generateTvUiModelNew(
    model: TvModel,
    pagingSourceCategory: PagingSource<RowGlobalItem>?,
    pagingSourceChannels: PagingSource<BaseNameEntity>?,
    selectedChannel: ChannelItem?,
    smartCatchupData: SmartCatchupData?,
    pagingExpectedKeys: Map<String, String>,
    categories: PersistentList<TvCategory>?,
): TvUiModel {
    val pagingSourcesCategories = pagingSourceCategory
    val pagingSourcesChannels = pagingSourceChannels
    val state = model.globalTvState

    val modelSelectedChannel = model.channelModel.selectedChannelItem

    /**
     * With selected channel id 5, catch-up data for channel 5 is kept, while catch-up data for
     * channel 7 becomes null.
     */
    val argSmartCatchupData =
        if (modelSelectedChannel?.id == smartCatchupData?.channelId) smartCatchupData else null
    SPlog.d(
        "StbTvViewModel",
        "ned model values isChannelsEnable  ${pagingSourcesChannels != null} , isCategoriesEnable ${pagingSourcesCategories != null}"
    )

    var ctgSource: PagingSource<RowGlobalItem>? = null
    if (pagingSourcesCategories != null) {
        // The expected categories key sits under "2", and a missing entry drops the source. An
        // expected key "abc" with source key "abc" keeps the source, while source key "abd"
        // discards it.
        val expectedCTGKey = pagingExpectedKeys["2"]
        SPlog.d(
            "StbTvViewModel",
            "source  rows  key ${pagingSourcesCategories.getIdentityKey()} , expected key $expectedCTGKey"
        )
        if (expectedCTGKey != null && pagingSourcesCategories.getIdentityKey() == expectedCTGKey) {
            ctgSource = pagingSourcesCategories
        }
    }

    var cnlSource: PagingSource<BaseNameEntity>? = null
    if (pagingSourcesChannels != null) {
        // The channels source gets the same check, using the entry under "1".
        val expectedCNLKey = pagingExpectedKeys["1"]
        SPlog.d(
            "StbTvViewModel",
            "source  channels  key ${pagingSourcesChannels.getIdentityKey()} , expected key $expectedCNLKey"
        )

        if (expectedCNLKey != null && pagingSourcesChannels.getIdentityKey() == expectedCNLKey) {
            cnlSource = pagingSourcesChannels
        }
    }

    return TvUiModel(
        state = state,
        selectedChannel = model.selectedChannelItem,
        selectedCategory = model.selectedCategory,
        pagingSourceCategory = ctgSource,
        pagingSourceChannels = cnlSource,
        oldSelectedChannel = selectedChannel,
        smartCatchupData = argSmartCatchupData,
        pagingExpectedKeys = pagingExpectedKeys,
        categories = categories
    )
}
