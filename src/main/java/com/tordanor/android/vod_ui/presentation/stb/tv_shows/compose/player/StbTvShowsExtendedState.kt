package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player

/** The TV show details' extended part: Common is the season and episode selection opened from the select button. */
enum class StbTvShowsExtendedState {
    Common,
}
