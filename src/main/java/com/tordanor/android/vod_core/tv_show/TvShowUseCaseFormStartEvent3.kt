/*
 * Requests category data for the model's selected main category, never as the all-categories
 * request, and sends a null categories list as an empty one.
 */
package com.tordanor.android.vod_core.tv_show

import com.tordanor.android.base_core.domain.tv_show.TvShowCategory

class TvShowUseCaseFormStartEvent3(private val tvShowUseCase: TvShowUseCase, private val categories: List<TvShowCategory>?) {
    suspend fun invokeSuspend() {

        val isAll = false

        val cats =
            categories ?: listOf()

        tvShowUseCase.requestDataCategory(isAll, cats, tvShowUseCase.model.selectedMainCategory)
    }
}
