package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose

import com.tordanor.android.base_core.paging.PagingSource

/**
 * What a show's details list: its seasons when it has them (isSeasonsAvailable), else its
 * episodes; each source's specialId is the show it belongs to.
 */
data class TvShowEnvironmentStateValue(
    val isSeasonsAvailable: Boolean,
    val seasons: PagingSource<*>?,
    val episodes: PagingSource<*>?,
)
