package com.tordanor.android.repository.main_screen

import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.bundles.BundleRepository
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.base_core.domain.media.BannersType
import com.tordanor.android.base_core.domain.media.getBannerTypeByName
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.request_model.BaseSortByValues
import com.tordanor.android.base_core.domain.request_model.BaseSortOrderValues
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowRequestModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSort
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.default_environment.DefaultRequestOptions
import com.tordanor.android.live_events_core.LiveEventsRepository
import com.tordanor.android.mainscreen_core.MainScreenRepository
import com.tordanor.android.repository.carousels.repository.CarouselsRepositoryImpl
import com.tordanor.android.repository.partner_product.PartnersContentRepository
import com.tordanor.android.repository.vod.repository.VodRepositoryImpl
import com.tordanor.android.vod_core.VodRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * The home screen's rows, each read through the repository of its content. Banners and the
 * continue watching list name their items by kind and id; the items are read through the TV and
 * VOD repositories, so they carry the account's favourite and purchase state.
 */
class MainScreenRepositoryImpl(
    val netSource: MainScreenNetSource,
    val tvRepository: TVRepository,
    val vodRepository: VodRepository,
    val carouselsRepositoryImpl: CarouselsRepositoryImpl,
    val bundleRepository: BundleRepository,
    val liveEventsRepository: LiveEventsRepository,
    val partnersContentRepository: PartnersContentRepository,
) : MainScreenRepository {

    /** A banner whose item can't be read keeps a null content. */
    override suspend fun getBanners(platform: String): DataResult<List<BannersContentEntity>> =
        netSource.getBanners(platform).also { result ->
            val banners = result.data.orEmpty()
            contentOf(banners.map { it.contentType to it.contentId }).forEachIndexed { i, item -> banners[i].content = item }
        }

    /** Entries whose item can't be read are left out. */
    override suspend fun getVodContinueWatchingV2(): DataResult<List<BaseNameEntity>> {
        val result = netSource.getContinueWatching()
        val items = result.data?.let { entries -> contentOf(entries.map { it.contentType to it.contentId }).filterIsInstance<BaseNameEntity>() }
        return DataResult(result.requestStatus, items)
    }

    override suspend fun getRecommendedMovies(): DataResult<List<Movie>> = vodRepository.getMovies(rowOf(SourceDataType.MovieRecommendedType))

    override suspend fun getLastAddedMovies(): DataResult<List<Movie>> = vodRepository.getMovies(rowOf(SourceDataType.MoviesLastAddedType))

    override suspend fun getFavoriteMovies(): DataResult<List<Movie>> = vodRepository.getMovies(rowOf(SourceDataType.MoviesFavoriteType))

    override suspend fun getFavoriteTvShows(): DataResult<List<TvShow>> = vodRepository.getTvShowForMain(
        TvShowRequestModel(
            ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW,
            0,
            SearchData(""),
            TvShowSort(BaseSortByValues.UPDATEDTIME.value, BaseSortOrderValues.DESC.value),
            0,
            isFavorite = true,
        )
    )

    // Both types list channels, so the repository never answers null for them.
    override suspend fun getFavoritesForTvChannels(): DataResult<MutableList<ChannelItem>> =
        tvRepository.getTvChannels(getAllTvCategory(), null, SourceDataType.TvChannelFavoriteType)!!

    override suspend fun getCarouselFeaturedTvList(): DataResult<MutableList<ChannelItem>> =
        tvRepository.getTvChannels(getAllTvCategory(), null, SourceDataType.FeaturedTvType)!!

    override suspend fun getTvAllCategory(): List<TvCategory> = tvRepository.getTvCategoryList(true, false, false).data.orEmpty()

    override suspend fun getLiveEvents(): DataResult<List<BaseNameEntity>> = liveEventsRepository.getLiveEventsForWithSeeAll(
        0,
        ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW,
        BaseSortByValues.START_TIME.value,
        BaseSortOrderValues.ASC.value,
        null,
        false,
        LiveEventStatus.LIVE_SOON,
    )

    override suspend fun getBundles(requestData: BaseRequestModel, sourceType: SourceDataType): DataResult<List<BundleItem>> {
        val result = bundleRepository.getBundles(requestData, sourceType)
        return DataResult(result.requestStatus, result.data?.content)
    }

    /** The first page of a movie row of this type. */
    private fun rowOf(type: SourceDataType) =
        DefaultRequestOptions(1, 0, SearchData(""), type, PagingRequestType.Movie, "home")

    /** The items named by kind (a BannersType name) and id, read together; null where one can't be read. */
    private suspend fun contentOf(references: List<Pair<String?, Int?>>): List<Any?> = coroutineScope {
        references.map { (kind, id) -> async { id?.let { contentOf(getBannerTypeByName(kind), it) } } }.awaitAll()
    }

    private suspend fun contentOf(kind: BannersType?, id: Int): Any? = when (kind) {
        BannersType.TV_CHANNEL -> tvRepository.getChannelItemById(id)
        BannersType.TV_CATEGORY -> tvRepository.getTvCategoryList(false, false, false).data?.find { it.id == id }
        BannersType.VOD -> vodRepository.updateSingleMovieById(id).data
        BannersType.TV_SHOW -> vodRepository.updateSingleTvShowById(id).data as TvShow?
        BannersType.VOD_CATEGORY, BannersType.VOD_SUBCATEGORY ->
            vodApi.getMovieCategoryList().data?.flatMap { listOf(it) + it.subCategories.orEmpty() }?.find { it.id == id }
        BannersType.TV_SHOW_CATEGORY, BannersType.TV_SHOW_SUBCATEGORY ->
            vodApi.getTvShowsCategories().data?.flatMap { listOf(it) + it.subCategories.orEmpty() }?.find { it.id == id }
        null -> null
    }

    /**
     * Movie and TV show categories are read from the server itself: the VOD repository would keep
     * them for a day without the client's own rows, which the VOD screens add on their first read.
     */
    private val vodApi get() = (vodRepository as VodRepositoryImpl).netDataSource.api
}
