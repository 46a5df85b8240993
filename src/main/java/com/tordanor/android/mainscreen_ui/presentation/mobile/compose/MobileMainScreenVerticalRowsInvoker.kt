package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import kotlin.reflect.KFunction

// Restarts MobileMainScreenVerticalRows with the same arguments when its scope is invalidated.
internal fun MobileMainScreenVerticalRowsInvoker(
    initialRowPosition: Int,
    initialInsideRowPosition: Int,
    gridContent: ListDto,
    isAutoScrollEnable: Boolean,
    autoScrollInterval: Long,
    onMainActionFunc: KFunction<*>,
    state: LazyListState,
    onTvAction: KFunction<*>,
    onTvShowAction: KFunction<*>,
    onMovieAction: KFunction<*>,
    changedFlags: Int,
) = Function2<Composer, Int, Unit> { composer, _ ->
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
        composer,
        updateChangedFlags(changedFlags or 0b1),
    )
}
