package com.tordanor.android.vod_core.tv_show.paging

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.tv_show.TvShowSort
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.RequestOptions

/** Options for paging a list of shows: search, order, category and source type. */
data class PagingTvShowRequestOptions(
    val q: SearchData,
    val sort: TvShowSort,
    val categoryId: Int,
    override val threads: Int,
    override val pagingRequestType: PagingRequestType,
    val sourceDataType: SourceDataType,
    override val identityKey: String,
) : RequestOptions

/** Options for paging the episodes of one show, of one season when seasonId is given. */
data class PagingTvShowEpisodeRequestOptions(
    val q: SearchData,
    val sort: TvShowSort,
    override val threads: Int,
    override val pagingRequestType: PagingRequestType,
    val tvShowId: Int,
    val seasonId: Int?,
    override val identityKey: String,
) : RequestOptions
