package com.tordanor.android.repository.gateways.db

/** The channels watched on this device: each period a channel played. */
interface TvDbSource {
    fun addWatchedPeriod(channelId: Int, startTime: Long, endTime: Long)

    /** Channel ids, the one whose last period ended latest first. */
    fun getRecentlyWatchedChannelIds(limit: Int): List<Int>

    /** Channel ids, the one played longest in all first. */
    fun getMostWatchedChannelIds(limit: Int): List<Int>
}
