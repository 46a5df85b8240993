package com.tordanor.media_ui.compose.stb.settings

import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_ui.compose.common.entity.ListDto

/** The track lists the STB player's settings offer: subtitles, audio and quality. */
data class SettingsValues(
    val subList: ListDto<Track>?,
    val audioList: ListDto<Track>?,
    val videoList: ListDto<Track>?,
)
