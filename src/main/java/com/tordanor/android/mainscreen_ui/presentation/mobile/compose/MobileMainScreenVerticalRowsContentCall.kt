package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import kotlin.reflect.KFunction

// Restarts MobileMainScreenVerticalRowsContent with the same arguments when its scope is invalidated.
internal fun MobileMainScreenVerticalRowsContentCall(
    bundlesItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    liveEventsItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    movieItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    tvItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    tvShowItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    vodContinueItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    partnersProductItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    initialRowPosition: Int,
    initialInsideRowPosition: Int,
    gridContent: ListDto<CommonRowsDataModel>,
    isAutoScrollEnable: Boolean,
    autoScrollInterval: Long,
    state: LazyListState,
    onMainActionFunc: KFunction<*>,
    identification: NavigationItems,
    movieOnAction: KFunction<*>,
    tvShowOnAction: KFunction<*>,
    tvOnAction: KFunction<*>,
    changedFlags: Int,
    changedFlags1: Int,
): (Composer, Int) -> Unit = { composer, _ ->
    val body: @Composable () -> Unit = {
        MobileMainScreenVerticalRowsContent(
            bundlesItemClick,
            liveEventsItemClick,
            movieItemClick,
            tvItemClick,
            tvShowItemClick,
            vodContinueItemClick,
            partnersProductItemClick,
            initialRowPosition,
            initialInsideRowPosition,
            gridContent,
            isAutoScrollEnable,
            autoScrollInterval,
            state,
            onMainActionFunc,
            identification,
            movieOnAction,
            tvShowOnAction,
            tvOnAction,
        )
    }
    unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changedFlags or 0b1)
}
