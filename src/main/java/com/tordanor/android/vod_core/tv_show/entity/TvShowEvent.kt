package com.tordanor.android.vod_core.tv_show.entity

import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason

sealed class TvShowEvent : BaseEvent() {
    /**
     * A TV show screen starts: the keys of its paging sources ("2" the rows, "1" the list), whether
     * it goes back to the last position, and the sub-categories it lists.
     */
    data class StartEvent(
        val paging: Map<String, String?>,
        val goToLastPosition: Boolean,
        val parentList: List<TvShowCategory>?,
    ) : TvShowEvent()

    /** As StartEvent, in picture-in-picture. */
    data class StartPipEvent(
        val paging: Map<String, String?>,
        val goToLastPosition: Boolean,
        val parentList: List<TvShowCategory>?,
    ) : TvShowEvent()

    data class RefreshSelectedSeasonEvent(val season: TvShowSeason?) : TvShowEvent()

    /** Another episode is chosen; playerItem is set when it is to be played. */
    data class RefreshSelectedEpisodeEvent(
        val selectedEpisode: TvShowEpisode?,
        val oldSelectEpisode: TvShowEpisode?,
        val playerItem: PlayerItem?,
    ) : TvShowEvent()

    /** The chosen show stands at index in the list shown. */
    data class TvShowSelectEvent(val selectedTvShow: TvShow?, val index: Int) : TvShowEvent()

    /** The episode's stream is to be played. */
    data class TvShowPlayAction(val playerItem: PlayerItem) : TvShowEvent()
}
