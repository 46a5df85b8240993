package com.tordanor.android.base_core.domain.media

import com.tordanor.android.base_core.domain.MediaUrl

/** A reloaded stream address for a player item: the URL, the item's id and where to start. */
data class SimpleMediaData(
    val mediaUrl: MediaUrl?,
    val id: Int?,
    val position: Long?,
)
