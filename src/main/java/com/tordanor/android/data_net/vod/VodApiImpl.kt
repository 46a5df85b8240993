/*
 * Wraps VodService's movie and TV show endpoints so that each call returns a DataResult. Each
 * method builds the query map or request body and runs the Retrofit call inside apiGet.request.
 * For playback URLs, it converts the server's StreamUrl into MovieUrl or TvShowUrl through the
 * local map helper, which keeps the request status and converts the data only when it is present.
 * TV show, season and episode lists share one query builder, toQuery, so their paging, search and
 * sort parameters stay the same.
 */
package com.tordanor.android.data_net.vod

import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowRequestModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.repository.gateways.net.ApiGet
import com.tordanor.android.vod_core.movies.entity.MovieUrl
import com.tordanor.android.vod_core.tv_show.entity.TvShowUrl

/** The movie and TV show calls of the operator's API, each answered as a DataResult. */
class VodApiImpl(private val apiGet: ApiGet) {
    /**
     * Looked up through apiGet on each use.
     */
    private val service: VodService get() = apiGet.service(VodService::class.java)

    suspend fun getMovies(query: Map<String, String>): DataResult<Content<Movie>> = apiGet.request { service.getMovies(query) }

    suspend fun getMovieCategoryList(): DataResult<MutableList<MovieCategory>> = apiGet.request { service.getMovieCategories() }

    /** Every movie the server offers, with only its id. */
    suspend fun getMoviesIdsOnly(): DataResult<List<Movie>> = apiGet.request { service.getMovieIds() }

    suspend fun getSingleMovieById(movieId: Int): DataResult<Movie> = apiGet.request { service.getMovie(movieId) }

    /**
     * MovieUrl receives the movieId that was requested, not StreamUrl.id.
     */
    suspend fun getMovieUrl(movieId: Int): DataResult<MovieUrl> =
        apiGet.request { service.getMovieUrl(movieId) }.map { MovieUrl(it.playbackUrl, movieId) }

    /**
     * Uses the same conversion as getMovieUrl, so a trailer URL carries the movie's own id.
     */
    suspend fun getMovieTrailerUrl(movieId: Int): DataResult<MovieUrl> =
        apiGet.request { service.getMovieTrailerUrl(movieId) }.map { MovieUrl(it.playbackUrl, movieId) }

    /**
     * FavoriteBody carries both flags, and a null isWatched stays null in the body.
     */
    suspend fun addRemoveFavoritesWatchedStateMovie(movieId: Int, isFavorite: Boolean, isWatched: Boolean?): DataResult<Unit> =
        apiGet.request { service.setMovieFavorite(movieId, FavoriteBody(isFavorite, isWatched)) }

    /**
     * isLibrary and isPurchased become the library and purchased query flags, and count becomes
     * size.
     */
    suspend fun getLibraryItemsForMovies(page: Int, count: Int, isLibrary: Boolean, isPurchased: Boolean): DataResult<Content<Movie>> =
        apiGet.request { service.getLibraryMovies(page, count, isLibrary, isPurchased) }

    suspend fun getBundleContentForMovies(page: Int, count: Int, bundleId: Int, vodQuantity: Int): DataResult<Content<Movie>> =
        apiGet.request { service.getBundleMovies(bundleId, page, count) }

    /**
     * toQuery's map is extended with categoryId and favorite. Map plus lets the right-hand entries
     * win over any keys with the same name.
     */
    suspend fun getTvShows(request: TvShowRequestModel): DataResult<Content<TvShow>> = apiGet.request {
        service.getTvShows(request.toQuery() + mapOf("categoryId" to request.categoryId.toString(), "favorite" to request.isFavorite.toString()))
    }

    suspend fun getTvShowsCategories(): DataResult<MutableList<TvShowCategory>> = apiGet.request { service.getTvShowCategories() }

    suspend fun getSingleTvShowById(tvShowId: Int): DataResult<TvShow> = apiGet.request { service.getTvShow(tvShowId) }

    /**
     * Season pages use the same query as show lists, without the category or favourite keys.
     */
    suspend fun getTvShowsSeasons(tvShowId: Int, request: TvShowRequestModel): DataResult<Content<TvShowSeason>> =
        apiGet.request { service.getSeasons(tvShowId, request.toQuery()) }

    /**
     * The argument order is reversed from the service call: seasonId comes first here, while
     * tvShowId comes first in the path.
     */
    suspend fun getSingleTvShowSeasonById(seasonId: Int, tvShowId: Int): DataResult<TvShowSeason> =
        apiGet.request { service.getSeason(tvShowId, seasonId) }

