/*
 * Maps fixed English phrases to string resources and resolves them through the application, so the
 * text comes from the app's resources; a phrase that is not in the map yields an empty string.
 */
package com.tordanor.android.utils

import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.base_core.domain.dictionary.AppDictionary
import com.tvalb.android.R

class DictionaryTordanor(val applicationTordanor: ApplicationTordanor) : AppDictionary {

    /**
     * Keys must match the caller's text exactly; "$1%s" is literal text here, because a dollar
     * sign followed by a digit is not a Kotlin template.
     */
    val ids = hashMapOf(
        "ALL" to R.string.all_category_caption,
        "Others" to R.string.others_category_caption,
        "There are no items in this category" to R.string.no_items_in_category,
        "Undefined" to R.string.undefined,
        "Date added: $1%s" to R.string.date_added,
        "Last Added" to R.string.last_added_caption,
        "Featured TV Channels" to R.string.featured_carousel_tv_channels_caption,
        "Featured Movies" to R.string.featured_carousel_movies_caption,
        "Sorry, channel is unavailable" to R.string.channel_unavailable,
        "OFF" to R.string.subtitles_off,
        "Live Channels You May Like" to R.string.live_channels_you_may_like,
        "Movies You May Like" to R.string.mainscreen_recommended_movie_header,
        "Movies Extras" to R.string.movies_bundles_header,
        "TV Shows Extras" to R.string.tv_shows_bundles_header,
        "TV Channels Extras" to R.string.channels_bundles_header,
        "See All" to R.string.see_all
    )

    /**
     * Extra arguments are spread into getString as format arguments; "See All" resolves
     * R.string.see_all, and any unmapped key returns "" without touching resources.
     */
    override fun getStringFromRes(param: String, vararg p: String): String = ids[param]?.let { applicationTordanor.getString(it, *p) } ?: ""

}
