/*
 * Provides PagingEngine extensions that hand a scope a paging source for TV shows or for TV show
 * episodes. Each one builds an identity key from its arguments and looks it up in
 * pagingObjectsStorage. If nothing is cached, it wraps a new request engine in a PagingSourceImpl.
 * It then stores the source under the key and passes it to sendObject.
 */
package com.tordanor.android.vod_core.tv_show.paging

import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.request_model.BaseSortByValues
import com.tordanor.android.base_core.domain.request_model.BaseSortOrderValues
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowSort
import com.tordanor.android.base_core.paging.PagingEngine
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_core.paging.PagingSourceImpl
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingOptions
import com.tordanor.android.base_core.paging.default_environment.formDefaultPagingKey
import com.tordanor.android.live_events_core.paging.PagingLiveEventsRequestEngine
import com.tordanor.android.vod_core.tv_show.TvShowEpisodeRequest
import com.tordanor.android.vod_core.tv_show.TvShowRequest

fun PagingEngine<*>.getTvShowTypePaging(
    categoryId: Int,
    q: SearchData,
    scope: DefaultDomainScope,
    requestedSourceType: SourceDataType,
    sort: TvShowSort = TvShowSort(BaseSortByValues.UPDATEDTIME.value, BaseSortOrderValues.DESC.value),
    itemsPerPage: Int = ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW,
    request: TvShowRequest,
    isStartRequest: Boolean,
    callback: ((PagingSource<TvShow>) -> Unit)? = null,
    specialId: Int? = null,
) {
    // Category id, request type, search string (empty when null) and source type all go into the
    // key, so calls that differ in any one of them get separate sources.
    val identity =
        formDefaultPagingKey(categoryId.toString(), PagingRequestType.TvShow.toString(), q.searchString ?: "", requestedSourceType)
    // A start request always rebuilds the paging source instead of reusing the cached one
    sendObject(
        (pagingObjectsStorage[identity]?.takeIf { !isStartRequest } ?: run {
            // This runs only on the rebuild path: paging no longer valid for this source type is
            // cleared before a new source is made.
            removeNotValidPaging(sourceDataType = requestedSourceType)

            // A bundle source type that has a bundle item adds a bundleIdKey entry holding the
            // bundle id; every other source type adds no extra keys.
            val requestGuide = PagingTvShowRequestEngine(
                PagingTvShowRequestOptions(
                    q = q, sort = sort,
                    categoryId = categoryId,
                    threads = threads, pagingRequestType = PagingRequestType.TvShow,
                    sourceDataType = requestedSourceType, identityKey = identity
                ), request,
                (requestedSourceType as? SourceDataType.TvShowBundleType)?.bundleItem?.id?.let { mapOf(Pair("bundleIdKey", it.toString())) } ?: emptyMap()
            )

            PagingSourceImpl(
                pagingRequestEngine = requestGuide,
                pagingDataOptions = if (q.isGlobalSearch && q.searchString.isNullOrEmpty().not()) {
                    // A global search with non-empty text uses a page size of 10,000 instead of
                    // the default paging options.
                    DefaultPagingOptions(pageSize = 10_000)
                } else {
                    DefaultPagingOptions()
                },
                clazz = TvShow::class.java,
                specialObjectFormId = specialId,
                pagingCallBack = callback
            )
        }).also {
            // The store happens on both the reuse and the rebuild paths, so a rebuilt source
            // replaces the old entry under the same key.
            pagingObjectsStorage[identity] = it
        }, scope
    )
}

/**
 * Unlike the show variant, this one always reuses a cached source and never clears invalid paging
 * first.
 */
internal fun PagingEngine<*>.getTvShowEpisodeTypePaging(
    tvShowId: Int,
    q: SearchData,
    scope: DefaultDomainScope,
    sort: TvShowSort,
    seasonId: Int?,
    request: TvShowEpisodeRequest,
) {
    // The key joins the show id, the request type, q as text and the season id; a null seasonId
    // appears as the text null.
    val identity = tvShowId.toString() + PagingRequestType.TvShowEpisodes + q + seasonId.toString()
    sendObject((pagingObjectsStorage[identity] ?: run {
        // Episodes use PagingLiveEventsRequestEngine, with the season id passed under SeasonId as
        // an extra key.
        val requestGuide = PagingLiveEventsRequestEngine(
            PagingTvShowEpisodeRequestOptions(
                q = q,
                sort = sort,
                threads = threads,
                pagingRequestType = PagingRequestType.TvShowEpisodes,
                tvShowId = tvShowId,
                seasonId = seasonId,
                identityKey = identity
            ), request, mapOf(Pair("SeasonId", seasonId.toString()))
        )
        // The engine's shared pagingOptions are used here, and the show id becomes the special id.
        PagingSourceImpl(
            pagingRequestEngine = requestGuide,
            pagingDataOptions = pagingOptions,
            clazz = TvShowEpisode::class.java,
            specialObjectFormId = tvShowId
        )
    }).also {
        pagingObjectsStorage[identity] = it
    }, scope)
}
