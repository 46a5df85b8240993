package com.tordanor.android.vod_core.tv_show

import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.tv_show.TvShowRequestModel
import com.tordanor.android.base_core.paging.ErrorPagingWrapper
import com.tordanor.android.base_core.paging.PagingWrapper
import com.tordanor.android.base_core.paging.SuccessPagingWrapper
import com.tordanor.android.live_events_core.paging.PagingLiveEventsRequest
import com.tordanor.android.vod_core.tv_show.paging.PagingTvShowEpisodeRequestOptions
import com.tordanor.android.vod_core.tv_show.paging.PagingTvShowSeasonRequestOptions
import kotlin.coroutines.cancellation.CancellationException

/**
 * A page of the server's answer as the pager takes it: a Content page, or a plain list (the whole
 * list in one page). A failure (thrown or answered) goes to masterBrain and gives an error page.
 */
private suspend fun TvShowUseCase.toPagingWrapper(page: Int, pageSize: Int, load: suspend () -> DataResult<*>): PagingWrapper<Any?> {
    val result = try {
        load()
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        DataResult.error<Any>(e.message, null, e)
    }
    if (result.requestStatus != RequestStatus.SUCCESS) {
        masterBrain.onAction(BrainAction.ErrorAction(result))
        return ErrorPagingWrapper(page)
    }
    return when (val data = result.data) {
        is Content<*> -> {
            val items = data.content.orEmpty()
            SuccessPagingWrapper(page == 0, data.last ?: (items.size < pageSize), items, page, data.totalElements ?: items.size)
        }
        is List<*> -> SuccessPagingWrapper(page == 0, data.size < pageSize, data, page, page * pageSize + data.size)
        else -> SuccessPagingWrapper(page == 0, true, emptyList(), page, 0)
    }
}

/** Loads a page of a TV show list of the given source type. */
class TvShowRequest(private val tvShowUseCase: TvShowUseCase) {
    suspend operator fun invoke(requestModel: TvShowRequestModel, sourceDataType: SourceDataType): Any =
        tvShowUseCase.toPagingWrapper(requestModel.page, requestModel.count) {
            tvShowUseCase.repository.getTvShowPage(requestModel, sourceDataType)
        }
}

/** Loads a page of a show's seasons. */
class TvShowSeasonRequest(private val tvShowUseCase: TvShowUseCase) : PagingLiveEventsRequest<PagingTvShowSeasonRequestOptions> {
    override suspend fun request(options: PagingTvShowSeasonRequestOptions, page: Int, pageSize: Int): Any =
        tvShowUseCase.toPagingWrapper(page, pageSize) {
            tvShowUseCase.repository.getTvShowSeasons(
                options.tvShowId,
                TvShowRequestModel(pageSize, page, options.q, options.sort, 0),
            )
        }
}

/** Loads a page of a show's episodes, of one season when the options name it. */
class TvShowEpisodeRequest(private val tvShowUseCase: TvShowUseCase) : PagingLiveEventsRequest<PagingTvShowEpisodeRequestOptions> {
    override suspend fun request(options: PagingTvShowEpisodeRequestOptions, page: Int, pageSize: Int): Any =
        tvShowUseCase.toPagingWrapper(page, pageSize) {
            tvShowUseCase.repository.getTvShowEpisodes(
                options.tvShowId,
                TvShowRequestModel(pageSize, page, options.q, options.sort, 0),
                options.seasonId,
            )
        }
}
