/*
 * Runs one server search and splits the answer by row type. doGlobalSearchAll goes through
 * GlobalSearchApi, which takes a Retrofit service from ApiGet on each access and wraps the call in
 * ApiGet.request, so the answer arrives as a DataResult. getDataForRowsFromResult then picks each
 * search row's list out of that single result.
 */
package com.tordanor.android.repository.global_search

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.GlobalSearchRepository
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.repository.gateways.net.ApiGet
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** One server search over every content type; each search row takes its part of the answer. */
class GlobalSearchRepositoryImpl(val netSource: GlobalSearchNetSource) : GlobalSearchRepository {

    override suspend fun doGlobalSearchAll(query: String): DataResult<GlobalSearchResult> = netSource.api.searchAll(query)

    /**
     * Returns null when the result's data is not a GlobalSearchResult, as with a failed search
     * whose data is null. It also returns null for a type that is not a search type, or when the
     * server left that type's list out.
     */
    override fun getDataForRowsFromResult(type: SourceDataType, result: DataResult<*>): List<BaseNameEntity>? {
        val data = result.data as? GlobalSearchResult ?: return null
        return when (type) {
            SourceDataType.GlobalSearchTvChannelsType -> data.channels
            SourceDataType.GlobalSearchMovieType -> data.movies
            SourceDataType.GlobalSearchTvShowType -> data.tvShows
            SourceDataType.GlobalSearchLiveEventsType -> data.liveEvents
            else -> null
        }
    }
}

/** The server's answer to a search: the matches of each content type. */
data class GlobalSearchResult(
    val channels: List<ChannelItem>?,
    val movies: List<Movie>?,
    val tvShows: List<TvShow>?,
    val liveEvents: List<LiveEvent>?,
)

/** The search call of the operator's API. */
class GlobalSearchNetSource(apiGet: ApiGet) {
    val api = GlobalSearchApi(apiGet)
}

class GlobalSearchApi(private val apiGet: ApiGet) {
    /**
     * A getter, so each call takes the service from the current Retrofit and follows a rebuilt
     * instance URL.
     */
    private val service: GlobalSearchService get() = apiGet.service(GlobalSearchService::class.java)

    suspend fun searchAll(query: String): DataResult<GlobalSearchResult> = apiGet.request { service.search(query) }
}

interface GlobalSearchService {
    /**
     * A relative path; ApiGet always ends the base URL with a slash, so the path resolves under
     * it.
     */
    @GET("api/search")
    suspend fun search(@Query("q") query: String): Response<GlobalSearchResult>
}
