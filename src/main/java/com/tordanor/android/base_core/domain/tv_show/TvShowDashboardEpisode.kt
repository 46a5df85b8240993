package com.tordanor.android.base_core.domain.tv_show

import com.tordanor.android.base_core.domain.BaseNameEntity

/** A continue-watching entry of the home screen for a TV show: the episode, its season and show. */
data class TvShowDashboardEpisode(
    override val id: Int = 0,
    override val name: String? = null,
    val tvShow: TvShow? = null,
    val season: TvShowSeason? = null,
    val episode: TvShowEpisode = TvShowEpisode(),
) : BaseNameEntity
