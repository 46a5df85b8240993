/*
 * Requests tv-show category data for the main state with no selected main category. It asks for
 * all categories unless the state says it was opened from the shows screen.
 */
package com.tordanor.android.vod_core.tv_show

import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowModel

class TvShowUseCaseFormStartEvent2(private val tvShowUseCase: TvShowUseCase, private val categories: List<TvShowCategory>?, private val state: TvShowModel.GlobalTvShowModelState) {
    suspend fun invokeSuspend() {
        // state must be GlobalTvShowModelState.Main or this cast throws; a null categories list is
        // sent as empty.
        val isAll = !(state as TvShowModel.GlobalTvShowModelState.Main).isFromShowsScreen

        val cats =
            categories ?: listOf()

        tvShowUseCase.requestDataCategory(isAll, cats, null)
    }
}
