/*
 * Chooses the caption shown above a TV show row from its category and the type of data source.
 * Global search takes precedence, then a caption based on the category, then a bundle name, and
 * otherwise the context's fallback string for the type.
 */
@file:JvmName("TvShowuiStateKt")

package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose

import android.content.Context

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.dictionary.AppDictionaryProvider
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tvalb.android.R

fun getHeaderString(category: TvShowCategory, type: SourceDataType, context: Context): String {
    var returnedString: String?
    if (type is SourceDataType.GlobalSearchTvShowType) {
        returnedString = context.getString(R.string.gs_tvshow)
        return returnedString
    }
    // && binds tighter than ||, so this branch takes any positive id, id 0 only for default or
    // last-added sources, and any id for featured sources. For example, id 0 with a bundle type
    // falls through to the bundle branch.
    if (category.id > 0 || category.id == 0 && (type == SourceDataType.DefaultType || type == SourceDataType.TvShowLastAddedType) || type == SourceDataType.FeaturedTvShowType) {
        // The two id-0 captions are matched by exact English names. For each fixed caption, a null
        // resource falls back to the app dictionary and then to the category name.
        if (category.id == 0 && category.name == "All TV Shows") {
            var allCategoryString: String? = context.getString(R.string.all_category_caption)
            if (allCategoryString == null) {
                allCategoryString = AppDictionaryProvider.dictionary.getStringFromRes("ALL")
                returnedString = allCategoryString ?: category.name
            } else {
                returnedString = allCategoryString
            }
        } else if (category.id == 0 && category.name == "Last Added") {
            var lastAddedString: String? = context.getString(R.string.last_added_caption)
            if (lastAddedString == null) {
                lastAddedString = AppDictionaryProvider.dictionary.getStringFromRes("Last Added")
                returnedString = lastAddedString ?: category.name
            } else {
                returnedString = lastAddedString
            }
        } else if (category.id == -2) {
            var featuredString: String? = context.getString(R.string.carousel_featured_tv_shows_header)
            if (featuredString == null) {
                featuredString = AppDictionaryProvider.dictionary.getStringFromRes("Featured Movies")
                returnedString = featuredString ?: category.name
            } else {
                returnedString = featuredString
            }
        } else {
            // Any other category in this branch, including a featured-type row whose id is not -2,
            // shows its own name.
            returnedString = category.name
        }
    } else if (type is SourceDataType.TvShowBundleType) {
        // A bundle with no name gets the same fallback as an unrecognised type.
        returnedString = if (type.bundleItem != null) {
            type.bundleItem?.name ?: context.getFallbackString(type)
        } else {
            context.getFallbackString(type)
        }
    } else {
        returnedString = context.getFallbackString(type)
    }
    return returnedString!!
}
