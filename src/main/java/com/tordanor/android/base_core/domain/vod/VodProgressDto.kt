package com.tordanor.android.base_core.domain.vod

/** How far an item was watched: its length and position in ms, and when (epoch ms). */
data class VodProgressDto(val duration: Long?, val latestPosition: Long, val watchedTime: Long)
