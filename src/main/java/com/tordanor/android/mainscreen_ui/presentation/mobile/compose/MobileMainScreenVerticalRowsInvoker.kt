package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import kotlin.reflect.KFunction

// Restarts MobileMainScreenVerticalRows with the same arguments when its scope is invalidated.
internal fun MobileMainScreenVerticalRowsInvoker(
    initialRowPosition: Int,
    initialInsideRowPosition: Int,
    gridContent: ListDto<CommonRowsDataModel>,
    isAutoScrollEnable: Boolean,
    autoScrollInterval: Long,
    onMainActionFunc: KFunction<*>,
    state: LazyListState,
    onTvAction: KFunction<*>,
    onTvShowAction: KFunction<*>,
    onMovieAction: KFunction<*>,
    changedFlags: Int,
): (Composer, Int) -> Unit = { composer, _ ->
    val body: @Composable () -> Unit = {
        MobileMainScreenVerticalRows(
            initialRowPosition,
            initialInsideRowPosition,
            gridContent,
            isAutoScrollEnable,
            autoScrollInterval,
            onMainActionFunc,
            state,
            onTvAction,
            onTvShowAction,
            onMovieAction,
        )
    }
    unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changedFlags or 0b1)
}
