package com.tordanor.android.repository.vod.data_source

import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.data_net.vod.VodApiImpl

/** Where the VOD repository reads the server: the API itself, and the movie list query. */
class VodNetDataSource(val api: VodApiImpl) {

    /**
     * One page of a category's movies (category 0: all, newest first), filtered by the search, by
     * the account's favourites or by the movies recommended to it. The values are query text.
     */
    suspend fun getMovieList(
        page: String,
        size: String,
        categoryId: String,
        searchData: SearchData,
        isFavorite: Boolean,
        isRecommended: Boolean,
    ): DataResult<Content<Movie>> = api.getMovies(
        mapOf(
            "page" to page,
            "size" to size,
            "categoryId" to categoryId,
            "search" to searchData.searchString,
            "globalSearch" to searchData.isGlobalSearch.toString(),
            "favorite" to isFavorite.toString(),
            "recommended" to isRecommended.toString(),
        )
    )
}
