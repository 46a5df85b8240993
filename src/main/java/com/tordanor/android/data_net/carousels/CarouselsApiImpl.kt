/*
 * Fetches the featured movie and TV show lists, each returned whole in one unpaged response. It
 * builds CarouselsService from apiGet and wraps each call in apiGet.request.
 */
package com.tordanor.android.data_net.carousels

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.repository.gateways.net.ApiGet
import retrofit2.Response
import retrofit2.http.GET

/** The operator API's featured carousels, in the order the operator set. */
interface CarouselsService {
    @GET("api/featured/movies")
    suspend fun getFeaturedMovies(): Response<List<Movie>>

    @GET("api/featured/tv-shows")
    suspend fun getFeaturedTvShows(): Response<List<TvShow>>
}

class CarouselsApiImpl(private val apiGet: ApiGet) {
    /**
     * The getter looks the service up again on each access.
     */
    private val service: CarouselsService get() = apiGet.service(CarouselsService::class.java)

    /**
     * The call takes no paging parameters, so the full list arrives in one response.
     */
    suspend fun getFeaturedMovies(): DataResult<List<Movie>> = apiGet.request { service.getFeaturedMovies() }

    suspend fun getFeaturedTvShows(): DataResult<List<TvShow>> = apiGet.request { service.getFeaturedTvShows() }
}