    /** The episodes of a show without seasons. */
    suspend fun getTvShowEpisodes(request: TvShowRequestModel, tvShowId: Int): DataResult<Content<TvShowEpisode>> =
        apiGet.request { service.getEpisodes(tvShowId, request.toQuery()) }

    /**
     * Calls the same endpoint as getTvShowEpisodes, with seasonId added to the query. For example,
     * seasonId 3 adds seasonId=3.
     */
    suspend fun getTvShowEpisodesForSeason(request: TvShowRequestModel, tvShowId: Int, seasonId: Int): DataResult<Content<TvShowEpisode>> =
        apiGet.request { service.getEpisodes(tvShowId, request.toQuery() + ("seasonId" to seasonId.toString())) }

    suspend fun getSingleTvShowEpisodeById(episodeId: Int, tvShowId: Int, seasonId: Int?): DataResult<TvShowEpisode> =
        apiGet.request { service.getEpisode(tvShowId, episodeId, seasonId) }

    /**
     * Both episode URL calls go through episodeUrl. This one passes null, so no seasonId is sent.
     */
    suspend fun getTvShowEpisodeUrl(tvShowId: Int, episodeId: Int): DataResult<MediaUrl> = episodeUrl(tvShowId, episodeId, null)

    suspend fun getTvShowUrlForSeasonedEpisode(tvShowId: Int, episodeId: Int, seasonId: Int): DataResult<MediaUrl> =
        episodeUrl(tvShowId, episodeId, seasonId)

    /**
     * orEmpty() turns a missing playbackUrl into an empty string, which is stored with the show's
     * id.
     */
    suspend fun getTvShowTrailerUrl(tvShowId: Int): DataResult<MediaUrl> =
        apiGet.request { service.getTvShowTrailerUrl(tvShowId) }.map { TvShowUrl(it.playbackUrl.orEmpty(), tvShowId) }

    /**
     * The body's isWatched keeps its default of null.
     */
    suspend fun addRemoveFavoritesStateTvShow(tvShowId: Int, isFavorite: Boolean): DataResult<Unit> =
        apiGet.request { service.setTvShowFavorite(tvShowId, FavoriteBody(isFavorite)) }

    /** Saves where the account stopped in an episode, in ms. */
    suspend fun addContinueWatchingEpisode(tvShowId: Int, seasonId: Int?, episodeId: Int, position: Int): DataResult<Unit> =
        apiGet.request { service.setEpisodeProgress(tvShowId, episodeId, EpisodeStateBody(seasonId, position = position)) }

    /**
     * Only isWithSeason is set, and position stays null. seasonId travels in the body, not the
     * path.
     */
    suspend fun setTvShowWatchedState(tvShowId: Int, seasonId: Int?, episodeId: Int, isWithSeason: Boolean): DataResult<Unit> =
        apiGet.request { service.setEpisodeWatched(tvShowId, episodeId, EpisodeStateBody(seasonId, isWithSeason = isWithSeason)) }

    suspend fun getLibraryItemsForTvShows(page: Int, count: Int, isLibrary: Boolean, isPurchased: Boolean): DataResult<Content<TvShow>> =
        apiGet.request { service.getLibraryTvShows(page, count, isLibrary, isPurchased) }

    suspend fun getBundleContentItemsForTvShow(page: Int, count: Int, bundleId: Int, vodQuantity: Int): DataResult<Content<TvShow>> =
        apiGet.request { service.getBundleTvShows(bundleId, page, count) }

    /**
     * The returned TvShowUrl carries the episode id, not the show id.
     */
    private suspend fun episodeUrl(tvShowId: Int, episodeId: Int, seasonId: Int?): DataResult<MediaUrl> =
        apiGet.request { service.getEpisodeUrl(tvShowId, episodeId, seasonId) }.map { TvShowUrl(it.playbackUrl.orEmpty(), episodeId) }

    /**
     * count becomes the size parameter. Every key is always present, so the search and sort values
     * are sent whatever they hold.
     */
    private fun TvShowRequestModel.toQuery(): Map<String, String> = mapOf(
        "page" to page.toString(),
        "size" to count.toString(),
        "search" to searchData.searchString,
        "globalSearch" to searchData.isGlobalSearch.toString(),
        "sortBy" to sort.defaultSortBy,
        "sortOrder" to sort.defaultSortOrder,
    )

    /** The data of a success, converted; an error keeps its status and carries no data. */
    private inline fun <T, R> DataResult<T>.map(convert: (T) -> R): DataResult<R> =
        DataResult(requestStatus, data?.let(convert))
}
