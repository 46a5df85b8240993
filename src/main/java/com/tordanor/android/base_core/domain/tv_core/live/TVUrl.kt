package com.tordanor.android.base_core.domain.tv_core.live

import com.tordanor.android.base_core.domain.DrmList
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.media.MediaStatisticsType

/**
 * A live, rewind or catch-up stream of a channel. baseManifest is the playlist read from the stream
 * when the caller asked for it; oldTvRewindData is what the server adds to a rewind URL.
 */
data class TVUrl(
    override val playbackUrl: String? = null,
    override val id: Int = 0,
    override val drm: DrmList? = null,
    override val statisticsType: MediaStatisticsType = MediaStatisticsType.TV,
    override val errorCode: InternalErrorResult? = null,
    val baseManifest: BaseManifest? = null,
    val oldTvRewindData: OldTvRewindData? = null,
) : MediaUrl

/** An HLS manifest as far as the client reads it. */
data class BaseManifest(val mediaPlaylist: MediaPlaylist? = null)

/** A media playlist; playlistType is EXT-X-PLAYLIST-TYPE ("EVENT", "VOD") or null when absent. */
data class MediaPlaylist(val playlistType: String? = null)

/** The URL that carries a rewound stream on once its window has played out. */
data class OldTvRewindData(val continueUrl: String? = null)
