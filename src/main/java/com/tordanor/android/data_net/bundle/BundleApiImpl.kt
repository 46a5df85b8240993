/*
 * Fetches pages of bundles and single bundles from the operator API. bundleKind turns the
 * SourceDataType into the type query value. The request model's page, size and sort fields become
 * query parameters, and a search term is added only for ChannelsBundleRequestModel. Each Retrofit
 * call runs inside apiGet.request, which yields a DataResult.
 */
package com.tordanor.android.data_net.bundle

import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.request_model.ChannelsBundleRequestModel
import com.tordanor.android.repository.gateways.net.ApiGet
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/** The operator API's bundle calls; type is the kind of content the bundles hold. */
interface BundleService {
    /**
     * Retrofit sends both the type parameter and every entry of the map as query parameters on the
     * same request.
     */
    @GET("api/bundles")
    suspend fun getBundles(@Query("type") type: String, @QueryMap query: Map<String, String>): Response<Content<BundleItem>>

    @GET("api/bundles/{id}")
    suspend fun getBundle(@Path("id") id: Int, @Query("type") type: String): Response<BundleItem>
}

class BundleApiImpl(private val apiGet: ApiGet) {
    /**
     * Declared as a getter, so apiGet.service is asked for the service on every call instead of
     * the service being stored.
     */
    private val service: BundleService get() = apiGet.service(BundleService::class.java)

    /** A page of the bundles of the source type's kind (movies, TV shows or channels). */
    suspend fun getChannelsBundle(requestData: BaseRequestModel, sourceType: SourceDataType): DataResult<Content<BundleItem>> {
        // These four parameters are always sent. For example, page 0 and pageSize 20 give
        // page=0&size=20, plus sortBy and sortOrder.
        val query = mutableMapOf(
            "page" to requestData.page.toString(),
            "size" to requestData.pageSize.toString(),
            "sortBy" to requestData.sortBy,
            "sortOrder" to requestData.sortType,
        )
        (requestData as? ChannelsBundleRequestModel)?.searchedValue?.let { query["search"] = it }
        // The same call serves movie, TV show and channel bundles. Only the type value changes.
        return apiGet.request { service.getBundles(bundleKind(sourceType), query) }
    }

    suspend fun getSingleBundleById(bundleId: Int, sourceType: SourceDataType): DataResult<BundleItem> =
        apiGet.request { service.getBundle(bundleId, bundleKind(sourceType)) }

    /**
     * Any source type other than the two named falls through to "movies", so a new SourceDataType
     * needs its own branch here or it is treated as movies.
     */
    private fun bundleKind(sourceType: SourceDataType): String = when (sourceType) {
        is SourceDataType.TvShowBundleType -> "tv-shows"
        is SourceDataType.ChannelsBundleType -> "channels"
        else -> "movies"
    }
}
