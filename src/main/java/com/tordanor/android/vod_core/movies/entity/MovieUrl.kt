package com.tordanor.android.vod_core.movies.entity

import com.tordanor.android.base_core.domain.DrmList
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.media.MediaStatisticsType

/** A movie's or trailer's stream; errorResult says why there is none (e.g. a geo block). */
data class MovieUrl(
    override val playbackUrl: String? = null,
    override val id: Int = 0,
    override val drm: DrmList? = null,
    val errorResult: InternalErrorResult? = null,
) : MediaUrl {
    override val statisticsType: MediaStatisticsType get() = MediaStatisticsType.VOD
    override val errorCode: InternalErrorResult? get() = errorResult
}
