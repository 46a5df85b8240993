package com.tordanor.android.epg_ui.presentation

import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.paging.PagingSource
import kotlinx.collections.immutable.PersistentList

/** A guide screen state. */
sealed class EpgUiState

sealed class EpgMainUiState : EpgUiState() {
    object Loading : EpgMainUiState()

    object Empty : EpgMainUiState()

    /** The category's channels with their programmes (null until paged), the chosen channel and the categories. */
    data class Content(
        val source: PagingSource<BaseNameEntity>?,
        val selectedCategory: TvCategory,
        val type: SourceDataType,
        val selectedItem: ChannelItem?,
        val categories: PersistentList<BaseCategory>,
    ) : EpgMainUiState()
}
