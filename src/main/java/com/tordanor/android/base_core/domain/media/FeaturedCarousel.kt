package com.tordanor.android.base_core.domain.media

import com.tordanor.android.base_core.domain.BaseNameEntity

/** The kinds of content the featured carousels show. */
enum class FeaturedCarouselType { VOD, TV_SHOW }

/** One entry of a featured carousel: the movie or TV show it shows. */
data class FeaturedCarouselContentEntity(
    val type: FeaturedCarouselType,
    val baseNameEntity: BaseNameEntity?,
)
