package com.tordanor.android.tv_ui.presentation.stb.compose

import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_core.qa.SPlog
import kotlinx.collections.immutable.PersistentList

/**
 * Builds the UI model and passes on only the paging sources whose identity key matches the
 * expected key for their slot.
 */
internal fun generateTvUiModelNew(
    model: TvModel,
    pagingSourcesCategories: PagingSource<CategoryItem>?,
    pagingSourcesChannels: PagingSource<ChannelItem>?,
    grabbedMediaModel: ChannelItem?,
    smartCatchupData: SmartCatchupData?,
    pagingExpectedKeys: Map<String, String>,
    allPrograms: PersistentList<Program>?,
): TvUiModel {
    val state = model.globalTvState

    val selectedChannel = model.channelModel.selectedChannelItem

    // Smart catchup data is kept only when its channel id equals the selected channel's id;
    // otherwise it is dropped.
    val argSmartCatchupData =
        if (selectedChannel?.getId() == smartCatchupData?.channelId) smartCatchupData else null
    SPlog.d(
        "StbTvViewModel",
        "ned model values isChannelsEnable  ${pagingSourcesChannels != null} , isCategoriesEnable ${pagingSourcesCategories != null}"
    )

    var ctgSource: PagingSource<CategoryItem>? = null
    // The categories source is used only if an expected key is stored under "2" and equals its
    // identity key. A missing key or a mismatch leaves it null.
    if (pagingSourcesCategories != null) {
        val expectedCTGKey = pagingExpectedKeys["2"]
        SPlog.d(
            "StbTvViewModel",
            "source  rows  key ${pagingSourcesCategories.getIdentityKey()} , expected key $expectedCTGKey"
        )
        if (expectedCTGKey != null && pagingSourcesCategories.getIdentityKey() == expectedCTGKey) {
            ctgSource = pagingSourcesCategories
        }
    }

    var cnlSource: PagingSource<ChannelItem>? = null
    // The channels source uses the same rule with the key stored under "1".
    if (pagingSourcesChannels != null) {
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
        pagingSourceCategories = ctgSource,
        pagingSourceChannels = cnlSource,
        pagingSourcesProgram = grabbedMediaModel,
        smartCatchupData = argSmartCatchupData,
        pagingExpectedKeys = pagingExpectedKeys,
        allPrograms = allPrograms
    )
}
