/*
 * Declares the suspending data contract for movies, TV shows and bundles. Most calls return a
 * DataResult, and many are typed with a star, so the caller must know the payload type before
 * using it. The refresh-from-DB, clear-storage and purchase-info calls are plain functions that
 * run on the caller's thread. Paging calls take either DefaultRequestOptions or a page and count,
 * while TV show calls carry a TvShowRequestModel.
 */
package com.tordanor.android.vod_core

import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowRequestModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.domain.vod.VodProgressDto
import com.tordanor.android.base_core.paging.default_environment.DefaultRequestOptions
import com.tordanor.android.vod_core.movies.entity.MovieUrl

/**
 * Movies, TV shows and their bundles: the lists (pages are 0-based), the account's favourites,
 * purchases and watch progress, and the stream URLs.
 */
interface VodRepository {
    /**
     * Paged through DefaultRequestOptions rather than page numbers, as are the two calls after it.
     */
    suspend fun getMovies(options: DefaultRequestOptions): DataResult<List<Movie>>

    /**
     * bundleId is nullable, so a caller may ask without one.
     */
    suspend fun getBundleMovies(options: DefaultRequestOptions, bundleId: String?): DataResult<List<Movie>>

    suspend fun getPurchasedRentedMovies(options: DefaultRequestOptions): DataResult<List<Movie>>

    /**
     * size is a String here, unlike the Int count of the overload below. isGlobalRecommendedSearch
     * defaults to false, so callers can pass only the favourite flag.
     */
    suspend fun getMovieList(
        page: Int,
        size: String,
        categoryId: Int,
        searchData: SearchData,
        isGlobalFavoriteSearch: Boolean,
        isGlobalRecommendedSearch: Boolean = false,
    ): DataResult<*>

    /**
     * Chooses its source through SourceDataType instead of the two search flags.
     */
    suspend fun getMovieList(page: Int, count: Int, categoryId: Int, searchData: SearchData, sourceDataType: SourceDataType): DataResult<*>

    /**
     * Takes a mutable ArrayList of categories; the result's type is left open.
     */
    suspend fun getMovieCategoryList(categories: ArrayList<MovieCategory>): DataResult<*>

    /**
     * Elements are typed Any?, so callers must check each item's type.
     */
    suspend fun getCategoryContentForMainPageNew(category: MovieCategory, pageSize: Int, isHomePage: Boolean): DataResult<List<Any?>>

    suspend fun getLibraryItemsForMovies(page: Int, count: Int, isLibrary: Boolean, isPurchased: Boolean): DataResult<*>

    suspend fun getBundleContentForMovies(page: Int, count: Int, bundleId: Int, vodQuantity: Int): DataResult<*>

    suspend fun updateMoviesContent(): DataResult<*>

    /**
     * The result may carry null instead of a movie.
     */
    suspend fun updateSingleMovie(movie: Movie): DataResult<Movie?>

    suspend fun updateSingleMovieById(movieId: Int): DataResult<Movie?>

    suspend fun addRemoveFavoritesWatchedStateMovie(movieId: Int, isFavorite: Boolean, notSendRemote: Boolean): DataResult<Unit>

    suspend fun updateFavoriteWatchedState(movie: Movie, isFavorite: Boolean?, position: Int?, isWatched: Boolean): DataResult<Unit>

    suspend fun updateMovieWatchedData(movie: Movie)

    /**
     * Not suspending, so it runs and returns on the caller's thread, unlike most members.
     */
    fun refreshMovieFromDB(movie: Movie): Movie

    /**
     * Takes and returns a MutableSet of BaseIdEntity; this signature does not settle whether the
     * same set comes back.
     */
    fun refreshMoviesFromDB(listOfObjects: MutableSet<BaseIdEntity>): MutableSet<BaseIdEntity>

    suspend fun getMovieUrl(movieId: Int): DataResult<MovieUrl>

    suspend fun getMovieTrailerUrl(movieId: Int): DataResult<MovieUrl>

    suspend fun isFeaturesAvailableForModulePageMovie(): Boolean

    suspend fun isFeaturedCarouselEmpty(): Boolean

    /**
     * TV show calls take a TvShowRequestModel instead of a page and count.
     */
    suspend fun getTvShows(tvShowRequest: TvShowRequestModel): DataResult<*>

    suspend fun getTvShowPage(request: TvShowRequestModel, sourceDataType: SourceDataType): DataResult<*>

    suspend fun getTvShowForMain(tvShowRequest: TvShowRequestModel): DataResult<List<TvShow>>

    suspend fun getFeaturedCarouselsTvShow(): DataResult<Content<TvShow>>

    suspend fun getTvShowsCategories(categories: List<TvShowCategory>): DataResult<*>

    /**
     * pageSize is a whole TvShowRequestModel, not a number.
     */
    suspend fun getCategoryContentForTvShowMainPageNew(category: TvShowCategory, isHomePage: Boolean, pageSize: TvShowRequestModel): DataResult<List<Any?>>

    suspend fun getTvShowSeasons(tvShowId: Int, tvShowRequest: TvShowRequestModel): DataResult<*>

    /**
     * seasonId is nullable here, as it is in the episode URL and episode update calls.
     */
    suspend fun getTvShowEpisodes(tvShowId: Int, tvShowRequest: TvShowRequestModel, seasonId: Int?): DataResult<*>

    suspend fun getLibraryItemsForTvShows(page: Int, count: Int, isLibrary: Boolean, isPurchased: Boolean): DataResult<*>

    suspend fun getBundleContentForTvShows(page: Int, count: Int, bundleId: Int, vodQuantity: Int): DataResult<*>

    fun clearTvShowsStorage()

    suspend fun addRemoveToFavoriteTvShow(tvShow: TvShow, isNotSendToBackend: Boolean): DataResult<Unit>

    suspend fun getTvShowEpisodeUrl(tvShowId: Int, episodeId: Int, seasonId: Int?): DataResult<MediaUrl>

    /**
     * isWatched is nullable, while progress is always required.
     */
    suspend fun updateWatchedProgressData(episode: TvShowEpisode, season: TvShowSeason?, tvShow: TvShow, isWatched: Boolean?, progress: VodProgressDto)

    suspend fun isFeaturesAvailableForModulePageTvShow(): Boolean

    suspend fun updateSingleTvShow(tvShow: TvShow): DataResult<TvShow?>

    suspend fun updateSingleTvShowById(tvShowId: Int): DataResult<*>

    /**
     * Not suspending and returns nothing, so callers get no result to check.
     */
    fun updateSingleTvShowByPurchaseInfo(tvShow: TvShow, purchaseInfo: PurchaseInfo)

    suspend fun updateSingleTvShowSeason(season: TvShowSeason, tvShowId: Int): DataResult<TvShowSeason?>

    suspend fun updateSingleTvShowSeasonById(seasonId: Int, tvShowId: Int): DataResult<*>

    suspend fun updateSingleTvShowEpisode(episode: TvShowEpisode, tvShowId: Int, seasonId: Int?): DataResult<TvShowEpisode?>

    suspend fun updateSingleTvShowEpisodeById(episodeId: Int, tvShowId: Int, seasonId: Int?): DataResult<*>

    /**
     * Has a typed result, unlike the by-id TV show, season and episode updates, which return
     * DataResult with a star.
     */
    suspend fun updateSingleBundleById(bundleId: Int, sourceDataType: SourceDataType): DataResult<BundleItem?>
}
