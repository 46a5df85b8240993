package com.tordanor.android.base_core.domain

/** What a player item streams: a live channel or on-demand video. */
enum class StreamType {
    Live,
    Vod
}
