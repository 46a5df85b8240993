package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.movie.Vod

/** The "See All" tile that ends a row of a category with more items than the row shows. */
data class VodSeeAllItem(
    override val id: Int,
    override val name: String?,
    val totalElements: Int,
) : Vod, BaseSeeAll
