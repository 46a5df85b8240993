package com.tordanor.android.base_core.sse

/** What a server-sent purchase event is about; the JSON carries the name as its type. */
enum class SseContentType {
    CHANNEL_PURCHASE_EVENT,
    CHANNEL_SET_PURCHASE_EVENT,
    EPISODE_PURCHASE_EVENT,
    LIVE_EVENT_PURCHASE_EVENT,
    PARTNER_PRODUCT_PURCHASE_EVENT,
    SEASON_PURCHASE_EVENT,
    TV_SHOW_PURCHASE_EVENT,
    TV_SHOW_SET_PURCHASE_EVENT,
    VOD_PURCHASE_EVENT,
    VOD_SET_PURCHASE_EVENT,
}
