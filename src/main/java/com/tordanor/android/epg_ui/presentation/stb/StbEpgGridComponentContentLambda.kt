/*
 * Wraps the STB guide grid's content as a composable lambda object that keeps every argument as a
 * property and passes it unchanged to StbEpgGridComponentContent on each composition.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.entity.HashMapDto
import com.tordanor.android.epg_core.entity.EpgAction
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import kotlinx.coroutines.flow.StateFlow
import kotlin.reflect.KFunction0
import kotlin.reflect.KFunction1

/**
 * All properties are vals fixed at construction, so the values shown change only by building a new
 * instance, except what arrives through the StateFlow that playerItemStateFlow returns and the
 * callbacks.
 */
internal class StbEpgGridComponentContentLambda(
    val initialSelectedId: Int?,
    val selectedId: Int?,
    val daysPoint: Pair<Int, Int?>?,
    val dimensions: ProgramGuidePxDimensions,
    val viewModel: StbMediaViewModel,
    val playerItemStateFlow: KFunction0<StateFlow<DayEntity?>>,
    val source: PagingSource?,
    val constMap: HashMapDto,
    val gridRequester: FocusRequester,
    val previewRequester: FocusRequester,
    val categoryRequester: FocusRequester,
    val onTvAction: KFunction1<CommonAction, Unit>,
    val onEpgAction: KFunction1<EpgAction, Unit>,
    val updateSelectFunc: (Pair<Int?, Int?>) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Arguments are passed by name, one per property, so a new required parameter of
        // StbEpgGridComponentContent needs a matching constructor property here.
        StbEpgGridComponentContent(
            initialSelectedId = initialSelectedId,
            selectedId = selectedId,
            daysPoint = daysPoint,
            dimensions = dimensions,
            viewModel = viewModel,
            playerItemStateFlow = playerItemStateFlow,
            source = source,
            constMap = constMap,
            gridRequester = gridRequester,
            previewRequester = previewRequester,
            categoryRequester = categoryRequester,
            onTvAction = onTvAction,
            onEpgAction = onEpgAction,
            updateSelectFunc = updateSelectFunc,
        )
    }
}
