package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.tv_show.TvShowCategory

/**
 * The client's own TV show category a row of [type] stands for (featured, bundle, last added), or
 * null for rows without one.
 */
fun formSpecialCategoryForTvShowByType(type: SourceDataType): TvShowCategory? = when (type) {
    SourceDataType.FeaturedTvShowType -> FEATURED_CAROUSELS_TV_SHOW_CATEGORY
    is SourceDataType.TvShowBundleType -> BundleTvShowCategory
    SourceDataType.TvShowLastAddedType -> LAST_ADDED_TV_SHOW_CATEGORY
    else -> null
}
