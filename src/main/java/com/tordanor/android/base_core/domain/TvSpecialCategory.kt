package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.tv_core.TvCategory

/**
 * The client's own TV category a row of [type] stands for (featured, bundle, recommended), or null
 * for rows of plain channel categories.
 */
fun formSpecialCategoryForTvByType(type: SourceDataType): TvCategory? = when (type) {
    SourceDataType.FeaturedTvType -> getTvFeaturedCategory()
    is SourceDataType.ChannelsBundleType -> getBundleTvCategory()
    SourceDataType.TvChannelRecommendedType -> getRecommendedTvCategory()
    else -> null
}
