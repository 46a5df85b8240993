/*
 * Sends each analytics event as a plain-text POST body to the single URL fixed at construction. It
 * gets the Retrofit service from ApiGet and runs the call inside api.request, which gives back a
 * DataResult.
 */
package com.tordanor.android.data_net.analytics

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.repository.gateways.net.ApiGet
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/** Posts each event's query text to the analytics service URL, with the session. */
class AnalyticApiImpl(private val api: ApiGet, private val analyticsServiceUrl: String) : AnalyticApiGet {

    private interface Service {
        @POST
        suspend fun send(@Url url: String, @Body query: RequestBody): Response<Unit>
    }

    override suspend fun sendEvent(query: String): DataResult<Unit> =
        api.request { api.service(Service::class.java).send(analyticsServiceUrl, query.toRequestBody(TEXT)) }

    private companion object {
        /**
         * Built once. The charset makes toRequestBody encode the query text as UTF-8.
         */
        val TEXT = "text/plain; charset=utf-8".toMediaType()
    }
}
