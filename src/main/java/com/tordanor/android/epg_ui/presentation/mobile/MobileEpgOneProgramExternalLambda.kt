/*
 * Stores the arguments of one of two composable calls behind erased field types and replays that
 * call when invoked with a Composer. The public constructor sets classId 0 for
 * MobileEpgOneProgramExternal, and the internal one sets 1 for
 * MobileMainScreenComponentContentPrepare. invoke casts each field back to the type its
 * constructor took, so the fields only make sense paired with classId.
 */
package com.tordanor.android.epg_ui.presentation.mobile

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.mainscreen_ui.presentation.mobile.compose.MobileMainScreenComponentContentPrepare
import kotlinx.coroutines.flow.StateFlow
import kotlin.reflect.KFunction0
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiStateMain
import kotlin.reflect.KFunction

// Restart lambda shared by two composables; classId selects which one is re-invoked.
class MobileEpgOneProgramExternalLambda : Function2<Composer, Int, Unit> {
    private val classId: Int
    /**
     * Holds a SmartCatchUpProgrammeItem for classId 0 and a MainScreenUiStateMain.Content for
     * classId 1.
     */
    private val foregroundProgram: Any
    /**
     * For classId 1, onClick, getCurrentTimeX and dimensions carry the first, second and third
     * callbacks, so their names fit only classId 0.
     */
    private val onClick: Function<*>
    private val isSelected: Boolean
    /**
     * Cast to a no-argument function returning StateFlow<Long> only for classId 0; classId 1
     * passes it on as it is.
     */
    private val timeFlow: KFunction<*>
    private val getCurrentTimeX: Function<*>
    private val gridStartPoint: Long
    private val dimensions: Any
    /**
     * Change flags replayed on invoke; the Int passed to invoke itself is ignored.
     */
    private val changed: Int

    constructor(
        foregroundProgram: SmartCatchUpProgrammeItem,
        onClick: () -> Unit,
        isSelected: Boolean,
        timeFlow: KFunction<*>,
        getCurrentTimeX: (Long) -> Float,
        gridStartPoint: Long,
        dimensions: ProgramGuidePxDimensions,
        changed: Int
    ) {
        classId = 0
        this.foregroundProgram = foregroundProgram
        this.onClick = onClick
        this.isSelected = isSelected
        this.timeFlow = timeFlow
        this.getCurrentTimeX = getCurrentTimeX
        this.gridStartPoint = gridStartPoint
        this.dimensions = dimensions
        this.changed = changed
    }

    internal constructor(
        timeFlow: KFunction<*>,
        content: MainScreenUiStateMain.Content,
        isSelected: Boolean,
        gridStartPoint: Long,
        firstCallback: KFunction<*>,
        secondCallback: KFunction<*>,
        thirdCallback: KFunction<*>,
        changed: Int
    ) {
        classId = 1
        this.timeFlow = timeFlow
        this.foregroundProgram = content
        this.isSelected = isSelected
        this.gridStartPoint = gridStartPoint
        this.onClick = firstCallback
        this.getCurrentTimeX = secondCallback
        this.dimensions = thirdCallback
        this.changed = changed
    }

    /**
     * Any classId other than 0 takes the second branch, and a field holding the wrong type
     * surfaces only here, as a ClassCastException from the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, i: Int) {
        val content: @Composable () -> Unit = {
            when (classId) {
                0 -> MobileEpgOneProgramExternal(
                    foregroundProgram as SmartCatchUpProgrammeItem,
                    onClick as () -> Unit,
                    isSelected,
                    timeFlow as KFunction0<StateFlow<Long>>,
                    getCurrentTimeX as (Long) -> Float,
                    gridStartPoint,
                    dimensions as ProgramGuidePxDimensions,
                )
                else -> MobileMainScreenComponentContentPrepare(
                    timeFlow,
                    foregroundProgram as MainScreenUiStateMain.Content,
                    isSelected,
                    gridStartPoint,
                    onClick as KFunction<*>,
                    getCurrentTimeX as KFunction<*>,
                    dimensions as KFunction<*>,
                )
            }
        }
        // The composable lambda is called directly with the given composer, and the stored flags
        // get their lowest bit set before being passed on.
        unsafeCast<(Composer, Int) -> Unit>(content).invoke(composer, changed or 1)
    }
}
