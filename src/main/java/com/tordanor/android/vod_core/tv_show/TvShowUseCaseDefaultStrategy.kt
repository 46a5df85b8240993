/*
 * Turns the result of a tv-show stream URL request into a player event for TvShowUseCase. A
 * successful result becomes a PipVideoEvent or a VideoEvent around a PlayerItem, built from the
 * show, the episode and the selection state in tvShowUseCase.model. A connection or no-session
 * error goes to masterBrain instead. Each PlayerItem carries a lambda that fetches a fresh URL for
 * the same trailer or episode. Both the item and that lambda choose trailer or episode by
 * model.isLastRequestetUrlTrailer, so the model must already describe the request that produced
 * this result.
 */
package com.tordanor.android.vod_core.tv_show

import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.getDataSourceNameForTvShow
import com.tordanor.android.base_core.domain.isConnectionError
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.isNoSessionError
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.SimpleMediaData
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.repository.vod.repository.VodRepositoryImpl
import com.tordanor.android.vod_core.tv_show.entity.TvShowUrl

internal class TvShowUseCaseDefaultStrategy(private val tvShowUseCase: TvShowUseCase) {
    suspend fun manageUrlResult(result: DataResult<*>, show: TvShow, episode: TvShowEpisode?, onPipMode: Boolean, seasonId: Int?) {
        // Any status other than SUCCESS is treated as ERROR here. Only connection and no-session
        // errors are sent to masterBrain, and no event is built for an error result.
        if (result.requestStatus != RequestStatus.SUCCESS) {
            // Precondition: a non-SUCCESS status must be RequestStatus.ERROR, otherwise this cast
            // throws before any routing happens; other error kinds end silently at the return.
            if ((result.requestStatus as RequestStatus.ERROR).internalError.isConnectionError() || (result.requestStatus as RequestStatus.ERROR).internalError.isNoSessionError()) {
                val action = BrainAction.ErrorAction(result)
                tvShowUseCase.masterBrain.onAction(action)
            }
            return
        }
        // Both branches fill the PlayerItem with the same values except logoUrl (portrait here,
        // landscape below), isPIPEnable and the refresh lambda. Season name goes to programName,
        // and the selected episode's name, stars and directors go to programStartTime,
        // programEndTime and seasonNumber.
        val event = if (onPipMode) {
            // The picture-in-picture event always sets isPIPEnable to false, and its refresh
            // lambda relies on the use case's new-URL helpers without catching their exceptions
            // here.
            CommonEvent.PipVideoEvent(
                PlayerItem(
                    name = show.name ?: "",
                    mediaUrl = result.data as TvShowUrl,
                    id = show.id,
                    mediaStatisticsType = MediaStatisticsType.TvSHOW,
                    isTrailer = tvShowUseCase.model.isLastRequestetUrlTrailer,
                    latestPosition = if (tvShowUseCase.model.isLastRequestetUrlTrailer) tvShowUseCase.model.trailerPosition else episode?.latestPosition,
                    isBlocked = show.isBlockedByAcl,
                    isPaidItem = !(episode?.free ?: true).isContentAvailable(episode?.purchaseInfo),
                    streamType = StreamType.Vod,
                    sourceDataName = getDataSourceNameForTvShow(tvShowUseCase.model.tvShowGlobalState.type, tvShowUseCase.model.selectedSubCategory.name),
                    logoUrl = show.portraitImageUrl,
                    description = show.description,
                    programName = tvShowUseCase.model.selectedSeasonItem?.name ?: "",
                    programStartTime = tvShowUseCase.model.selectedEpisodeItem?.name ?: "",
                    programEndTime = tvShowUseCase.model.selectedEpisodeItem?.stars ?: "",
                    seasonNumber = tvShowUseCase.model.selectedEpisodeItem?.directors ?: "",
                    isPIPEnable = false,
                ) {
                    // The flag is read when the lambda runs, not when the event is built, so a
                    // later trailer or episode request changes what this refresh fetches.
                    if (tvShowUseCase.model.isLastRequestetUrlTrailer) {
                        // With no episode the id falls back to -1, and the position comes from
                        // trailerPosition rather than from the episode.
                        SimpleMediaData(tvShowUseCase.getTvShowTrailerNewUrl(showID = show.id), episode?.id ?: -1, tvShowUseCase.model.trailerPosition)
                    } else {
                        // seasonId is passed through as given and may be null; the position is the
                        // episode's latestPosition, or null without an episode.
                        SimpleMediaData(tvShowUseCase.getTvShowEpisodeNewUrl(show.id, episode?.id ?: -1, seasonId), episode?.id ?: -1, episode?.latestPosition)
                    }
                })

        } else {
            // In this branch onPipMode is false, so isPIPEnable is always false here too.
            CommonEvent.VideoEvent(
                PlayerItem(
                    name = show.name ?: "",
                    mediaUrl = result.data as TvShowUrl,
                    id = show.id,
                    mediaStatisticsType = MediaStatisticsType.TvSHOW,
                    isTrailer = tvShowUseCase.model.isLastRequestetUrlTrailer,
                    latestPosition = if (tvShowUseCase.model.isLastRequestetUrlTrailer) tvShowUseCase.model.trailerPosition else episode?.latestPosition,
                    isBlocked = show.isBlockedByAcl,
                    isPaidItem = !(episode?.free ?: true).isContentAvailable(episode?.purchaseInfo),
                    streamType = StreamType.Vod,
                    sourceDataName = getDataSourceNameForTvShow(tvShowUseCase.model.tvShowGlobalState.type, tvShowUseCase.model.selectedSubCategory.name),
                    logoUrl = show.landscapeImageUrl,
                    description = show.description,
                    programName = tvShowUseCase.model.selectedSeasonItem?.name ?: "",
                    programStartTime = tvShowUseCase.model.selectedEpisodeItem?.name ?: "",
                    programEndTime = tvShowUseCase.model.selectedEpisodeItem?.stars ?: "",
                    seasonNumber = tvShowUseCase.model.selectedEpisodeItem?.directors ?: "",
                    isPIPEnable = onPipMode
                ) {
                    // Calls the repository directly, which needs the concrete VodRepositoryImpl.
                    // Any exception, including a failed cast, is caught and turned into a
                    // TvShowUrl with a null link and episode id or -1.
                    try {
                        if (tvShowUseCase.model.isLastRequestetUrlTrailer) {
                            (tvShowUseCase.repository as VodRepositoryImpl).netDataSource.api.getTvShowTrailerUrl(show.id)
                        } else {
                            (tvShowUseCase.repository as VodRepositoryImpl).getTvShowEpisodeUrl(
                                show.id,
                                episode?.id ?: -1,
                                seasonId
                            )
                        }
                    } catch (e: Exception) {
                        // On a failed request fall back to a URL without a link
                        DataResult.Companion.success(TvShowUrl(null, episode?.id ?: -1))
                    }.let { result: DataResult<out MediaUrl> ->
                        SimpleMediaData(
                            result.data,
                            episode?.id ?: -1,
                            if (tvShowUseCase.model.isLastRequestetUrlTrailer) tvShowUseCase.model.trailerPosition else episode?.latestPosition
                        )
                    }
                }
            )
        }

        // The event is published only for successful results.
        tvShowUseCase.refreshEvent(event)
    }
}
