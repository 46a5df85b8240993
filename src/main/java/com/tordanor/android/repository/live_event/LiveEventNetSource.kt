/*
 * Wraps the live event endpoints: the paged list, a single event, the stream URL and the rewind
 * stream URL. Each call goes through ApiGet.request, which turns the Retrofit response into a
 * DataResult. The two URL calls then rewrap their LiveEventUrl result as a DataResult<MediaUrl?>
 * with the same status and data.
 */
package com.tordanor.android.repository.live_event

import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.live_events_core.entity.LiveEventUrl
import com.tordanor.android.repository.gateways.net.ApiGet
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The live event calls of the operator's API. */
class LiveEventNetSource(apiGet: ApiGet) {
    val api = LiveEventApi(apiGet)
}

class LiveEventApi(private val apiGet: ApiGet) {
    // Taken on each call, so a new instance URL applies at once.
    private val service: LiveEventService get() = apiGet.service(LiveEventService::class.java)

    /** An empty search string asks for no search. */
    suspend fun getLiveEvents(
        page: Int,
        size: Int,
        isRecorded: Boolean,
        sortBy: String,
        sortOrder: String,
        searchData: SearchData?,
        isPurchased: Boolean,
        status: LiveEventStatus,
    ): DataResult<Content<LiveEvent>> = apiGet.request {
        // ifBlank also turns a whitespace-only string into null. Retrofit leaves out a null query,
        // so no q parameter is sent. The status is sent as its enum name.
        service.getLiveEvents(page, size, isRecorded, sortBy, sortOrder, searchData?.searchString?.ifBlank { null }, isPurchased, status.name)
    }

    suspend fun getSingleLiveEventById(id: Int): DataResult<LiveEvent> = apiGet.request { service.getLiveEvent(id) }

    suspend fun getLiveEventUrl(id: Int): DataResult<MediaUrl?> = asMediaUrl(apiGet.request { service.getLiveEventUrl(id) })

    /** The stream from the player's rewind position (epoch seconds on the device's clock) on. */
    suspend fun getLiveEventRewindUrl(id: Int, position: Long): DataResult<MediaUrl?> =
        asMediaUrl(apiGet.request { service.getLiveEventRewindUrl(id, position) })

    /**
     * Only the status and data carry over; a failed result's message and error codes are not
     * passed on.
     */
    private fun asMediaUrl(result: DataResult<LiveEventUrl>): DataResult<MediaUrl?> = DataResult(result.requestStatus, result.data)
}

interface LiveEventService {
    @GET("api/live-events")
    suspend fun getLiveEvents(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("recorded") isRecorded: Boolean,
        @Query("sortBy") sortBy: String,
        @Query("sortOrder") sortOrder: String,
        @Query("q") query: String?,
        @Query("purchased") isPurchased: Boolean,
        @Query("status") status: String,
    ): Response<Content<LiveEvent>>

    /**
     * {id} is filled from the id parameter, as in the two URL endpoints below.
     */
    @GET("api/live-events/{id}")
    suspend fun getLiveEvent(@Path("id") id: Int): Response<LiveEvent>

    @GET("api/live-events/{id}/url")
    suspend fun getLiveEventUrl(@Path("id") id: Int): Response<LiveEventUrl>

    /**
     * The rewind position goes as the position query parameter, unchanged from the caller.
     */
    @GET("api/live-events/{id}/rewind-url")
    suspend fun getLiveEventRewindUrl(@Path("id") id: Int, @Query("position") position: Long): Response<LiveEventUrl>
}
