package com.tordanor.android.base_core.sse

import kotlinx.serialization.Serializable

/**
 * How the app follows the server's event stream: the delay before it connects, whether it is
 * switched off, and whether it reconnects after the stream drops.
 */
@Serializable
data class SseParams(
    val startDelay: Long,
    val isDisabled: Boolean,
    val isReconnectEnabled: Boolean,
)
