package com.tordanor.android.my_list_core

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_show.TvShow

/**
 * The rows of the account's own list: what it bought or rented (the source type says which), its
 * favourites, its bought events and what it left part-watched.
 */
interface MyListRepository {
    suspend fun getLibraryItemsForMovies(itemCount: Int, useCache: Boolean, sortedByRating: Boolean, sourceType: SourceDataType): DataResult<List<Movie>>

    suspend fun getLibraryItemsForTvShows(itemCount: Int, useCache: Boolean, sortedByRating: Boolean, sourceType: SourceDataType): DataResult<List<TvShow>>

    suspend fun getLibraryItemsForChannels(itemCount: Int, useCache: Boolean, sortedByRating: Boolean, sourceType: SourceDataType): DataResult<List<ChannelItem>>

    /** The bought events live now or soon. */
    suspend fun getLiveEvents(): DataResult<List<BaseNameEntity>>

    suspend fun getVodContinueWatchingV2(): DataResult<List<BaseNameEntity>>

    suspend fun getFavoriteMovies(): DataResult<List<Movie>>

    suspend fun getFavoriteTvShows(): DataResult<List<TvShow>>

    suspend fun getFavoritesForTvChannels(): DataResult<MutableList<ChannelItem>>
}
