package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.media.MediaStatisticsType

/** A stream the player can open: its address, the item it plays and how it is counted. */
interface MediaUrl {
    val playbackUrl: String?
    val id: Int
    val drm: DrmList?
    val statisticsType: MediaStatisticsType
    val errorCode: InternalErrorResult?
}

/** The DRM settings of a stream; the streams served here carry none. */
class DrmList
