/*
 * Builds slash-separated data source names from a content header and either a category name or a
 * type's defaultName. The Movie, Tv and TvShow builders share one rule: SearchType and DefaultType
 * get the content header, and every other type falls under Home. Catchup and live-event names
 * ignore both arguments.
 */
package com.tordanor.android.base_core.domain

private val homeHeader = "Home"

private val tvHeader = "Tv"
private val movieHeader = "Movie"
private val tvShowHeader = "TvShow"
private val catchupsHeader = "Catchups"
private val liveEventsHeader = "LiveEvents"

private val divider = "/"

/**
 * Example: (DefaultType, "Action") gives "Movie/Action", while any non-search, non-default type
 * gives "Home/" plus its defaultName. For SearchType, categoryName is ignored.
 */
fun getDataSourceNameForMovie(type: SourceDataType, categoryName: String): String {
    return when {
        type == SourceDataType.SearchType -> {
            movieHeader + divider + SourceDataType.SearchType.defaultName
        }
        type == SourceDataType.DefaultType -> {
            movieHeader + divider + categoryName
        }
        else -> {
            // Here the movie header is dropped, so a type reached through Movie, Tv or TvShow
            // yields the same "Home/..." string.
            homeHeader + divider + type.defaultName
        }
    }
}

fun getDataSourceNameForTv(type: SourceDataType, categoryName: String): String {
    return when {
        type == SourceDataType.SearchType -> {
            tvHeader + divider + SourceDataType.SearchType.defaultName
        }
        type == SourceDataType.DefaultType -> {
            tvHeader + divider + categoryName
        }
        else -> {
            homeHeader + divider + type.defaultName
        }
    }
}

fun getDataSourceNameForTvShow(type: SourceDataType, categoryName: String): String {
    return when {
        type == SourceDataType.SearchType -> {
            tvShowHeader + divider + SourceDataType.SearchType.defaultName
        }
        type == SourceDataType.DefaultType -> {
            tvShowHeader + divider + categoryName
        }
        else -> {
            homeHeader + divider + type.defaultName
        }
    }
}

/**
 * Both parameters are unused, so every call returns "Catchups".
 */
fun getDataSourceNameForCatchup(
    type: SourceDataType,
    categoryName: String,
): String = catchupsHeader

fun getDataSourceNameForLiveEvents(
    type: SourceDataType,
    categoryName: String,
): String {
    // This is a constant result; any type and category give "LiveEvents".
    return liveEventsHeader
}
