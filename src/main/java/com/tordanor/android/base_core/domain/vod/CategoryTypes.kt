package com.tordanor.android.base_core.domain.vod

import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory

/**
 * The kind of content a category's row or list shows, read from the ids the client gives its own
 * categories (DefaultCategories: -1 featured, -2 featured carousel, -3 recommended movies, -4
 * bundles, -5 recommended channels); a server category (and "All") shows its own content.
 */
fun BaseCategory.getTypeByCategoryId(): SourceDataType = when (this) {
    is MovieCategory -> when (id) {
        -2 -> SourceDataType.FeaturedMoviesType
        -3 -> SourceDataType.MovieRecommendedType
        -4 -> SourceDataType.MovieBundleType()
        else -> SourceDataType.DefaultType
    }
    is TvShowCategory -> when (id) {
        -2 -> SourceDataType.FeaturedTvShowType
        -4 -> SourceDataType.TvShowBundleType()
        else -> SourceDataType.DefaultType
    }
    is TvCategory -> when (id) {
        -1 -> SourceDataType.FeaturedTvType
        -4 -> SourceDataType.ChannelsBundleType()
        -5 -> SourceDataType.TvChannelRecommendedType
        else -> SourceDataType.DefaultType
    }
    else -> SourceDataType.DefaultType
}
