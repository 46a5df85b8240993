package com.tordanor.android.repository.main_screen

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.repository.gateways.net.ApiGet
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** The home screen calls of the operator's API. */
class MainScreenNetSource(private val apiGet: ApiGet) {
    // Taken on each call, so a new instance URL applies at once.
    private val service: MainScreenService get() = apiGet.service(MainScreenService::class.java)

    /** The banners of a platform: "stb" or "android". */
    suspend fun getBanners(platform: String): DataResult<List<BannersContentEntity>> = apiGet.request { service.getBanners(platform) }

    suspend fun getContinueWatching(): DataResult<List<ContentReference>> = apiGet.request { service.getContinueWatching() }
}

/** An item the server names by its kind (a BannersType name) and id. */
data class ContentReference(val contentType: String? = null, val contentId: Int? = null)

interface MainScreenService {
    @GET("api/banners")
    suspend fun getBanners(@Query("platform") platform: String): Response<List<BannersContentEntity>>

    /** The account's part-watched movies and TV shows. */
    @GET("api/continue-watching")
    suspend fun getContinueWatching(): Response<List<ContentReference>>
}
