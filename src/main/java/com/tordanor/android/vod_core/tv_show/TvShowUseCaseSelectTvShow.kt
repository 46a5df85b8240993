package com.tordanor.android.vod_core.tv_show

import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.repository.vod.repository.VodRepositoryImpl
import kotlin.coroutines.cancellation.CancellationException

/**
 * Another show is chosen on the details screen: it becomes the selected show with no season or
 * episode chosen, and its seasons or episodes are loaded.
 */
internal fun TvShowUseCase.selectTvShow(tvShow: TvShow?, withExoPlayer: Boolean, isPip: Boolean) {
    model.selectedTvShowItem = tvShow
    model.selectedSeasonItem = null
    model.selectedEpisodeItem = null
    refreshTvShowEnvironmentIfNeeded(tvShow)
}

/** A fresh stream of the show's trailer; null when the request fails. */
internal suspend fun TvShowUseCase.getTvShowTrailerNewUrl(showID: Int): MediaUrl? = try {
    (repository as VodRepositoryImpl).netDataSource.api.getTvShowTrailerUrl(showID).data
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    null
}

/** A fresh stream of the episode; null when the request fails. */
internal suspend fun TvShowUseCase.getTvShowEpisodeNewUrl(showId: Int, episodeId: Int, seasonId: Int?): MediaUrl? = try {
    repository.getTvShowEpisodeUrl(showId, episodeId, seasonId).data
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    null
}
