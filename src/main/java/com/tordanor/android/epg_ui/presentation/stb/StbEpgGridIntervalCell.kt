/*
 * Draws one indexed cell of a grid row or of the timeline, with classId choosing what to draw.
 * Mode 0 draws an STB timeline interval, mode 1 a mobile channel cell, and any other id a mobile
 * timeline interval. invoke unpacks the index, composer and flag word from its untyped arguments
 * and passes them to one method. That method runs the shared skip check, then the mode's body. The
 * meaning of the private constructor's slots depends on which public constructor was used.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.epg_ui.presentation.mobile.MobileChannelCell
import com.tordanor.android.epg_ui.presentation.mobile.MobileTimeLineInterval
import com.tordanor.android.epg_ui.presentation.mobile.environments.MobileEpgController
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions

// classId 0 draws an STB timeline interval, 1 a mobile channel cell, others a mobile timeline interval.
class `StbEpgGridKt$StbEpgGridComponentImplNew$6$8` private constructor(
    val dimensions: Any,
    val paddingInDp: Float,
    val epgController: Any,
    val classId: Int
) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * Mobile channel-cell constructor. The dimensions slot holds the controller, and the
     * epgController slot holds the canGetFocus function, which mode 1 casts to (EpgItem) -> Unit.
     */
    constructor(controller: MobileEpgController, paddingInDp: Float, canGetFocus: Function1<*, *>) :
            this(controller, paddingInDp, canGetFocus, 1)

    /**
     * Timeline constructor. The caller picks classId: 0 for the STB timeline, or any id other than
     * 0 and 1 for the mobile one. With 1, mode 1 would cast dimensions to MobileEpgController.
     */
    constructor(dimensions: ProgramGuidePxDimensions, epgController: Any, paddingInDp: Float, classId: Int) :
            this(dimensions as Any, paddingInDp, epgController, classId)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        invokeArticleCell(index = (p1 as Number).toInt(), composer = p2 as Composer, changed = (p3 as Number).toInt())
    }


    private fun invokeArticleCell(
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // Same flag check as the grid cells. An empty slot in bits 1 to 3 is filled with 0b0100 or
        // 0b0010 from composer.changed(index), and the body is skipped only when the masked flags
        // equal 0b10010 while the composer skips.
        val dirty = if ((changed and 0b1110) == 0) changed or (if (composer.changed(index)) 0b0100 else 0b0010) else changed
        if ((dirty and 0b1011011) == 0b10010 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        when (classId) {
            0 -> {
                // index must be a valid position in dimensions.intervals. The controller's time
                // flow is passed as a function reference, not as a value.
                val body: @Composable () -> Unit = {
                    StbTimeLineInterval(
                        Modifier,
                        (dimensions as ProgramGuidePxDimensions).intervals[index],
                        (epgController as StbEpgController)::timeFlow,
                        paddingInDp.dp,
                    )
                }
                unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, 6)
            }
            1 -> {
                // The interaction source is remembered in its own replaceable group. The same
                // instance therefore survives recomposition of the cell, and a new one is made
                // only when the slot is empty.
                composer.startReplaceableGroup(-1590746330)
                val remembered = composer.rememberedValue()
                val interactionSource = (if (remembered === Composer.Empty) MutableInteractionSource().also { composer.updateRememberedValue(it) } else remembered) as MutableInteractionSource
                composer.endReplaceableGroup()

                val currentMobileEpgController = dimensions as MobileEpgController
                // With a null source, currentEpg is null and no channel cell is drawn.
                val currentEpg = currentMobileEpgController.source?.run {
                    getDataList().let { it[index] as EpgItem }
                }
                // Padding goes on the top and end only, with the bottom set to zero. The
                // controller's epg state is passed as a function reference.
                currentEpg?.let {
                    @Suppress("UNCHECKED_CAST")
                    val body: @Composable () -> Unit = {
                        MobileChannelCell(
                            Modifier,
                            interactionSource,
                            it,
                            currentMobileEpgController::epgState,
                            PaddingValues(top = paddingInDp.dp, end = paddingInDp.dp, bottom = 0.dp),
                            epgController as (EpgItem) -> Unit,
                        )
                    }
                    unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, 54)
                }
            }
            else -> {
                // Same as mode 0, but with the mobile timeline composable and the mobile
                // controller's time flow.
                val body: @Composable () -> Unit = {
                    MobileTimeLineInterval(
                        Modifier,
                        (dimensions as ProgramGuidePxDimensions).intervals[index],
                        (epgController as MobileEpgController)::timeFlow,
                        paddingInDp.dp,
                    )
                }
                unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, 6)
            }
        }
    }

}
