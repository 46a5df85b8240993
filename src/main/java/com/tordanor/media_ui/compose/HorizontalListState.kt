package com.tordanor.media_ui.compose

import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_ui.compose.common.entity.ListDto

/** The latest track list the player reported, with which list it is. */
data class HorizontalListState(
    val type: TracksListsConstants.TracksListType,
    val listDto: ListDto<Track>?,
)
