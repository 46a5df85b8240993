package com.tordanor.android.base_ui.compose.common

import android.content.Context
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tvalb.android.R

/** A movie's first info line: its running time ("1 h 45 min"); empty without one. */
fun formLabelStringForMovie(movie: Movie, context: Context): String {
    val length = movie.length
    if (length.isNullOrEmpty()) return ""
    val millis = DateFormatUtils.getMillisFromVideoTimeString(length)
    if (millis <= 0L) return ""
    return DateFormatUtils.getHoursMinuteFromMillis(
        millis,
        context.getString(R.string.hour_marker),
        context.getString(R.string.minute_marker),
    )
}

/** A live event's first info line: its start day and time ("Tue, 15 Dec, 18:30"); empty without a start. */
fun formLabelStringForLiveEvent(liveEvent: LiveEvent, context: Context): String {
    val start = DateFormatUtils.parseFromStringToZDataFormat(liveEvent.startTime.orEmpty(), true)
    if (start <= 0L) return ""
    return DateFormatUtils.formEpgHeaderDateString(context, start) + ", " + DateFormatUtils.formTimeString(context, start)
}

/** A season's first info line: the show's name and the season's number ("Show, Season 2"). */
fun formLabelStringForSeason(season: TvShowSeason, context: Context, tvShow: TvShow?): String {
    val number = season.displayNumber?.let { context.getString(R.string.season_number, it) }
    return listOfNotNull(tvShow?.name?.takeIf { it.isNotEmpty() }, number).joinToString(", ")
}
