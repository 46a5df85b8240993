/*
 * Describes a paging request for the seasons of one TV show, chosen by tvShowId. It carries the
 * search text, sort order, thread count and the key that identifies the paging object.
 */
package com.tordanor.android.vod_core.tv_show.paging

import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.tv_show.TvShowSort
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.RequestOptions

data class PagingTvShowSeasonRequestOptions(
    val q: SearchData,
    val sort: TvShowSort,
    override val threads: Int,
    override val pagingRequestType: PagingRequestType.TvShowSeasons,
    val tvShowId: Int,
    override val identityKey: String
) : RequestOptions
