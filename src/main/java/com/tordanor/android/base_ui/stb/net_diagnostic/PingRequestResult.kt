package com.tordanor.android.base_ui.stb.net_diagnostic

/** How the diagnostic's second step ended: the ping failed, the ping passed but a request failed, or both passed. */
enum class PingRequestResult {
    CONNECT_OK,
    PING_FAIL,
    REQUEST_FAIL,
}
