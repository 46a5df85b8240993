package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.media.MediaStatisticsType

/** A stream address the server gives for one item, with what the player and statistics need. */
interface MediaUrl {
    val playbackUrl: String?
    val id: Int
    val drm: DrmList?
    val statisticsType: MediaStatisticsType
    val errorCode: InternalErrorResult?
}

/** The DRM data of a stream; the server sends none for clear streams. */
class DrmList
