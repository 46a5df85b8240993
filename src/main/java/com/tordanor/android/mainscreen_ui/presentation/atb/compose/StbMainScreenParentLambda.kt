/*
 * Holds the fifteen arguments for StbMainScreenParent and replays them, in the same order, each
 * time the instance is invoked from composition. The values are fixed at construction, so a caller
 * that needs different focus, grid content or scroll settings must build a new instance.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose

import android.view.KeyEvent
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupItem
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import kotlin.reflect.KFunction0
import kotlin.reflect.KFunction1

/**
 * Every field is typed, unlike in StbMainScreenContentLambda, so a value of the wrong type is
 * rejected when the instance is built rather than at render time.
 */
internal class StbMainScreenParentLambda(
    private val viewModelMedia: StbMediaViewModel,
    private val onTvActionFunc: KFunction1<Action, Unit>,
    private val onMainActionFunc: KFunction1<Action, Unit>,
    private val movieOnAction: KFunction1<Action, Unit>,
    private val tvShowOnAction: KFunction1<Action, Unit>,
    private val catchupItemFunc: KFunction1<Int, CatchupItem>,
    private val onCatchupAction: KFunction1<Action, Unit>,
    private val contentRequester: FocusRequester,
    private val playerItemStateFlow: KFunction0<*>,
    private val gridContent: ListDto<CommonRowsDataModel>,
    private val initialInsideRowPosition: Int,
    private val initialRowPosition: Int,
    private val isAutoScrollEnable: Boolean,
    private val autoScrollInterval: Long,
    private val onExternalKeyEvents: (KeyEvent?) -> Unit,
) {
    @Composable
    operator fun invoke() {
        StbMainScreenParent(
            viewModelMedia,
            onTvActionFunc,
            onMainActionFunc,
            movieOnAction,
            tvShowOnAction,
            catchupItemFunc,
            onCatchupAction,
            contentRequester,
            playerItemStateFlow,
            gridContent,
            initialInsideRowPosition,
            initialRowPosition,
            isAutoScrollEnable,
            autoScrollInterval,
            onExternalKeyEvents,
        )
    }
}
