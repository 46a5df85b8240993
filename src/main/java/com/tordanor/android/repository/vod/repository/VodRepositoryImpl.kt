/*
 * Fetches and caches movie and TV show content for the VOD screens, sitting between a network data
 * source, a local movie database, the featured-carousel repository and a bundle repository. Reads
 * are cache-first. Paged movie lists, TV show pages, seasons and episodes are kept in in-memory
 * maps keyed by category and page or by request text. Category lists are reused for a day before
 * they are fetched again. Favourite, purchase and watch-progress changes are written back by
 * setting fields on the cached objects in place, and on the featured carousel entries, so any
 * holder of those objects sees the change. clearTvShowsStorage resets the TV show caches;
 * updateMoviesContent resets the movie caches and removes database movies the server no longer
 * lists.
 */
package com.tordanor.android.repository.vod.repository

import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.VodSeeAllItem
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.bundles.BundleRepository
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.media.FeaturedCarouselContentEntity
import com.tordanor.android.base_core.domain.media.FeaturedCarouselType
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.movie.Vod
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.request_model.BaseSortByValues
import com.tordanor.android.base_core.domain.request_model.BaseSortOrderValues
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowRequestModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.domain.vod.VodLoadingState
import com.tordanor.android.base_core.domain.vod.VodProgressDto
import com.tordanor.android.base_core.paging.default_environment.DefaultRequestOptions
import com.tordanor.android.base_core.qa.QAUtils
import com.tordanor.android.data_db.db.vod.VodDbSourceImpl
import com.tordanor.android.repository.carousels.repository.CarouselsRepositoryImpl
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import com.tordanor.android.repository.vod.data_source.VodNetDataSource
import com.tordanor.android.vod_core.VodRepository
import com.tordanor.android.vod_core.movies.entity.MovieUrl
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * All caches are plain public instance fields. Cache hits return the same Content and list objects
 * that were stored, so the update methods below change what callers already hold by setting fields
 * on those cached items.
 */
