/*
 * Starts tv-show data loading for the state's type, passing whether existing data must be rebuilt
 * and whether global search is enabled in app config.
 */
package com.tordanor.android.vod_core.tv_show

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.TV_SHOW_GROUP
import com.tordanor.android.base_core.domain.tv_show.TvShowModel

class TvShowUseCaseFormStartEvent4(private val tvShowUseCase: TvShowUseCase, private val state: TvShowModel.GlobalTvShowModelState) {
    suspend fun invokeSuspend() {
        // Rebuilds when the previous navigation state is outside TV_SHOW_GROUP. It also rebuilds
        // when the previous state was TV_SHOW, the current type is not DefaultType and
        // backFromScreen is null. A non-null backFromScreen therefore keeps data unless the first
        // clause holds.
        val recreateData =
            !TV_SHOW_GROUP.contains(tvShowUseCase.model.previousGlobalState) || (tvShowUseCase.model.tvShowGlobalState.type != SourceDataType.DefaultType && tvShowUseCase.model.previousGlobalState == NavigationItems.TV_SHOW && tvShowUseCase.model.tvShowGlobalState.backFromScreen == null)
        tvShowUseCase.requestData(state.type, recreateData, AppConfigProvider.config.getIsGlobalSearchEnabled())
    }
}
