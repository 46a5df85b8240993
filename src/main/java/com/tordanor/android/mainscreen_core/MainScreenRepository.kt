package com.tordanor.android.mainscreen_core

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_show.TvShow

/** The rows of the home screen that are not read straight from one content repository. */
interface MainScreenRepository {
    /** The banners of a platform ("stb" or "android"), each with the item it opens. */
    suspend fun getBanners(platform: String): DataResult<List<BannersContentEntity>>

    /** The account's part-watched movies and TV shows. */
    suspend fun getVodContinueWatchingV2(): DataResult<List<BaseNameEntity>>

    suspend fun getRecommendedMovies(): DataResult<List<Movie>>

    suspend fun getLastAddedMovies(): DataResult<List<Movie>>

    suspend fun getFavoriteMovies(): DataResult<List<Movie>>

    suspend fun getFavoriteTvShows(): DataResult<List<TvShow>>

    suspend fun getFavoritesForTvChannels(): DataResult<MutableList<ChannelItem>>

    suspend fun getCarouselFeaturedTvList(): DataResult<MutableList<ChannelItem>>

    /** The server's TV categories and All; an empty list when they can't be read. */
    suspend fun getTvAllCategory(): List<TvCategory>

    /** The events live now or soon, closed by a "see all" entry when there are more. */
    suspend fun getLiveEvents(): DataResult<List<BaseNameEntity>>

    /** A page of the bundles of the source type's kind. */
    suspend fun getBundles(requestData: BaseRequestModel, sourceType: SourceDataType): DataResult<List<BundleItem>>
}
