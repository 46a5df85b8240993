package com.tordanor.android.base_core.domain.udp

/** Where a message from the local network sends the user, with what it shows of the item. */
data class UdpDirection(
    val channelId: Int?,
    val itemName: String?,
    val logoUrl: String?,
    val videoProgress: Long?,
    /** For an episode: its season (when the show has seasons) and its id. */
    val seasonId: Int? = null,
    val episodeId: Int? = null,
)
