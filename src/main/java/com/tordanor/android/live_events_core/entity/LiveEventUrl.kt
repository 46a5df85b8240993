/*
 * Wraps a live event's playback address, id and DRM list as a MediaUrl whose statistics type is
 * always VOD and whose error code is always null. Equality, hashing and text form all use the same
 * five properties.
 */
package com.tordanor.android.live_events_core.entity

import com.tordanor.android.base_core.domain.DrmList
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.media.MediaStatisticsType

class LiveEventUrl(
    override val playbackUrl: String?,
    override val id: Int,
    override val drm: DrmList?,
) : MediaUrl {
    /**
     * This is a constant, so it never makes two instances unequal or changes a hash between them.
     */
    override val statisticsType: MediaStatisticsType
        get() = MediaStatisticsType.VOD
    override val errorCode: InternalErrorResult?
        get() = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveEventUrl) return false

        if (playbackUrl != other.playbackUrl) return false
        if (id != other.id) return false
        if (drm != other.drm) return false
        if (statisticsType != other.statisticsType) return false
        // Both getters return null, so this reference check always passes.
        if (errorCode !== other.errorCode) return false

        return true
    }

    override fun hashCode(): Int {
        // This is the usual 31-multiplier hash. A null playbackUrl or drm counts as 0, which keeps
        // it consistent with equals.
        var result = playbackUrl?.hashCode() ?: 0
        result = 31 * result + id
        result = 31 * result + (drm?.hashCode() ?: 0)
        result = 31 * result + statisticsType.hashCode()
        result = 31 * result + (errorCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LiveEventUrl(playbackUrl=$playbackUrl, id=$id, drm=$drm, statisticsType=$statisticsType, errorCode=$errorCode)"
    }
}
