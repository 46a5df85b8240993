package com.tordanor.android.base_core.sse

/** Where an episode or season sits, for the events about them. */
data class SseDataMetadata(val tvShowId: Int?, val seasonId: Int?)

/** An item whose purchase the app waits for. */
data class SseAwaitItemData(
    val itemId: Int,
    val sseContentType: SseContentType,
    val sseDataMetadata: SseDataMetadata?,
)

/** A purchase event as the server sends it: `{itemId, type, metadata}`; type is null when unknown. */
data class SseDataDto(
    val itemId: Int,
    val type: SseContentType?,
    val metadata: SseDataMetadata?,
)
