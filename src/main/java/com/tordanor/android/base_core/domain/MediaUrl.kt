package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.media.MediaStatisticsType

/** A stream the server gave for an item, or the reason it gave none. */
interface MediaUrl {
    val playbackUrl: String?
    val id: Int
    val drm: DrmList?
    val statisticsType: MediaStatisticsType
    val errorCode: InternalErrorResult?
}

/** The DRM systems a stream is protected with; null on a MediaUrl means a clear stream. */
data class DrmList(val systems: List<String> = emptyList())
