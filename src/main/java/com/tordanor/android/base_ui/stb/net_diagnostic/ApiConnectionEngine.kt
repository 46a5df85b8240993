/*
 * Points the network diagnostic at the app's API server through the ApiGet client. The host and
 * URL are read from the client's base URL, and rebuilding reuses that same URL. The connection
 * check is a real GET of the TV categories through the client, and it passes only when the request
 * status is SUCCESS.
 */
package com.tordanor.android.base_ui.stb.net_diagnostic

import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.main_frame.ConnectionEngine
import com.tordanor.android.repository.gateways.net.ApiGet
import java.net.URL
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET

/** The diagnostic's view of the app's API client: its server, and a request for the TV categories. */
class ApiConnectionEngine(private val apiGet: ApiGet) : ConnectionEngine {

    private interface DiagnosticService {
        @GET("api/tv/categories")
        suspend fun categories(): Response<ResponseBody>
    }

    override fun getDataBoxHost(): String? = getDataBoxUrl()?.host?.takeIf { it.isNotEmpty() }

    /**
     * A base URL that fails to parse gives null instead of throwing, so the host is null too.
     */
    override fun getDataBoxUrl(): URL? = runCatching { URL(apiGet.baseUrl) }.getOrNull()

    override fun recreateApiMechanism() {
        apiGet.reCreateApiMechanism(apiGet.baseUrl)
    }

    override suspend fun checkNetworkConnectionByRequest(): Boolean {
        val result = apiGet.request { apiGet.service(DiagnosticService::class.java).categories() }
        return result.requestStatus == RequestStatus.SUCCESS
    }
}
