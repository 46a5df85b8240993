package com.tordanor.android.epg_ui.presentation.mobile

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiStateMain
import kotlin.reflect.KFunction

// Restart lambda shared by two composables; classId selects which one is re-invoked.
class MobileEpgOneProgramExternalLambda : Function2<Composer, Int, Unit> {
    /**
     * classId 0 re-invokes MobileEpgOneProgramExternal. Any other value re-invokes
     * MobileMainScreenComponentContentPrepare. The fields are loosely typed so both argument sets
     * fit.
     */
    private val classId: Int
    private val foregroundProgram: Any
    private val onClick: Function<*>
    private val isSelected: Boolean
    private val timeFlow: KFunction<*>
    private val getCurrentTimeX: Function<*>
    private val gridStartPoint: Long
    private val dimensions: Any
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

    /**
     * The three callbacks go into the onClick, getCurrentTimeX and dimensions slots. invoke casts
     * them back as KFunction in that same order, so the slot order must match.
     */
    constructor(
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
     * The casts only hold because each constructor fixes classId together with the types it
     * stores.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, i: Int) {
        when (classId) {
            // `changed or 1` sets the lowest changed bit, so the restarted call is not skipped.
            0 -> MobileEpgOneProgramExternal(
                foregroundProgram as SmartCatchUpProgrammeItem,
                onClick as () -> Unit,
                isSelected,
                timeFlow,
                getCurrentTimeX as (Long) -> Float,
                gridStartPoint,
                dimensions as ProgramGuidePxDimensions,
                composer,
                updateChangedFlags(changed or 1)
            )
            else -> MobileMainScreenComponentContentPrepare(
                timeFlow,
                foregroundProgram as MainScreenUiStateMain.Content,
                isSelected,
                gridStartPoint,
                onClick as KFunction<*>,
                getCurrentTimeX as KFunction<*>,
                dimensions as KFunction<*>,
                composer,
                updateChangedFlags(changed or 1)
            )
        }
    }
}
