/*
 * Declares the TV endpoints as a Retrofit interface and wraps each in a suspend method that
 * returns a DataResult through ApiGet.request. Only two methods shape the call: getEpg turns the
 * id list into one comma-separated query value, and getText reads the raw body into a string. The
 * rest pass their arguments straight through.
 */
package com.tordanor.android.repository.tv.data_source

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupDashboardItem
import com.tordanor.android.base_core.domain.tv_core.live.TVUrl
import com.tordanor.android.repository.gateways.net.ApiGet
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/** The TV calls of the operator's API. */
interface TvApi {
    @GET("api/tv/categories")
    suspend fun getCategories(): Response<MutableList<TvCategory>>

    /** Channels that pass every given filter: categoryId, search, favorite, recommended, featured, purchase, bundleId, ids. */
    @GET("api/tv/channels")
    suspend fun getChannels(@QueryMap filters: Map<String, String>): Response<MutableList<ChannelItem>>

    @GET("api/tv/channels/{id}")
    suspend fun getChannel(@Path("id") id: Int): Response<ChannelItem>

    /**
     * The flag goes as a query parameter; the answer is the channel with its new state.
     */
    @PUT("api/tv/channels/{id}/favorite")
    suspend fun setFavorite(@Path("id") id: Int, @Query("value") isFavorite: Boolean): Response<ChannelItem>

    /** The live stream, or the stream from position (local wall time, seconds) when given. */
    @GET("api/tv/channels/{id}/url")
    suspend fun getChannelUrl(@Path("id") id: Int, @Query("position") position: Long?): Response<TVUrl>

    /** The channels with their programmes from..to (ms), in the order of channelIds. */
    @GET("api/tv/epg")
    suspend fun getEpg(@Query("channelIds") channelIds: String, @Query("from") from: Long, @Query("to") to: Long): Response<MutableList<ChannelItem>>

    @GET("api/tv/catchups")
    suspend fun getCatchups(): Response<List<Catchup>>

    /**
     * The channel id goes as a query value beside the two path ids.
     */
    @GET("api/tv/catchups/{catchupId}/programmes/{programmeId}/url")
    suspend fun getCatchupUrl(
        @Path("catchupId") catchupId: Int,
        @Path("programmeId") programmeId: Int,
        @Query("channelId") channelId: Int,
    ): Response<TVUrl>

    @GET("api/tv/catchups/recently-watched")
    suspend fun getRecentlyWatchedCatchups(): Response<List<CatchupDashboardItem>>

    @GET
    suspend fun getText(@Url url: String): Response<ResponseBody>

    /**
     * Fetches the given URL and reads its body as a Boolean.
     */
    @GET
    suspend fun isAvailable(@Url url: String): Response<Boolean>
}

/** The TV calls the repository makes, each answered as a DataResult. */
class TvNetDataSource(private val apiGet: ApiGet) {
    /**
     * Taken from ApiGet on every access, not stored.
     */
    private val api: TvApi get() = apiGet.service(TvApi::class.java)

    suspend fun getCategories() = apiGet.request { api.getCategories() }

    suspend fun getChannels(filters: Map<String, String>) = apiGet.request { api.getChannels(filters) }

    suspend fun getChannel(id: Int) = apiGet.request { api.getChannel(id) }

    suspend fun setFavorite(id: Int, isFavorite: Boolean) = apiGet.request { api.setFavorite(id, isFavorite) }

    /**
     * Retrofit leaves a null position out of the query, which asks for the live stream.
     */
    suspend fun getChannelUrl(id: Int, position: Long?) = apiGet.request { api.getChannelUrl(id, position) }

    /**
     * Ids are joined with commas and no spaces: [3, 7, 12] is sent as channelIds=3,7,12.
     */
    suspend fun getEpg(channelIds: List<Int>, from: Long, to: Long) = apiGet.request { api.getEpg(channelIds.joinToString(","), from, to) }

    suspend fun getCatchups() = apiGet.request { api.getCatchups() }

    suspend fun getCatchupUrl(catchupId: Int, programmeId: Int, channelId: Int) =
        apiGet.request { api.getCatchupUrl(catchupId, programmeId, channelId) }

    suspend fun getRecentlyWatchedCatchups() = apiGet.request { api.getRecentlyWatchedCatchups() }

    /** The text at an absolute URL, such as a stream's manifest. */
    suspend fun getText(url: String): DataResult<String> {
        // The raw body is asked for, so no converter parses it.
        val result = apiGet.request { api.getText(url) }
        // string() reads the whole body into memory in one go and closes it; a failed request
        // gives null data.
        return DataResult(result.requestStatus, result.data?.string())
    }

    /**
     * The URL is used as given; the Boolean comes from the response body.
     */
    suspend fun isAvailable(url: String) = apiGet.request { api.isAvailable(url) }
}
