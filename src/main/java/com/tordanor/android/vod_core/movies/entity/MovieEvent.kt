package com.tordanor.android.vod_core.movies.entity

import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.movie.Movie

sealed class MovieEvent : BaseEvent() {
    /**
     * A movies screen starts: the keys of its paging sources (by CATEGORY_ITEMS_KEY and
     * PAGING_ITEMS_KEY), whether it goes back to the last position, and the categories it lists.
     */
    data class StartEvent(
        val paging: Map<String, String?>,
        val goToLastPosition: Boolean,
        val parentList: List<BaseCategory>,
    ) : MovieEvent()

    /** Another movie is chosen; playerItem is set when its stream is to be played. */
    data class RefreshSelectMovieEvent(val movie: Movie?, val oldMovie: Movie?, val playerItem: PlayerItem?) : MovieEvent()

    /** A movie's (or its trailer's) stream came back. */
    data class UrlAvailable(val mediaUrl: MovieUrl?, val movie: Movie, val isTrailer: Boolean) : MovieEvent()
}
