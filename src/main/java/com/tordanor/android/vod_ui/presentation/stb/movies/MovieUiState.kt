/*
 * Picks the header text for a movie row from the data source type and the category. Search and
 * favorites get fixed captions, positive ids show the category name, and ids of zero or below map
 * to the all, last-added, featured or bundle captions, with a fallback string for the rest.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies

import android.content.Context

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.dictionary.AppDictionaryProvider
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tvalb.android.R

import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.getFallbackString

/**
 * Branches are checked top to bottom and the first match wins. The nullable locals below make the
 * when a String?, so the trailing !! throws NullPointerException if the chosen branch yields null.
 */
fun getHeaderString(category: MovieCategory, type: SourceDataType, context: Context): String =
    when {
        type is SourceDataType.GlobalSearchTvShowType -> {
            context.getString(R.string.mobile_vod_search_movies_header)
        }
        type is SourceDataType.MoviesFavoriteType -> {
            context.getString(R.string.mainscreen_vod_part_movies_favorite_header)
        }
        // Any positive id returns the category's own name, so every later branch sees ids of zero
        // or below.
        category.id > 0 -> category.name
        else ->
            when {
                (category.id == 0 && type == SourceDataType.DefaultType) -> {
                    // Id 0 with DefaultType ends here, so the next case matches id 0 with
                    // MoviesLastAddedType, or FeaturedMoviesType with any id of zero or below.
                    context.getString(R.string.all_category_caption)
                }

                (category.id == 0 && (type == SourceDataType.DefaultType || type == SourceDataType.MoviesLastAddedType) ||
                        type == SourceDataType.FeaturedMoviesType) -> {
                    var allCategoryName: String? = context.getString(R.string.all_category_caption)
                    var lastAddCategoryString: String? = context.getString(R.string.last_added_caption)
                    val featuredMoviesCategoryName: String? = context.getString(R.string.featured_carousel_movies_caption)
                    when {
                        (category.id == 0 && category.name == "All") -> {
                            if (allCategoryName == null) {
                                allCategoryName = AppDictionaryProvider.dictionary.getStringFromRes("ALL")
                                if (allCategoryName == null) allCategoryName = category.name
                            }
                            // Example: id 0, name "All", MoviesLastAddedType reaches here and
                            // returns the all-category caption.
                            allCategoryName
                        }
                        (category.id == 0 && category.name == "Last Added") -> {
                            if (lastAddCategoryString == null) {
                                lastAddCategoryString = AppDictionaryProvider.dictionary.getStringFromRes("Last Added")
                                if (lastAddCategoryString == null) lastAddCategoryString = category.name
                            }
                            lastAddCategoryString
                        }
                        (category.id == -2) -> {
                            if (featuredMoviesCategoryName == null) {
                                var categoryName = AppDictionaryProvider.dictionary.getStringFromRes("Featured Movies")
                                if (categoryName == null) categoryName = category.name
                                categoryName
                            } else {
                                // Id -2 reaches here only with FeaturedMoviesType, because the
                                // other types in this case need id 0.
                                featuredMoviesCategoryName
                            }
                        }
                        else -> category.name
                    }
                }
                type is SourceDataType.MovieBundleType -> {
                    // Uses the bundle item's name when present, otherwise the fallback string for
                    // the type.
                    type.bundleItem?.name
                        ?: context.getFallbackString(type)
                }
                else -> {
                    context.getFallbackString(type)
                }
            }
    }!!
