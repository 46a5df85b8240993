/*
 * Describes the four states of the main TV grid: items with their callbacks, an empty source,
 * loading for a category, or nothing during global loading.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose.main.grid_component

import androidx.compose.foundation.lazy.grid.LazyGridState

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.tv_core.ChannelItem

sealed class TvGridContent {

    /**
     * data may hold null entries. formPageParamsState builds gridState and the callbacks each time
     * it produces this state.
     */
    data class Content(
        val id: String,
        val data: List<BaseNameEntity?>,
        val gridState: LazyGridState,
        val loadPageIfNeed: (Int) -> Unit,
        val channelClick: (ChannelItem) -> Unit,
        val bundleClick: (BundleItem) -> Unit,
    ) : TvGridContent()

    data class Empty(val id: String, val categoryId: Int) : TvGridContent()
    data class Loading(val categoryId: Int) : TvGridContent()
    data object Ignore : TvGridContent()
}
