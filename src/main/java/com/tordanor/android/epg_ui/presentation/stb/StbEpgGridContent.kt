/*
 * Replays a StbEpgGrid call with the twelve arguments captured at the original call, as the
 * restart lambda the composer runs when that group must recompose. The composer's p2 flag word is
 * not read; only the stored changed value reaches the grid.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import kotlin.reflect.KFunction

class `StbEpgGridKt$StbEpgGrid$2`(
    val dimensions: ProgramGuidePxDimensions,
    val viewModel: StbMediaViewModel,
    val playerItemStateFlow: KFunction<*>,
    val onEpgAction: KFunction<*>,
    val channelsCount: Int,
    val twoHoursIntervalsCount: Int,
    val daysPoint: Pair<*, *>,
    val gridRequester: FocusRequester,
    val previewRequester: FocusRequester,
    val categoryRequester: FocusRequester,
    val onTvAction: KFunction<*>,
    val initialSelectedId: Int?,
    val changed: Int,
    val changed1: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The body is rebuilt from the stored fields on each run, so the replayed grid sees the values
     * of the call that created this object.
     */
    override fun invoke(p1: Composer, p2: Int) {
        // The first flag word gets its low bit set before being passed on; the second one
        // (defaults) has nothing to fill, every argument being passed.
        val body: @Composable () -> Unit = {
            StbEpgGrid(dimensions, viewModel, playerItemStateFlow, onEpgAction, channelsCount, twoHoursIntervalsCount, daysPoint, gridRequester, previewRequester, categoryRequester, onTvAction, initialSelectedId)
        }
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(p1, changed or 0b0001)
    }
}
