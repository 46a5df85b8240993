package com.tordanor.android.tv_ui.presentation.stb.compose

import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.paging.PagingSource
import kotlinx.collections.immutable.PersistentList

/**
 * Screen snapshot: the paging sources, channels, catchup data and categories may be null, but a
 * category is always selected.
 */
data class TvUiModel(
    val state: TvModel.GlobalTvModelState,
    val selectedChannel: ChannelItem?,
    val selectedCategory: TvCategory,
    val pagingSourceCategory: PagingSource?,
    val pagingSourceChannels: PagingSource?,
    val oldSelectedChannel: ChannelItem?,
    val smartCatchupData: SmartCatchupData?,
    val pagingExpectedKeys: Map<*, *>,
    val categories: PersistentList<TvCategory>?,
)
