/*
 * Implements three predicates as one function type, selected by the constructor's integer, with
 * one shared instance of each in the companion. Results are typed Any, so callers receive a boxed
 * Boolean.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.media.BannersContentEntity

// classId selects which of the three predicates this instance applies.
private class StbMainScreenVerticalGridCarouselFilter(private val classId: Int) : (Any?) -> Any {
    companion object {
        val bannerTypeFilter = StbMainScreenVerticalGridCarouselFilter(0)
        val alwaysTrueFilter = StbMainScreenVerticalGridCarouselFilter(1)
        val bannerContentFilter = StbMainScreenVerticalGridCarouselFilter(2)
    }

    override fun invoke(source: Any?): Any {
        return when (classId) {
            0 -> {
                // A null row or a null type gives false, since null is not a BannerType.
                val type = (source as CommonRowsDataModel?)?.type
                type is SourceDataType.BannerType
            }
            1 -> {
                // Returns true for any BaseNameEntity, and null or any other type throws.
                source as BaseNameEntity
                true
            }
            else -> {
                // True only for a banner entity with non-null content, and null input gives false.
                val entity = source as BaseIdEntity?
                entity is BannersContentEntity && entity.content != null
            }
        }
    }
}
