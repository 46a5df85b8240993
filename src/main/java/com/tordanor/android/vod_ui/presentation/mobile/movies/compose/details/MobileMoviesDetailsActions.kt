package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.details

import android.content.res.Resources
import androidx.compose.foundation.ScrollState
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import kotlin.reflect.KFunction1

/** The "more like this" row's "see all": back to the list the movie was chosen from. */
internal fun seeAllClick(onActionFunc: KFunction1<BaseAction, Unit>): () -> Unit =
    { onActionFunc.invoke(MovieAction.OnBackAction(null, null, false)) }

/** The details header's back arrow: back to the screen the movie was chosen from. */
internal fun contentSeeAllClick(onActionFunc: KFunction1<BaseAction, Unit>): () -> Unit =
    { onActionFunc.invoke(MovieAction.OnBackAction(null, null, false)) }

/** The header background's opacity: the part of fadeHeight scrolled so far (above 1 once past it). */
internal fun isBgVisiblePercent(scrollState: ScrollState, fadeHeight: Dp): () -> Float =
    { scrollState.value / (fadeHeight.value * Resources.getSystem().displayMetrics.density) }

/** A movie's statistics kind, as its page view reports it. */
internal val Movie.mediaStatisticsType: MediaStatisticsType
    get() = MediaStatisticsType.Movies

/** Whether the movie has a trailer to play. */
internal val Movie.trailerPresent: Boolean
    get() = !trailerUrl.isNullOrEmpty()
