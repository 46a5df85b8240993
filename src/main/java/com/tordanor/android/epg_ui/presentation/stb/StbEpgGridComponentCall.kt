/*
 * Holds every argument of one composable call so the call can be replayed when the composer
 * restarts its group. One class serves two targets, each with its own constructor: classId 0
 * replays StbEpgGridComponentImplNew, and classId 1 replays MobileProgramBlockCellNewNew. invoke
 * does not read p2; it relies only on the flag words stored at construction.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.epg_ui.presentation.TimeIntervalParams
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.epg_ui.presentation.mobile.MobileProgramBlockCellNewNew
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction0
import kotlinx.coroutines.flow.StateFlow

// classId 0 recomposes the STB grid component, classId 1 a mobile program block cell.
class `StbEpgGridKt$StbEpgGridComponentImplNew$7` : Function2<Composer, Int, Unit> {
    /**
     * Selects the target composable. Only the constructors set it, to 0 or 1.
     */
    val classId: Int
    val currentTimeTopPartWidthPx: Int
    val channelsCount: Int
    val twoHoursIntervalsCount: Int
    /**
     * Function values whose real signature differs by mode; each branch of invoke casts them back
     * to its own types.
     */
    val getCurrentTimeX: Function1<*, *>
    val getCurrentTimeXNew: Function1<*, *>
    /**
     * The Any? slots are reused across modes. In mode 1, modifier holds the EpgItem, dimensions
     * the onClick function reference, initialSelectedId the canGetFocus function and gridRequester
     * the interval params.
     */
    val modifier: Any?
    val dimensions: Any?
    val initialSelectedId: Any?
    val gridRequester: Any?
    val changed: Int
    val default: Int

    constructor(
        currentTimeTopPartWidthPx: Int,
        channelsCount: Int,
        twoHoursIntervalsCount: Int,
        getCurrentTimeX: Function1<*, *>,
        getCurrentTimeXNew: Function1<*, *>,
        item: EpgItem,
        onClick: KFunction<*>,
        canGetFocus: Function1<*, *>,
        intervalParams: TimeIntervalParams,
        changed: Int,
        default: Int
    ) {
        // Mobile cell constructor. Its arguments are stored in slots named for the grid's
        // arguments, as the field notes above list.
        classId = 1
        this.currentTimeTopPartWidthPx = currentTimeTopPartWidthPx
        this.channelsCount = channelsCount
        this.twoHoursIntervalsCount = twoHoursIntervalsCount
        this.getCurrentTimeX = getCurrentTimeX
        this.getCurrentTimeXNew = getCurrentTimeXNew
        this.modifier = item
        this.dimensions = onClick
        this.initialSelectedId = canGetFocus
        this.gridRequester = intervalParams
        this.changed = changed
        this.default = default
    }

    /**
     * Grid constructor; every slot holds the value of the same name.
     */
    constructor(
        modifier: Modifier,
        dimensions: ProgramGuidePxDimensions,
        getCurrentTimeX: Function1<*, *>,
        getCurrentTimeXNew: Function1<*, *>,
        currentTimeTopPartWidthPx: Int,
        channelsCount: Int,
        twoHoursIntervalsCount: Int,
        initialSelectedId: Int?,
        gridRequester: FocusRequester,
        changed: Int,
        default: Int
    ) {
        classId = 0
        this.modifier = modifier
        this.dimensions = dimensions
        this.getCurrentTimeX = getCurrentTimeX
        this.getCurrentTimeXNew = getCurrentTimeXNew
        this.currentTimeTopPartWidthPx = currentTimeTopPartWidthPx
        this.channelsCount = channelsCount
        this.twoHoursIntervalsCount = twoHoursIntervalsCount
        this.initialSelectedId = initialSelectedId
        this.gridRequester = gridRequester
        this.changed = changed
        this.default = default
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Composer, p2: Int) {
        // Each branch casts the Any? slots back to the types its constructor stored. A slot with a
        // different type fails with ClassCastException, but only when the body runs.
        when (classId) {
            0 -> {
                // Here the low bit is set on changed and default passes through unchanged (every
                // argument is passed).
                val body: @Composable () -> Unit = {
                    StbEpgGridComponentImplNew(
                        modifier as Modifier,
                        dimensions as ProgramGuidePxDimensions,
                        getCurrentTimeX as (Long) -> Float,
                        getCurrentTimeXNew as (Long) -> Float,
                        currentTimeTopPartWidthPx,
                        channelsCount,
                        twoHoursIntervalsCount,
                        initialSelectedId as Int?,
                        gridRequester as FocusRequester,
                    )
                }
                // Example: a stored changed of 0b0110 is passed on as 0b0111.
                unsafeCast<(Composer, Int) -> Unit>(body).invoke(p1, changed or 0b0001)
            }
            else -> {
                // Here changed is the cell's last argument and the low bit is set on default, the
                // cell's flags.
                val body: @Composable () -> Unit = {
                    MobileProgramBlockCellNewNew(
                        currentTimeTopPartWidthPx,
                        channelsCount,
                        twoHoursIntervalsCount,
                        getCurrentTimeX as (Any) -> Unit,
                        getCurrentTimeXNew as (EpgItem) -> Unit,
                        modifier as EpgItem,
                        dimensions as KFunction0<StateFlow<Long>>,
                        initialSelectedId as (Long) -> Float,
                        gridRequester as TimeIntervalParams,
                        changed,
                    )
                }
                // Example: a stored default of 0b0100 is passed on as 0b0101, while changed
                // travels as an ordinary argument of the cell.
                unsafeCast<(Composer, Int) -> Unit>(body).invoke(p1, default or 0b0001)
            }
        }
    }
}
