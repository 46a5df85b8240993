/*
 * Holds the playback URL of a TV show as a MediaUrl. Every field has a default, so a caller can
 * pass only the values it knows, and the statistics type defaults to VOD.
 */
package com.tordanor.android.vod_core.tv_show.entity

import com.tordanor.android.base_core.domain.DrmList
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.media.MediaStatisticsType

class TvShowUrl constructor(
    override val playbackUrl: String? = null,
    override val id: Int = 0,
    override val drm: DrmList? = null,
    override val statisticsType: MediaStatisticsType = MediaStatisticsType.VOD,
    override val errorCode: InternalErrorResult? = null,

    ) : MediaUrl