class VodRepositoryImpl(
    val netDataSource: VodNetDataSource,
    val dbDataSource: VodDbSourceImpl,
    val sharedPreferences: SharedPreferencesGet,
    val featuredCarouselsRepositoryImpl: CarouselsRepositoryImpl,
    val bundleRepository: BundleRepository,
) : VodRepository {

    /**
     * Milliseconds since the epoch of the last successful movie category fetch. A value of 0 makes
     * the next getMovieCategoryList call fetch again; updateMoviesContent relies on this.
     */
    var lastUpdateTimeForMovieCategory: Long = 0
    /**
     * Main-page row per movie category id. A row may end with a VodSeeAllItem added by
     * saveMainPageDataInCacheNew, so not every element is a Movie.
     */
    val movieMainPageCache = ConcurrentHashMap<Int, MutableList<Vod?>>()
    /**
     * Last fetched movie category list, with the caller's local categories placed in front of the
     * server ones.
     */
    val movieCategoriesCache = ArrayList<MovieCategory>()
    /**
     * Movie pages keyed first by category id, then by page number. It is filled only by the plain
     * browse branch of the six-argument getMovieList.
     */
    val movieCache = LinkedHashMap<Int, MutableMap<Any, Content<Movie>>>()

    /**
     * Same 24-hour marker as lastUpdateTimeForMovieCategory, but for TV show categories.
     * clearTvShowsStorage sets it back to 0.
     */
    var lastUpdateTimeForTvShowCategory: Long = 0
    /**
     * TV show pages keyed by the request model's hashCode(). A repeated request with the same hash
     * is answered from here by getTvShows.
     */
    val tvShowStorage = LinkedHashMap<Int, Content<TvShow>>()
    /**
     * Last TV show category list, written only through saveTvShowCategoriesCache.
     */
    val tvShowsCategoriesCache = CopyOnWriteArrayList<TvShowCategory>()
    /**
     * Main-page row per TV show category id. It may end with a VodSeeAllItem.
     */
    val tvShowMainPageCache = ConcurrentHashMap<Int, MutableList<Vod?>>()
    /**
     * Season pages keyed first by show id, then by the request's toString() text.
     */
    val tvShowSeasonStorage = LinkedHashMap<Int, MutableMap<String, Content<TvShowSeason>>>()
    /**
     * Episode pages keyed first by show id, then by the request's toString() text followed by the
     * season id. The season id appears as "null" when there is no season.
     */
    val tvShowEpisodesStorage = LinkedHashMap<Int, MutableMap<String, Content<TvShowEpisode>>>()
    /**
     * Cleared together with the other TV show caches in clearTvShowsStorage.
     */
    val favoriteTvShow = ArrayList<TvShow>()

    /**
     * Sets the favourite flag locally first, then optionally on the server. The local flag is not
     * rolled back if the server call fails.
     */
    override suspend fun addRemoveFavoritesWatchedStateMovie(movieId: Int, isFavorite: Boolean, notSendRemote: Boolean): DataResult<Unit> {
        // Walks every category and every page, because the same movie can appear in several cached
        // lists. Within each page, find changes only the first copy with that id.
        movieCache.forEach { mutableMap ->
            mutableMap.value.forEach { data ->
                val changeItem = data.value.content?.find {
                    movieId == it.id
                }
                changeItem?.isFavorite = isFavorite
            }
        }

        // Also updates the featured carousel entry, but only the first entity with that id and
        // only when it is a Movie. The main-page row cache is not touched here.
        val changeItem = (featuredCarouselsRepositoryImpl.features[FeaturedCarouselType.VOD] as List<FeaturedCarouselContentEntity>?)?.find {
            it.baseNameEntity?.id == movieId
        }?.baseNameEntity as? Movie
        changeItem?.isFavorite = isFavorite

        // With notSendRemote the local change alone is reported as success. Otherwise the API
        // result is returned exactly as received.
        return if (notSendRemote) {
            DataResult.success(Unit)
        } else {
            netDataSource.api.addRemoveFavoritesWatchedStateMovie(movieId, isFavorite, null)
        }
    }

    override suspend fun getMovieTrailerUrl(movieId: Int): DataResult<MovieUrl> {
        return netDataSource.api.getMovieTrailerUrl(movieId)
    }

    override suspend fun getMovieUrl(movieId: Int): DataResult<MovieUrl> {
        return netDataSource.api.getMovieUrl(movieId)
    }

    /**
     * A null seasonId selects the endpoint for shows without seasons. Any other value uses the
     * seasoned-episode endpoint.
     */
    override suspend fun getTvShowEpisodeUrl(tvShowId: Int, episodeId: Int, seasonId: Int?): DataResult<MediaUrl> {
        return if (seasonId == null) {
            netDataSource.api.getTvShowEpisodeUrl(tvShowId, episodeId)
        } else {
            netDataSource.api.getTvShowUrlForSeasonedEpisode(tvShowId, episodeId, seasonId)
        }
    }

    /**
     * The new state is read from tvShow.isFavorite itself, so the caller must set that flag before
     * calling. It is copied onto every cached copy and onto the carousel entry.
     */
    override suspend fun addRemoveToFavoriteTvShow(tvShow: TvShow, isNotSendToBackend: Boolean): DataResult<Unit> {
        tvShowStorage.values.forEach { content ->
            content.content?.find {
                it.id == tvShow.id
            }?.also {
                it.isFavorite = tvShow.isFavorite
            }
        }

        val changeItemInCarousels = (featuredCarouselsRepositoryImpl.features[FeaturedCarouselType.TV_SHOW] as List<FeaturedCarouselContentEntity>?)?.find {
            it.baseNameEntity?.id == tvShow.id
        }?.baseNameEntity as? TvShow
        changeItemInCarousels?.isFavorite = tvShow.isFavorite


        // With isNotSendToBackend only the cached copies change and success is returned. Otherwise
        // the server call's result is returned unchanged.
        return if (isNotSendToBackend) {
            DataResult.success(Unit)
        } else netDataSource.api.addRemoveFavoritesStateTvShow(tvShow.id, tvShow.isFavorite)
    }

    /**
     * Only plain browse requests use movieCache: an empty search string, not favourites and not
     * recommended. Every other combination goes straight to the network and nothing is stored.
     */
    override suspend fun getMovieList(
        page: Int,
        size: String,
        categoryId: Int,
        searchData: SearchData,
        isGlobalFavoriteSearch: Boolean,
        isGlobalRecommendedSearch: Boolean
    ): DataResult<*> {
        // Looked up before the branch. For search, favourite and recommended requests the value is
        // ignored.
        val categoryContent = movieCache.get(categoryId)?.get(page)
        return if ((searchData.searchString.isNullOrEmpty() && !isGlobalFavoriteSearch && !isGlobalRecommendedSearch)) {
            if (categoryContent == null) {
                // -2 is the featured carousel category
                if (categoryId == -2) {
                    // Featured movies come as one unpaged list, wrapped into a single-page
                    // Content. For example, 7 carousel items become a Content of 7 whose totals
                    // are also 7. This result is then cached under category -2.
                    val featureResult = featuredCarouselsRepositoryImpl.getFeaturedCarouselsMoviesList()
                    if (featureResult.requestStatus == RequestStatus.SUCCESS) {
                        val formContentForNonPagingItems = (formContentForNonPagingItems(
                            (featureResult.data ?: emptyList()) as List<Any>
                        ) as Content<Movie>)
                        DataResult<Content<Movie>>(featureResult.requestStatus, formContentForNonPagingItems)
                    } else {
                        DataResult(featureResult.requestStatus, null)
                    }
                } else {
                    // The recommended flag is always false here, because recommended requests
                    // never reach this branch.
                    netDataSource.getMovieList(
                        page.toString(),
                        size,
                        categoryId.toString(),
                        searchData,
                        isGlobalFavoriteSearch,
                        false
                    )
                }.also {
                    // Only successful results with non-null data are stored, so a failed page is
                    // fetched again on the next call.
                    if (it.requestStatus == RequestStatus.SUCCESS && it.data != null) {
                        when {
                            (movieCache.get(categoryId) != null) -> {
                                movieCache.get(categoryId)?.put(page, it.data as Content<Movie>)
                            }
                            else -> {
                                // This is the first cached page for this category, so the per-page
                                // map is created before storing it.
                                movieCache.set(categoryId, mutableMapOf())
                                movieCache.get(categoryId)?.put(page, it.data as Content<Movie>)
                            }
                        }
                    }
                }
            } else DataResult<Content<Movie>>(RequestStatus.SUCCESS, categoryContent)
        } else netDataSource.getMovieList(page.toString(), size, categoryId.toString(), searchData, isGlobalFavoriteSearch, isGlobalRecommendedSearch)
    }

    /**
     * The categories argument is used only on a refetch. A cache hit returns movieCategoriesCache
     * as stored.
     */
    override suspend fun getMovieCategoryList(categories: ArrayList<MovieCategory>): DataResult<*> {
        val currentTimeMillis = System.currentTimeMillis()
        // 86400000 ms is 24 hours. With the last update at time T, a call at T+23h returns the
        // cache and a call at T+25h fetches again. After a reset to 0 the sum is far in the past,
        // so the next call always fetches.
        return if (lastUpdateTimeForMovieCategory + 86400000L >= currentTimeMillis) {
            DataResult(RequestStatus.SUCCESS, movieCategoriesCache)
        } else netDataSource.api.getMovieCategoryList().also {
            // The local categories are inserted at index 0. For example, 2 local and 10 server
            // categories become 12, with the local ones first.
            if (it.requestStatus == RequestStatus.SUCCESS) {
                (it.data as MutableList<MovieCategory>).addAll(0, categories)

                if (it.data != null) {
                    // The cache is replaced as a whole. The timestamp moves only on success, so
                    // after a failed fetch the next call tries the network again.
                    movieCategoriesCache.clear()
                    movieCategoriesCache.addAll(it.data!!)

                    lastUpdateTimeForMovieCategory = System.currentTimeMillis()
                }
            }
        }
    }

    /**
     * A global search with a non-empty string always goes to the network, and its result is not
     * cached.
     */
    override suspend fun getTvShows(tvShowRequest: TvShowRequestModel): DataResult<*> {
        return if (tvShowRequest.searchData.isGlobalSearch && tvShowRequest.searchData.searchString?.isNotEmpty() == true) {
            netDataSource.api.getTvShows(tvShowRequest)
        } else when (tvShowRequest.categoryId) {
            // -2 is the featured carousel category
            -2 -> {
                // Featured shows are not stored in tvShowStorage and are fetched from the carousel
                // repository on every call.
                getFeaturedCarouselsTvShow()
            }
            else -> {
                // Browse requests are cached per request hashCode. A hit is returned as SUCCESS
                // without a network call.
                when (val cache = tvShowStorage[tvShowRequest.hashCode()]) {
                    null -> {
                        netDataSource.api.getTvShows(tvShowRequest).also {
                            if (it.requestStatus == RequestStatus.SUCCESS) {
                                // Stored only on success, so failures are retried on the next
                                // call.
                                tvShowStorage.put(tvShowRequest.hashCode(), it.data!!)
                            }
                        }
                    }
                    else -> {
                        DataResult(RequestStatus.SUCCESS, cache)
                    }
                }
            }
        }
    }

    /**
     * Wraps the whole carousel list into one single-page Content, passing the list's size as its
     * counts. A null list gives size 0 but keeps null as the content.
     */
    override suspend fun getFeaturedCarouselsTvShow(): DataResult<Content<TvShow>> {
        val featuredTvShowsRequest = featuredCarouselsRepositoryImpl.getFeaturedCarouselsTVShowList()
        return if (featuredTvShowsRequest.requestStatus == RequestStatus.SUCCESS) {
            DataResult(
                featuredTvShowsRequest.requestStatus, Content(
                    0,
                    (featuredTvShowsRequest.data ?: emptyList<FeaturedCarouselContentEntity>()).size,
                    true,
                    1,
                    true,
                    featuredTvShowsRequest.data,
                    (featuredTvShowsRequest.data ?: emptyList<FeaturedCarouselContentEntity>()).size
                )
            )
        } else DataResult(
            featuredTvShowsRequest.requestStatus, null
        )
    }

    /**
     * Not cached. On success a null content list becomes an empty list. On failure the data is
     * null.
     */
    override suspend fun getTvShowForMain(tvShowRequest: TvShowRequestModel): DataResult<List<TvShow>> {
        val mainPageTvShows = netDataSource.api.getTvShows(tvShowRequest)
        return if (mainPageTvShows.requestStatus == RequestStatus.SUCCESS) {
            DataResult(mainPageTvShows.requestStatus, mainPageTvShows.data?.content ?: emptyList())
        } else DataResult(mainPageTvShows.requestStatus, null)
    }

    /**
     * Empties every TV show cache at once. Resetting the timestamp to 0 makes the next
     * getTvShowsCategories call fetch from the server.
     */
    override fun clearTvShowsStorage() {
        lastUpdateTimeForTvShowCategory = 0

        tvShowsCategoriesCache.clear()
        tvShowSeasonStorage.clear()
        tvShowEpisodesStorage.clear()
        tvShowStorage.clear()
        favoriteTvShow.clear()
        tvShowMainPageCache.clear()
    }

    /**
     * Cached per show and per request text, so requests whose toString() differs, such as
     * different pages, are stored separately.
     */
    override suspend fun getTvShowSeasons(tvShowId: Int, tvShowRequest: TvShowRequestModel): DataResult<*> {
        return when (val cache = tvShowSeasonStorage[tvShowId]?.get(tvShowRequest.toString())) {
            null -> {
                netDataSource.api.getTvShowsSeasons(tvShowId, tvShowRequest).also {
                    if (it.requestStatus == RequestStatus.SUCCESS) {
                        if (tvShowSeasonStorage[tvShowId] == null) {
                            // First cached season page for this show: the inner map is created
                            // holding just this entry.
                            tvShowSeasonStorage[tvShowId] = mutableMapOf(tvShowRequest.toString() to it.data!!)
                        } else
                            tvShowSeasonStorage[tvShowId]?.put(tvShowRequest.toString(), it.data!!)
                    }
                }
            }
            else -> {
                DataResult(RequestStatus.SUCCESS, cache)
            }
        }
    }

    /**
     * The cache key is the request text plus the season id. For example, request text "R" with
     * season 5 gives "R5", and with no season it gives "Rnull".
     */
    override suspend fun getTvShowEpisodes(tvShowId: Int, tvShowRequest: TvShowRequestModel, seasonId: Int?): DataResult<*> {
        val cache = tvShowEpisodesStorage[tvShowId]
        val result = cache?.get(tvShowRequest.toString() + seasonId)

        return if (result == null) {
            // A null seasonId uses the endpoint for shows without seasons. Any other value fetches
            // that season's episodes.
            when (seasonId) {
                null -> {
                    netDataSource.api.getTvShowEpisodes(tvShowRequest, tvShowId)
                }
                else -> {
                    netDataSource.api.getTvShowEpisodesForSeason(tvShowRequest, tvShowId, seasonId)
                }
            }.also {
                if (it.requestStatus == RequestStatus.SUCCESS) {
                    // A null cache means this show had no episode pages yet, so its inner map is
                    // created before storing.
                    if (cache == null) {
                        tvShowEpisodesStorage[tvShowId] = mutableMapOf()
                        tvShowEpisodesStorage[tvShowId]?.put(tvShowRequest.toString() + seasonId, it.data!!)
                    } else {
                        cache[tvShowRequest.toString() + seasonId] = it.data!!
                    }
                }
            }
        } else DataResult(RequestStatus.SUCCESS, result)
    }

    /**
     * Uses the same 24-hour rule as movie categories. A refetch also empties every other TV show
     * cache first.
     */
    override suspend fun getTvShowsCategories(categories: List<TvShowCategory>): DataResult<*> {
        val currentTimeMillis = System.currentTimeMillis()
        return if (lastUpdateTimeForTvShowCategory + 86400000L >= currentTimeMillis) {
            DataResult(RequestStatus.SUCCESS, tvShowsCategoriesCache)
        } else {
            // Clearing here resets the timestamp to 0 and drops cached pages, seasons and
            // episodes, so they are fetched again against the new category list.
            clearTvShowsStorage()
            val codeTvShowsCategories = netDataSource.api.getTvShowsCategories()
            // On success the local categories are placed in front of the server list, and the
            // combined list is cached with a new timestamp.
            if (codeTvShowsCategories.requestStatus == RequestStatus.SUCCESS) {
                (codeTvShowsCategories.data as MutableList<TvShowCategory>).addAll(0, categories)
                if (codeTvShowsCategories.data != null) saveTvShowCategoriesCache(codeTvShowsCategories.data!!, true)
                codeTvShowsCategories
            } else DataResult<List<TvShowCategory>>(RequestStatus.SUCCESS, categories).also {
                saveTvShowCategoriesCache(categories, false)
            }
        }
    }

    /**
     * All in-memory movie caches are emptied before the request, whether or not it succeeds, so
     * later reads fetch fresh data.
     */
    override suspend fun updateMoviesContent(): DataResult<*> {
        movieMainPageCache.clear()
        lastUpdateTimeForMovieCategory = 0
        movieCategoriesCache.clear()
        movieCache.clear()

        // Asks the server only for the ids of the movies it currently lists.
        val moviesUpdateInfo = netDataSource.api.getMoviesIdsOnly()

        val idsToDelete = mutableListOf<Int>()

        if (moviesUpdateInfo.requestStatus == RequestStatus.SUCCESS) {
            // Each stored movie whose id is missing from the server list is marked for deletion.
            // Each check is a linear search of the server list.
            val currentDbVods = dbDataSource.getAllVodsFromDb()
            currentDbVods.forEach { currentDBVod ->
                if (moviesUpdateInfo.data!!.find { it.id == currentDBVod.id } == null) {
                    idsToDelete.add(currentDBVod.id)
                }
            }

            // The database is touched only when at least one stored movie is no longer listed.
            if (idsToDelete.isNotEmpty()) {
                dbDataSource.deleteNotValidVods(idsToDelete)
            }
            QAUtils.onMaintenanceAction("Update VOD content-> Request for VOD update info success.Vod update done.")

            // Success records the current time as the last database update. Failure stores 0,
            // marking the database as not updated.
            sharedPreferences.saveLastDbMoviesUpdateTime(System.currentTimeMillis())
        } else {
            QAUtils.onMaintenanceAction("Update VOD content-> Request for VOD update info failed.Reason ${(moviesUpdateInfo.requestStatus as? RequestStatus.ERROR)?.message}")

            sharedPreferences.saveLastDbMoviesUpdateTime(0)
        }

        // Returns the ids-only result as received, so callers can read its status.
        return moviesUpdateInfo
    }

    override suspend fun getCategoryContentForMainPageNew(
        category: MovieCategory,
        pageSize: Int,
        isHomePage: Boolean
    ): DataResult<List<Any?>> {
        // -4 is the bundles category
        if (category.id == -4) {
            // Bundle rows are fetched fresh on every call, never cached, and leave the category's
            // state unchanged.
            val bundlesResult = bundleRepository.getBundles(
                BaseRequestModel(
                    0,
                    ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW,
                    BaseSortByValues.UPDATEDTIME.value,
                    BaseSortOrderValues.DESC.value
                ), SourceDataType.MovieBundleType()
            )
            // A missing Content gives an empty list with the bundle request's status.
            return DataResult(bundlesResult.requestStatus, (bundlesResult.data as Content<*>?)?.content ?: emptyList<Any?>())

        }

        // A cached row, including any See All item, is returned as SUCCESS without a network call.
        val categoryContent = movieMainPageCache[category.id]
        if (categoryContent != null) {
            return DataResult(RequestStatus.SUCCESS, movieMainPageCache.get(category.id))
        }

        // The category object's state is set to LOADING here, then to DONE or ERROR below.
        // Recommended rows are the exception and keep LOADING.
        category.state = VodLoadingState.LOADING

        // Category -3 is requested with the recommended flag set, which also makes getMovieList
        // skip movieCache.
        val isRecommendedCategory = category.id == -3
        val result = getMovieList(
            0,
            pageSize.toString(),
            category.id,
            SearchData(""),
            false,
            isRecommendedCategory
        )

        // Recommended rows are neither stored in movieMainPageCache nor given a final state. They
        // are fetched again on every call.
        if (isRecommendedCategory) {
            return DataResult(result.requestStatus, (result.data as Content<Vod?>?)?.content ?: emptyList())
        } else {
            if (result.requestStatus == RequestStatus.SUCCESS) {
                category.state = VodLoadingState.DONE
                // On success the row is stored with a possible See All item and returned from the
                // cache. The cache therefore decides what the caller sees.
                saveMainPageDataInCacheNew(category, (result.data!! as Content<Vod?>).content!!, (result.data as Content<Vod?>).totalElements, pageSize, isHomePage)
            } else {
                category.state = VodLoadingState.ERROR
                // On failure an empty row is stored. Later calls for this category are answered
                // from the cache with that empty row and SUCCESS until updateMoviesContent clears
                // the cache.
                saveMainPageDataInCacheNew(category, mutableListOf(), 0, pageSize, isHomePage)
            }

            return DataResult(result.requestStatus, movieMainPageCache[category.id])
        }
    }

    /**
     * The parameter named pageSize is the full request model. Its count field is the row size used
     * for the See All decision.
     */
    override suspend fun getCategoryContentForTvShowMainPageNew(category: TvShowCategory, isHomePage: Boolean, pageSize: TvShowRequestModel): DataResult<List<Any?>> {
        val categoryContent = tvShowMainPageCache[category.id]
        if (categoryContent != null) {
            return DataResult(RequestStatus.SUCCESS, categoryContent)
        }

        // The state is set before the bundle check, so bundle categories (-4) return with the
        // state left at LOADING.
        category.state = VodLoadingState.LOADING
        // -4 is the bundles category
        if (category.id == -4) {
            val bundlesResult = bundleRepository.getBundles(
                BaseRequestModel(
                    0,
                    ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW,
                    BaseSortByValues.UPDATEDTIME.value,
                    BaseSortOrderValues.DESC.value
                ), SourceDataType.TvShowBundleType()
            )
            return DataResult(bundlesResult.requestStatus, (bundlesResult.data as Content<*>?)?.content ?: emptyList<Any?>())
        }
        // Category -2 takes the featured carousel. Every other category goes through getTvShows
        // and its cache.
        val result = if (category.id != -2) {
            getTvShows(pageSize)
        } else {
            getFeaturedCarouselsTvShow()
        }

        if (result.requestStatus == RequestStatus.SUCCESS) {
            category.state = VodLoadingState.DONE
            // Stores the row with a possible See All item. The returned data below is read back
            // from tvShowMainPageCache.
            saveTvShowParentCategoryContentInCacheNew(category, (result.data!! as Content<Vod?>).content!!, (result.data as Content<Vod?>).totalElements, pageSize.count, isHomePage)
        } else {
            category.state = VodLoadingState.ERROR
            // Stores an empty row on failure. Later calls then get it from the cache as SUCCESS
            // until clearTvShowsStorage runs.
            saveTvShowParentCategoryContentInCacheNew(category, mutableListOf(), 0, pageSize.count, isHomePage)
        }

        return DataResult(result.requestStatus ?: RequestStatus.SUCCESS, tvShowMainPageCache[category.id])
    }

    /**
     * On success each returned movie's free flag, price settings and purchase info are copied onto
     * the cached copies before the page is returned. On failure the data is null.
     */
    override suspend fun getLibraryItemsForMovies(page: Int, count: Int, isLibrary: Boolean, isPurchased: Boolean): DataResult<*> {
        val requestLibraryItem = netDataSource.api.getLibraryItemsForMovies(page, count, isLibrary, isPurchased)
        if (requestLibraryItem.requestStatus == RequestStatus.SUCCESS) {
            requestLibraryItem.data?.content?.forEach { updateMoviePurchasedData(it)}
            return DataResult(requestLibraryItem.requestStatus, requestLibraryItem.data)
        } else{
           return DataResult<Content<Movie>>(requestLibraryItem.requestStatus,null)
        }

    }

    /**
     * Same as getLibraryItemsForMovies, but each show's purchase data is also pushed down to its
     * cached seasons and episodes.
     */
    override suspend fun getLibraryItemsForTvShows(page: Int, count: Int, isLibrary: Boolean, isPurchased: Boolean): DataResult<*> {
        val requestLibraryItem = netDataSource.api.getLibraryItemsForTvShows(page, count, isLibrary, isPurchased)
        if (requestLibraryItem.requestStatus == RequestStatus.SUCCESS) {
            requestLibraryItem.data?.content?.forEach { updateTvShowPurchasedData(it)}
            return DataResult(requestLibraryItem.requestStatus, requestLibraryItem.data)
        } else{
            return DataResult<Content<TvShow>>(requestLibraryItem.requestStatus,null)
        }
    }

    /**
     * On success the purchase data of every returned movie is copied into the caches. The page
     * itself is not cached.
     */
    override suspend fun getBundleContentForMovies(page: Int, count: Int, bundleId: Int, vodQuantity: Int):DataResult<*>{
        val requestLibraryItem = netDataSource.api.getBundleContentForMovies(page, count, bundleId, vodQuantity)

        if(requestLibraryItem.requestStatus == RequestStatus.SUCCESS){
            requestLibraryItem.data?.content?.map {
                it.id
            }
            requestLibraryItem.data?.content?.forEach {
                updateMoviePurchasedData(it)
            }
            return DataResult(requestLibraryItem.requestStatus, requestLibraryItem.data)
        }else{
            return DataResult<Content<Movie>>(requestLibraryItem.requestStatus,null)
        }
    }

    /**
     * Same as getBundleContentForMovies, but for TV shows and their cached seasons and episodes.
     */
    override suspend fun getBundleContentForTvShows(page: Int, count: Int, bundleId: Int, vodQuantity: Int): DataResult<*> {
        val requestLibraryItem = netDataSource.api.getBundleContentItemsForTvShow(page, count, bundleId, vodQuantity)

        if (requestLibraryItem.requestStatus == RequestStatus.SUCCESS) {
            requestLibraryItem.data?.content?.map {
                it.id
            }
            requestLibraryItem.data?.content?.forEach {
                updateTvShowPurchasedData(it)
            }
            return DataResult(requestLibraryItem.requestStatus, requestLibraryItem.data)
        } else {
            return DataResult<Content<TvShow>>(requestLibraryItem.requestStatus, null)
        }
    }

    /**
     * Maps the source type to a fetch. Favourites go straight to the network, rented and purchased
     * use the library endpoint, and bundles use their bundle item's id and quantity, or 0 when
     * missing. Everything else goes through the cached getTvShows.
     */
    override suspend fun getTvShowPage(request: TvShowRequestModel, sourceDataType: SourceDataType): DataResult<*> {
       return when(sourceDataType){
            SourceDataType.FeaturedTvShowType ->{
                getFeaturedCarouselsTvShow()
            }
            SourceDataType.TvShowFavoriteType -> {
                netDataSource.api.getTvShows(request)
            }
            SourceDataType.TvShowRentedType -> {
                getLibraryItemsForTvShows(request.page, request.count, true, false)
            }
            SourceDataType.TvShowPurchasedType -> {
                getLibraryItemsForTvShows(request.page, request.count, true, true)
            }
            is SourceDataType.TvShowBundleType -> {
                getBundleContentForTvShows(request.page, request.count, sourceDataType.bundleItem?.id ?: 0, sourceDataType.bundleItem?.contentQuantity ?: 0)
            }
            else -> {
                getTvShows(request)
            }
        }
    }

    /**
     * Maps the source type to a fetch. Last-added and recommended use category 0 and the home-row
     * size, whatever count is given. Continue-watching and watched read the local database.
     * Favourites set the favourite flag, so movieCache is skipped.
     */
    override suspend fun getMovieList(page: Int, count: Int, categoryId: Int, searchData: SearchData, sourceDataType: SourceDataType): DataResult<*> {
        return when (sourceDataType) {
            SourceDataType.MoviesLastAddedType -> {
                getMovieList(page, ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW.toString(), 0, searchData, false)
            }
            SourceDataType.MovieRecommendedType -> {
                getMovieList(page, ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW.toString(), 0, searchData, false, true)
            }
            SourceDataType.MoviesContinueWatchingType -> {
                // Database results are not paged, so the list is wrapped as one page with its size
                // as every count.
                DataResult.success(formContentForNonPagingItems(dbDataSource.getLastWatchedMovies(ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW)))
            }
            SourceDataType.MoviesWatchedType -> {
                DataResult.success(formContentForNonPagingItems(dbDataSource.getWatchedMovies(ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW) as List<Movie>))
            }
            SourceDataType.MoviesFavoriteType -> {
                getMovieList(page, count.toString(), categoryId, searchData, true)
            }
            SourceDataType.MovieRentedType -> {
                getLibraryItemsForMovies(page, count, true, false)
            }
            SourceDataType.MoviePurchasedType -> {
               getLibraryItemsForMovies(page, count, true, true)
            }
            is SourceDataType.MovieBundleType -> {
                getBundleContentForMovies(page, count, sourceDataType.bundleItem?.id ?: 0, sourceDataType.bundleItem?.contentQuantity ?: 0)
            }
            else -> {
                getMovieList(page, count.toString(), categoryId, searchData, false)
            }
        }
    }

    /** The page the options ask for, as getMovieList gives it for their source type. */
    override suspend fun getMovies(options: DefaultRequestOptions): DataResult<List<Movie>> =
        getMovieList(options.page, options.pageSize, options.categoryId, options.searchData, options.sourceDataType).toMovies()

    /**
     * A null or non-numeric bundleId becomes 0. The content quantity is taken only when the source
     * type is MovieBundleType, otherwise 0.
     */
    override suspend fun getBundleMovies(options: DefaultRequestOptions, bundleId: String?): DataResult<List<Movie>> {
        val quantity = (options.sourceDataType as? SourceDataType.MovieBundleType)?.bundleItem?.contentQuantity ?: 0
        return getBundleContentForMovies(options.page, options.pageSize, bundleId?.toIntOrNull() ?: 0, quantity).toMovies()
    }

    /** The account's bought movies for MoviePurchasedType, its rented ones otherwise. */
    override suspend fun getPurchasedRentedMovies(options: DefaultRequestOptions): DataResult<List<Movie>> =
        getLibraryItemsForMovies(options.page, options.pageSize, true, options.sourceDataType == SourceDataType.MoviePurchasedType).toMovies()

    override fun refreshMovieFromDB(movie: Movie): Movie = dbDataSource.refreshMovieFromDB(movie)

    override fun refreshMoviesFromDB(listOfObjects: MutableSet<BaseIdEntity>): MutableSet<BaseIdEntity> =
        dbDataSource.refreshMoviesFromDB(listOfObjects)

    /**
     * A non-null isFavorite becomes the movie's favourite flag; the flag is then set in the cached
     * lists and on the server.
     */
    override suspend fun updateFavoriteWatchedState(movie: Movie, isFavorite: Boolean?, position: Int?, isWatched: Boolean): DataResult<Unit> {
        // A null isFavorite keeps the movie's current flag. That flag is then pushed to the caches
        // and always sent to the server.
        isFavorite?.let { movie.isFavorite = it }
        return addRemoveFavoritesWatchedStateMovie(movie.id, movie.isFavorite, false)
    }

    /** Stores the movie's position, duration and watched date on the device. */
    override suspend fun updateMovieWatchedData(movie: Movie) {
        dbDataSource.saveMovie(movie)
    }

    /**
     * Keeps the status and takes the page's list. Null data gives a null list. The cast assumes
     * the data is a Content of movies.
     */
    private fun DataResult<*>.toMovies(): DataResult<List<Movie>> = DataResult(requestStatus, (data as Content<Movie>?)?.content)

    /**
     * Shows with seasons update each cached season and that season's episodes. Other shows update
     * every cached episode page of the show.
     */
    override fun updateSingleTvShowByPurchaseInfo(tvShow: TvShow, purchaseInfo: PurchaseInfo) {
        tvShow.purchaseInfo = purchaseInfo
        if (tvShow.isWithSeason == true) {
            updateTvShowPurchasedSeasons(tvShow.id, purchaseInfo)
        } else {
            updateTvShowPurchasedEpisodes(tvShow.id, purchaseInfo, null)
        }
    }

    /**
     * The carousel request runs only when both preference flags are on, since && stops at the
     * first false value.
     */
    override suspend fun isFeaturesAvailableForModulePageTvShow(): Boolean =
            featuredCarouselsRepositoryImpl.let {
                (it.sharedPreferencesGet.isFeaturedEnabled && it.sharedPreferencesGet.isTvShowFeaturesAvailability() && it.getFeaturedCarouselsTVShowList().data?.isNotEmpty() == true)
            }

    override suspend fun isFeaturesAvailableForModulePageMovie(): Boolean =
        featuredCarouselsRepositoryImpl.let {
            (it.sharedPreferencesGet.isFeaturedEnabled && it.sharedPreferencesGet.isMovieFeaturesAvailability() && it.getFeaturedCarouselsMoviesList().data?.isNotEmpty() == true)
        }

    /**
     * A failed request with null data counts as empty, as does an empty list.
     */
    override suspend fun isFeaturedCarouselEmpty(): Boolean {
        val moviesResult = featuredCarouselsRepositoryImpl.getFeaturedCarouselsMoviesList()
        return (moviesResult.data == null || (moviesResult.data as List<*>?)?.isEmpty() == true)
    }

    /**
     * Returns the caller's movie, not the server's copy. Purchase data is applied to it and to the
     * caches only when the server sends purchaseInfo.
     */
    override suspend fun updateSingleMovie(movie: Movie): DataResult<Movie?> {
        val movieResult = netDataSource.api.getSingleMovieById(movie.id)
        return if (movieResult.requestStatus == RequestStatus.SUCCESS) {
            movieResult.data?.purchaseInfo?.also { purchaseInfo ->
                movie.purchaseInfo = purchaseInfo
                movieResult.data?.also { updatedMovie -> updateMoviePurchasedData(updatedMovie) }
            }
            DataResult(movieResult.requestStatus, movie)
        } else DataResult(movieResult.requestStatus, null)
    }

    /**
     * Returns the server's movie. Cached copies are updated only when it carries purchaseInfo.
     */
    override suspend fun updateSingleMovieById(movieId: Int): DataResult<Movie?> {
        val movieResult = netDataSource.api.getSingleMovieById(movieId)
        return if (movieResult.requestStatus == RequestStatus.SUCCESS) {
            if (movieResult.data?.purchaseInfo != null) {
                movieResult.data?.also { updatedMovie -> updateMoviePurchasedData(updatedMovie) }
            }
            DataResult(movieResult.requestStatus, movieResult.data)
        } else DataResult(movieResult.requestStatus, null)
    }

    /**
     * Returns the raw server result. Cached copies, and the seasons or episodes below them, are
     * updated only on success with non-null purchaseInfo.
     */
    override suspend fun updateSingleTvShowById(tvShowId: Int): DataResult<*> {
        return netDataSource.api.getSingleTvShowById(tvShowId).also {
            if (it.requestStatus == RequestStatus.SUCCESS && it.data?.purchaseInfo != null) {
                it.data?.also { tvShow -> updateTvShowPurchasedData(tvShow) }
            }
        }
    }

    /**
     * Inside the inner also, tvShow is the server's copy. The result returned is the caller's
     * object paired with the server's status.
     */
    override suspend fun updateSingleTvShow(tvShow: TvShow): DataResult<TvShow?> {
        return netDataSource.api.getSingleTvShowById(tvShow.id).also { dataResult ->
            if (dataResult.requestStatus == RequestStatus.SUCCESS) {
                dataResult.data?.purchaseInfo?.also { purchaseInfo ->
                    tvShow.purchaseInfo = purchaseInfo
                    dataResult.data?.also { tvShow -> updateTvShowPurchasedData(tvShow) }
                }
            }
        }.run { DataResult(requestStatus, tvShow) }
    }

    /**
     * The server's purchaseInfo, which may be null, is set on the first cached copy found. The
     * method then returns at once, so later pages holding the same episode keep their old value.
     */
    override suspend fun updateSingleTvShowEpisodeById(episodeId: Int, tvShowId: Int, seasonId: Int?): DataResult<*> {
        val dataResult = netDataSource.api.getSingleTvShowEpisodeById(episodeId, tvShowId, seasonId)
        val purchaseInfo = dataResult.data?.purchaseInfo
        tvShowEpisodesStorage[tvShowId]?.values?.forEach {
            val cachedEpisode = it.content?.find { episode -> episodeId == episode.id }
            if (cachedEpisode != null) {
                cachedEpisode.purchaseInfo = purchaseInfo
                return dataResult.run { DataResult(requestStatus, data) }
            }
        }

        return dataResult.run { DataResult(requestStatus, data) }
    }

    /**
     * Only the caller's episode object changes. The episode caches are not touched.
     */
    override suspend fun updateSingleTvShowEpisode(episode: TvShowEpisode, tvShowId: Int, seasonId: Int?): DataResult<TvShowEpisode?> {
        val dataResult = netDataSource.api.getSingleTvShowEpisodeById(episode.id, tvShowId, seasonId).also { dataResult ->
            dataResult.data?.purchaseInfo?.also { episode.purchaseInfo = it }
        }

        return dataResult.run { DataResult(requestStatus, episode) }
    }

    /**
     * A non-null purchaseInfo is applied to the caller's season and to this show's cached episode
     * pages for that season.
     */
    override suspend fun updateSingleTvShowSeason(season: TvShowSeason, tvShowId: Int): DataResult<TvShowSeason?> {
        val dataResult = netDataSource.api.getSingleTvShowSeasonById(season.id, tvShowId).also { dataResult ->
            dataResult.data?.purchaseInfo?.also { purchaseInfo ->
                season.purchaseInfo = purchaseInfo
                updateTvShowPurchasedEpisodes(tvShowId, purchaseInfo, season.id)
            }
        }

        return dataResult.run { DataResult(requestStatus, season) }
    }

    /**
     * Applies the new purchase info to the first cached copy of the season in each of the show's
     * season pages, then to that season's cached episodes. The raw result is returned.
     */
    override suspend fun updateSingleTvShowSeasonById(seasonId: Int, tvShowId: Int): DataResult<*> {
        val dataResult = netDataSource.api.getSingleTvShowSeasonById(seasonId, tvShowId)
        dataResult.data?.purchaseInfo?.also { purchaseInfo ->
            tvShowSeasonStorage[tvShowId]?.values?.forEach { it.content?.find { season -> season.id == seasonId }?.purchaseInfo = purchaseInfo }
            updateTvShowPurchasedEpisodes(tvShowId, purchaseInfo, seasonId)
        }

        return dataResult
    }

    /**
     * Updates the cached episode copies first, then reports progress to the server. The
     * watched-state call is made only when isWatched is not null.
     */
    override suspend fun updateWatchedProgressData(
        episode: TvShowEpisode,
        season: TvShowSeason?,
        tvShow: TvShow,
        isWatched: Boolean?,
        progress: VodProgressDto,
    ) {
        val currentPosition = progress.latestPosition
        updateTvShowEpisodeItem(tvShow.id, episode, progress, isWatched)
        // The latest position is sent as an Int, converted with toInt().
        netDataSource.api.addContinueWatchingEpisode(tvShow.id, season?.id, episode.id, currentPosition.toInt())
        isWatched?.also { netDataSource.api.setTvShowWatchedState(tvShow.id, season?.id, episode.id, tvShow.isWithSeason ?: false) }
    }

    /**
     * After the bundle refresh, its purchaseInfo is copied onto every cached item the bundle
     * lists, for the bundle's content type. Nothing is copied when purchaseInfo is null or the id
     * list is empty.
     */
    override suspend fun updateSingleBundleById(bundleId: Int, sourceDataType: SourceDataType): DataResult<BundleItem?> {
        return bundleRepository.updateSingleBundleById(bundleId, sourceDataType).also { dataResult ->
            dataResult.data?.purchaseInfo?.also { purchaseInfo ->
                when (sourceDataType) {
                    is SourceDataType.TvShowBundleType -> {
                        dataResult.data?.tvShowIds?.also { tvShowIds ->
                            if (tvShowIds.isNotEmpty()) {
                                // Paged show caches: each listed show gets the info and passes it
                                // down to its seasons or episodes.
                                tvShowStorage.values.forEach { tvShowContent ->
                                    tvShowContent.content?.filter { tvShow -> tvShowIds.contains(tvShow.id) }?.forEach { tvShow ->
                                        tvShow.purchaseInfo = purchaseInfo
                                        when (tvShow.isWithSeason == true) {
                                            true -> updateTvShowPurchasedSeasons(tvShow.id, purchaseInfo)
                                            false -> updateTvShowPurchasedEpisodes(tvShow.id, purchaseInfo, null)
                                        }
                                    }
                                }

                                // Main-page rows may hold See All items, so only TvShow entries
                                // are updated. The carousel update inside this loop runs once per
                                // cached row.
                                tvShowMainPageCache.forEach { categoryContent ->
                                    val filteredVods = categoryContent.value.filter { tvShowIds.contains(it?.id) }
                                    filteredVods.forEach { vod ->
                                        (vod as? TvShow)?.let {
                                            it.purchaseInfo = purchaseInfo
                                            when (it.isWithSeason == true) {
                                                true -> updateTvShowPurchasedSeasons(it.id, purchaseInfo)
                                                false -> updateTvShowPurchasedEpisodes(it.id, purchaseInfo, null)
                                            }
                                        }
                                    }

                                    (featuredCarouselsRepositoryImpl.features[FeaturedCarouselType.TV_SHOW] as List<FeaturedCarouselContentEntity>?)
                                        ?.filter { entity ->
                                            entity.baseNameEntity?.id in tvShowIds
                                        }?.forEach { (it.baseNameEntity as? TvShow)?.purchaseInfo = purchaseInfo }
                                }
                            }
                        }
                    }

                    is SourceDataType.MovieBundleType -> {
                        // Movie bundles update movieCache pages, main-page rows and the VOD
                        // carousel entries whose ids are listed.
                        dataResult.data?.vodIds?.also { vodIds ->
                            if (vodIds.isNotEmpty()) {
                                movieCache.forEach { dataEntry ->
                                    dataEntry.value.forEach { categoryEntry ->
                                        categoryEntry.value.content?.filter { movie -> vodIds.contains(movie.id) }?.forEach { movie ->
                                            movie.purchaseInfo = purchaseInfo

                                        }

                                    }
                                }

                                movieMainPageCache.forEach { dataEntry ->
                                    dataEntry.value.filter { tvShow -> vodIds.contains(tvShow?.id) }.forEach { vod ->
                                        (vod as? Movie)?.purchaseInfo = purchaseInfo
                                    }
                                }

                                (featuredCarouselsRepositoryImpl.features[FeaturedCarouselType.VOD] as List<FeaturedCarouselContentEntity>?)?.filter { entity ->
                                    entity.baseNameEntity?.id in vodIds
                                }?.forEach { (it.baseNameEntity as? Movie)?.purchaseInfo = purchaseInfo }
                            }
                        }
                    }

                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Every cached season of the show gets the info, and each season then passes it to its own
     * cached episode pages.
     */
    fun updateTvShowPurchasedSeasons(tvShowId: Int, purchaseInfo: PurchaseInfo?) {
        tvShowSeasonStorage[tvShowId]?.forEach { entry ->
            entry.value.content?.forEach { tvShowSeason ->
                tvShowSeason.purchaseInfo = purchaseInfo
                updateTvShowPurchasedEpisodes(tvShowId, purchaseInfo, tvShowSeason.id)
            }
        }
    }

    /**
     * With a season id, it updates episode pages whose key text contains that id's digits, since
     * keys are request text plus season id. Without one, it updates every cached episode page of
     * the show.
     */
    fun updateTvShowPurchasedEpisodes(tvShowId: Int, purchaseInfo: PurchaseInfo?, seasonId: Int?) {
        if (seasonId != null) {
            val filteredMap = tvShowEpisodesStorage[tvShowId]?.filterKeys { it.contains(seasonId.toString()) }
            filteredMap?.forEach { entry ->
                entry.value.content?.forEach { episode ->
                    episode.purchaseInfo = purchaseInfo
                }
            }
        } else {
            tvShowEpisodesStorage[tvShowId]?.values?.forEach { tvShowEntry ->
                tvShowEntry.content?.forEach { season ->
                    season.purchaseInfo = purchaseInfo
                }
            }
        }
    }

    /**
     * Every cached copy of the episode is updated. When isWatched is true the stored position is
     * reset to 0. For example, progress at 1200 with isWatched true stores 0.
     */
    fun updateTvShowEpisodeItem(tvShowId: Int, episode: TvShowEpisode, progress: VodProgressDto?, isWatched: Boolean?) {
        tvShowEpisodesStorage[tvShowId]?.values?.forEach {
            it.content?.find { dbEpisode -> episode.id == dbEpisode.id }?.let { dbEpisode ->
                progress?.let {
                    dbEpisode.videoDuration = it.duration
                    dbEpisode.latestPosition = if (isWatched == true) 0 else it.latestPosition
                    dbEpisode.watchedTime = it.watchedTime
                }

                // A null isWatched leaves the watched flag as it was.
                isWatched?.also { dbEpisode.watched = it }
            }
        }
    }

    /**
     * Copies free, purchaseInfo and priceSettings onto cached copies: the first match in each
     * movieCache page, the first Movie match in each main-page row, and the first carousel entry.
     */
    fun updateMoviePurchasedData(movie: Movie) {
        movieCache.values.forEach { cacheEntry ->
            cacheEntry.values.forEach {
                val movieBundleFind = it.content?.find { movie.id == it.id }

                movieBundleFind?.free = movie.free
                movieBundleFind?.purchaseInfo = movie.purchaseInfo
                movieBundleFind?.priceSettings = movie.priceSettings
            }
        }

        movieMainPageCache.entries.forEach {
            val find = it.value.find { it?.id == movie.id && it is Movie }

            if (find != null && find is Movie) {
                find?.free = movie.free
                find?.purchaseInfo = movie.purchaseInfo
                find?.priceSettings = movie.priceSettings
            }
        }

        val fRepoEntity = (featuredCarouselsRepositoryImpl.features[FeaturedCarouselType.VOD] as List<FeaturedCarouselContentEntity>?)?.find {
            it.baseNameEntity?.id == movie.id
        }
        (fRepoEntity?.baseNameEntity as? Movie)?.let {
            it.free = movie.free
            it.priceSettings = movie.priceSettings
            it.purchaseInfo = movie.purchaseInfo
        }
    }

    /**
     * Same copy as updateMoviePurchasedData, for TV shows. It also cascades to seasons or episodes
     * when purchaseInfo is not null.
     */
    fun updateTvShowPurchasedData(tvShow: TvShow) {
        tvShowStorage.values.forEach {
            it.content?.find { it.id == tvShow.id }?.let {

                it.free = tvShow.free
                it.priceSettings = tvShow.priceSettings
                it.purchaseInfo = tvShow.purchaseInfo
            }
        }

        tvShowMainPageCache.entries.forEach {
            val find = it.value.find { it?.id == tvShow.id && it is TvShow }

            if (find != null && find is TvShow) {
                find?.free = tvShow.free
                find?.purchaseInfo = tvShow.purchaseInfo
                find?.priceSettings = tvShow.priceSettings
            }
        }

        val purchaseInfo = tvShow.purchaseInfo
        if (purchaseInfo != null) {
            when (tvShow.isWithSeason == true) {
                true -> updateTvShowPurchasedSeasons(tvShow.id, purchaseInfo)
                else -> updateTvShowPurchasedEpisodes(tvShow.id, purchaseInfo, null)
            }
        }

        val fRepoEntity = (featuredCarouselsRepositoryImpl.features[FeaturedCarouselType.TV_SHOW] as List<FeaturedCarouselContentEntity>?)?.find {
            it.baseNameEntity?.id == tvShow.id
        }
        (fRepoEntity?.baseNameEntity as? TvShow)?.let {
            it.free = tvShow.free
            it.priceSettings = tvShow.priceSettings
            it.purchaseInfo = tvShow.purchaseInfo
        }
    }

    /**
     * Replaces the category's row. A See All item is added only on the home page when more items
     * exist than were requested. For example, a total of 40 with a request of 20 gives 20 items
     * plus See All; a total of 20, or a null total, adds none.
     */
    fun saveTvShowParentCategoryContentInCacheNew(category: TvShowCategory, newContent: List<Vod?>, totalElements: Int?, requestCount: Int, isHomePage: Boolean) {
        val contentList = mutableListOf<Vod?>()
        contentList.addAll(newContent)
        if (totalElements != null && totalElements > requestCount && isHomePage) {
            contentList.add(VodSeeAllItem(category.id, "See All", totalElements))
        }

        tvShowMainPageCache[category.id] = contentList
    }

    /**
     * The cache is cleared and then refilled. The timestamp moves only when changeLastUpdateTime
     * is true, so fallback lists leave the next call free to fetch again.
     */
    fun saveTvShowCategoriesCache(codeTvShowsCategories: List<TvShowCategory>, changeLastUpdateTime: Boolean) {
        val cache = tvShowsCategoriesCache
        try {
            cache.clear()
            cache.addAll(codeTvShowsCategories)
            if (changeLastUpdateTime) {
                lastUpdateTimeForTvShowCategory = System.currentTimeMillis()
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Same rule as the TV show version. For example, a total of 15 with a request of 10 on the
     * home page appends See All carrying 15.
     */
    internal fun saveMainPageDataInCacheNew(category: MovieCategory, newContent: List<Vod?>, totalElements: Int?, requestCount: Int, isHomePage: Boolean) {
        val contentList = mutableListOf<Vod?>()
        contentList.addAll(newContent)
        if (totalElements != null && totalElements > requestCount && isHomePage) {
            contentList.add(
                VodSeeAllItem(
                    category.id,
                    "See All",
                    totalElements
                )
            )
        }
        movieMainPageCache[category.id] = contentList
    }

    /**
     * Wraps a whole list as a single first page, using its size for each count. For example, 5
     * items give a Content whose size and totals are all 5.
     */
    fun formContentForNonPagingItems(data: List<Any?>): Content<*> {
        return Content(0, data.size, true, 1, true, data, data.size, data.size)
    }

}
