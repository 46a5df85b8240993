package com.tordanor.android.base_ui.compose.stb.channels

/**
 * The programme a channel card shows under its image: its start and end (epoch ms), the time now
 * and its length (ms). `StbCardProgressIndicator` draws the elapsed part from these.
 */
data class CurrentMediaData(
    val startTime: Long,
    val endTime: Long,
    val current: Long,
    val duration: Long,
)
