package com.tordanor.android.repository.carousels.repository

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.media.FeaturedCarouselContentEntity
import com.tordanor.android.base_core.domain.media.FeaturedCarouselType
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.data_net.carousels.CarouselsApiImpl
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import java.util.concurrent.ConcurrentHashMap

/** The featured movie and TV show carousels. */
class CarouselsRepositoryImpl(val api: CarouselsApiImpl, val sharedPreferencesGet: SharedPreferencesGet) {

    /**
     * Each kind's entries, kept from its first successful load on. The items are the ones the
     * lists hand out, so changing an item's favourite or purchase state changes it here too.
     */
    val features = ConcurrentHashMap<FeaturedCarouselType, List<FeaturedCarouselContentEntity>>()

    suspend fun getFeaturedCarouselsMoviesList(): DataResult<List<Movie>> = load(FeaturedCarouselType.VOD) { api.getFeaturedMovies() }

    suspend fun getFeaturedCarouselsTVShowList(): DataResult<List<TvShow>> = load(FeaturedCarouselType.TV_SHOW) { api.getFeaturedTvShows() }

    private suspend inline fun <reified T : BaseNameEntity> load(
        type: FeaturedCarouselType,
        request: () -> DataResult<List<T>>,
    ): DataResult<List<T>> {
        features[type]?.let { entries -> return DataResult.success(entries.mapNotNull { it.baseNameEntity as? T }) }
        return request().also { result ->
            if (result.requestStatus == RequestStatus.SUCCESS) {
                features[type] = result.data.orEmpty().map { FeaturedCarouselContentEntity(type, it) }
            }
        }
    }
}
