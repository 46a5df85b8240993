package com.tordanor.android.base_core.domain.tv_core

import com.tordanor.android.base_core.domain.getAllTvCategory

/**
 * The channel selection shared by the TV, EPG and catch-up models.
 */
class ChannelModel {
    var searchString: String? = null
    var selectedCategory: TvCategory = getAllTvCategory()
    var selectedChannelItem: ChannelItem? = null

    fun clearSearchString() {
        searchString = null
    }
}
