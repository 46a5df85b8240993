package com.tordanor.android.base_core.domain.tv_show

import com.tordanor.android.base_core.domain.BaseNameEntity

data class TvShow(
    override val id: Int,
    override val name: String?,
) : BaseNameEntity

data class TvShowSeason(
    override val id: Int,
    override val name: String?,
) : BaseNameEntity

data class TvShowEpisode(
    override val id: Int,
    override val name: String?,
) : BaseNameEntity
