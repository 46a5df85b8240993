/*
 * Builds the suspend loader the channel pager calls, creating a new ChannelsPageRequest for each
 * call and running it on Dispatchers.IO.
 */
package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.paging.PagingWrapper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The second Int and the SearchData argument are ignored. The lambda receives totalElements before
 * totalPages, which is the reverse of the constructor order, so keep the names matched if either
 * order changes.
 */
fun channelsRequest(
    tuc: TvUseCase,
    channelModel: ChannelModel,
): suspend (Int, Int, BaseCategory?, SearchData?, SourceDataType, List<ChannelItem>, Int, Int) -> PagingWrapper<ChannelItem> =
    { page, _, category, _, dataType, channelsOnPage, totalElements, totalPages ->
        withContext(Dispatchers.IO) {
            ChannelsPageRequest(
                category,
                tuc,
                dataType,
                page,
                totalPages,
                totalElements,
                channelsOnPage,
                channelModel
            ).invoke()
        }
    }
