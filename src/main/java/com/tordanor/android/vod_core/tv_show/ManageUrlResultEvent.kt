/*
 * Fetches a playback URL for a tv show, choosing the trailer or the episode according to
 * model.isLastRequestetUrlTrailer. It then packs the URL with an episode id and a resume position
 * into SimpleMediaData.
 */
package com.tordanor.android.vod_core.tv_show

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.media.SimpleMediaData
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.repository.vod.repository.VodRepositoryImpl
import com.tordanor.android.vod_core.tv_show.entity.TvShowUrl

suspend fun manageUrlResultEvent(tsuc: TvShowUseCase, tvShow: TvShow, tvShowEpisode: TvShowEpisode?, seasonId: Int?): SimpleMediaData {
    val resultUrlEvent = try {
        if (tsuc.model.isLastRequestetUrlTrailer) {
            (tsuc.repository as VodRepositoryImpl).netDataSource.api.getTvShowTrailerUrl(tvShow.id)
        } else tsuc.repository.getTvShowEpisodeUrl(tvShow.id, tvShowEpisode?.id ?: -1, seasonId)
    } catch (e: Exception) {
        // A failed request becomes a success carrying a null URL, so callers get SimpleMediaData
        // instead of an exception; -1 stands in for a missing episode id.
        DataResult.success(TvShowUrl(null, tvShowEpisode?.id ?: -1))
    }

    // The position is trailerPosition for trailers, otherwise the episode's latestPosition, which
    // is null when there is no episode.
    return SimpleMediaData(resultUrlEvent.data as MediaUrl?, tvShowEpisode?.id ?: -1, if (tsuc.model.isLastRequestetUrlTrailer) tsuc.model.trailerPosition else tvShowEpisode?.latestPosition)
}
