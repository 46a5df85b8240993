package com.tordanor.android.base_core.domain.tv_show

import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.vod.VodProgressDto

/** What the TV show screens ask of their use case. */
sealed class TvShowAction : BaseAction() {

    /** The screen starts: its state is sent again. */
    data object InitialAction : TvShowAction()

    /** The screen starts in picture-in-picture. */
    data object InitialPipAction : TvShowAction()

    data object StartAction : TvShowAction()

    data object StartPipAction : TvShowAction()

    /**
     * Moves to another screen: its state, the episode, show and season chosen, the screen to go
     * back to, whether the trailer plays, the categories, and whether the app navigates there.
     */
    data class UpdateModelAction(
        val state: TvShowModel.GlobalTvShowModelState,
        val selectedEpisode: TvShowEpisode?,
        val selectedTvShow: TvShow?,
        val selectedSeason: TvShowSeason?,
        val newStackItem: NavigationItems?,
        val isTrailerActive: Boolean,
        val mainCategory: TvShowCategory?,
        val subCategory: TvShowCategory?,
        val isNeedNavigate: Boolean = true,
        val searchString: String? = null,
        val isNeedSavePrevNavItem: Boolean = false,
        val isDetailsComonentNeedWorkWithItem: Boolean = false,
    ) : TvShowAction()

    /** A show is chosen; with isNeedLoadEnvironment its seasons and episodes are loaded. */
    data class SelectTvShowAction(val tvShow: TvShow?, val isNeedLoadEnvironment: Boolean) : TvShowAction()

    /** A season of the show parentTvShowId is chosen. */
    data class SelectTvShowSeason(
        val parentTvShowId: Int?,
        val tvShowSeason: TvShowSeason?,
        val isNeedRefresh: Boolean = true,
        val forceClearEpisode: Boolean = false,
        val newSelectedEpisode: TvShowEpisode? = null,
    ) : TvShowAction()

    data class SelectTvShowEpisode(val tvShowEpisode: TvShowEpisode?) : TvShowAction()

    /** The chosen episode's (or trailer's) stream is asked for. */
    data object RequestUrlAction : TvShowAction()

    data class UpdateFavoriteState(val tvShow: TvShow, val position: Int?, val isRefreshEnable: Boolean) : TvShowAction()

    /** The player reports how far the episode was watched. */
    data class UpdateWatchedData(
        val currentPosition: Long?,
        val duration: Long?,
        val selectedEpisode: TvShowEpisode?,
        val selectedSeason: TvShowSeason?,
        val selectTvShow: TvShow?,
        val isFinished: Boolean,
    ) : TvShowAction()

    /** Back from a screen; progressDto is the player's progress when leaving it. */
    data class OnBackAction(val progressDto: VodProgressDto? = null, val isWithNavigate: Boolean = false) : TvShowAction()

    data class RequestTvShowEpisodes(val tvShowId: String?, val seasonId: Int?) : TvShowAction()

    data class RequestTvShowEpisodeUrl(
        val tvShow: TvShow?,
        val tvShowEpisodeId: Int?,
        val seasonId: Int?,
        val isPip: Boolean,
    ) : TvShowAction()

    data class OnBundleClickAction(val bundle: BundleItem) : TvShowAction()
}
