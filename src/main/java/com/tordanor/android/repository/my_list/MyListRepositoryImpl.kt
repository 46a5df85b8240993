package com.tordanor.android.repository.my_list

import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.request_model.BaseSortByValues
import com.tordanor.android.base_core.domain.request_model.BaseSortOrderValues
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.default_environment.DefaultRequestOptions
import com.tordanor.android.my_list_core.MyListRepository
import com.tordanor.android.repository.main_screen.MainScreenRepositoryImpl
import com.tordanor.android.vod_core.VodRepository

/**
 * The account's own list. Its favourite and continue watching rows are the home screen's; the
 * library rows are the first itemCount items the account bought (for the Purchased types) or
 * rented (for the Rented ones), in the server's order and read afresh on each call: the items
 * carry no rating and nothing is kept, so useCache and sortedByRating change nothing here.
 */
class MyListRepositoryImpl(val mainScreenRepository: MainScreenRepositoryImpl) : MyListRepository {
    val vodRepository: VodRepository get() = mainScreenRepository.vodRepository

    override suspend fun getLibraryItemsForMovies(
        itemCount: Int,
        useCache: Boolean,
        sortedByRating: Boolean,
        sourceType: SourceDataType,
    ): DataResult<List<Movie>> = vodRepository.getPurchasedRentedMovies(
        DefaultRequestOptions(1, 0, SearchData(""), sourceType, PagingRequestType.Movie, "my_list", 0, itemCount)
    )

    @Suppress("UNCHECKED_CAST")
    override suspend fun getLibraryItemsForTvShows(
        itemCount: Int,
        useCache: Boolean,
        sortedByRating: Boolean,
        sourceType: SourceDataType,
    ): DataResult<List<TvShow>> {
        val result = vodRepository.getLibraryItemsForTvShows(0, itemCount, true, sourceType == SourceDataType.TvShowPurchasedType)
        return DataResult(result.requestStatus, (result.data as Content<TvShow>?)?.content)
    }

    override suspend fun getLibraryItemsForChannels(
        itemCount: Int,
        useCache: Boolean,
        sortedByRating: Boolean,
        sourceType: SourceDataType,
    ): DataResult<List<ChannelItem>> {
        // The Purchased and Rented types list channels, so the repository never answers null for them.
        val result = mainScreenRepository.tvRepository.getTvChannels(getAllTvCategory(), null, sourceType)!!
        return DataResult(result.requestStatus, result.data?.take(itemCount))
    }

    override suspend fun getLiveEvents(): DataResult<List<BaseNameEntity>> = mainScreenRepository.liveEventsRepository.getLiveEventsForWithSeeAll(
        0,
        ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW,
        BaseSortByValues.START_TIME.value,
        BaseSortOrderValues.ASC.value,
        null,
        true,
        LiveEventStatus.LIVE_SOON,
    )

    override suspend fun getVodContinueWatchingV2(): DataResult<List<BaseNameEntity>> = mainScreenRepository.getVodContinueWatchingV2()

    override suspend fun getFavoriteMovies(): DataResult<List<Movie>> = mainScreenRepository.getFavoriteMovies()

    override suspend fun getFavoriteTvShows(): DataResult<List<TvShow>> = mainScreenRepository.getFavoriteTvShows()

    override suspend fun getFavoritesForTvChannels(): DataResult<MutableList<ChannelItem>> = mainScreenRepository.getFavoritesForTvChannels()
}
