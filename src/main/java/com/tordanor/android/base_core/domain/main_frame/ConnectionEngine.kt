package com.tordanor.android.base_core.domain.main_frame

import java.net.URL

/** What the network diagnostic checks: the API server the app talks to, and a request to it. */
interface ConnectionEngine {
    /** The API server's host; null when no server is configured. */
    fun getDataBoxHost(): String?

    /** The API server's address; null when no server is configured. */
    fun getDataBoxUrl(): URL?

    /** Builds the API client again for the configured server. */
    fun recreateApiMechanism()

    /** Whether a request to the API server is answered. */
    suspend fun checkNetworkConnectionByRequest(): Boolean
}
