/*
 * Fills the program guide scope with its five sections in order: program blocks, channel column,
 * timeline, current-time marker and top corner. Each section gets a count or a time source, helper
 * objects for item positions and visible indexes, and a composable body wrapped in
 * ComposableLambdaImpl. Every helper captures the same dimensions and controller, so the indexes
 * one helper produces match those the others read.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.layout.`LayoutKt$materializerOf$1`
import coil.util._Bitmaps
import com.tordanor.android.epg_ui.presentation.mobile.`MobileEpgScreenKt$MobileEpgScreen$4`
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuideScope

class `StbEpgGridKt$StbEpgGridComponentImplNew$6`(
    val channelsCount: Int,
    val twoHoursIntervalsCount: Int,
    val currentTimeLambda: Function0<*>,
    val dimensions: ProgramGuidePxDimensions,
    val epgController: StbEpgController,
    val getCurrentTimeX: Function1<*, *>,
    val paddingInDp: Float,
    val getCurrentTimeXNew: Function1<*, *>,
    val currentTimeTopPartWidthPx: Int,
    val getDate: Function0<*>
) : Function1<Any?, Unit> {
    override fun invoke(scope: Any?) {
        return medianGrid(programGuideScope = scope as ProgramGuideScope)
    }

    private fun medianGrid(
        programGuideScope: ProgramGuideScope,
    ) {
        // The block count is channelsCount * twoHoursIntervalsCount. Index i stands for channel i
        // / twoHoursIntervalsCount and interval i % twoHoursIntervalsCount, the encoding that both
        // $6$1 helpers and the $6$2 cell use. Mode 0 of $6$1 turns an index into a ProgramBlock;
        // mode 4 turns a rectangle into indexes.
        _Bitmaps.`programsBlock$default`(
            programGuideScope,
            channelsCount * twoHoursIntervalsCount,
            `StbEpgGridKt$StbEpgGridComponentImplNew$6$1`(twoHoursIntervalsCount, dimensions, 0),
            ComposableLambdaImpl(
                -1054083170,
                `StbEpgGridKt$StbEpgGridComponentImplNew$6$2`(twoHoursIntervalsCount, epgController, dimensions, getCurrentTimeX),
                true
            ),
            `StbEpgGridKt$StbEpgGridComponentImplNew$6$1`(dimensions, twoHoursIntervalsCount, 4)
        )

        // Channels use the shared mode 0 mapper to Channel items and $6$6 mode 0 for the visible
        // rows.
        _Bitmaps.`channels$default`(
            programGuideScope,
            channelsCount,
            `StbEpgGridKt$StbEpgGridComponentImplNew$6$4`.INSTANCE,
            ComposableLambdaImpl(-1315586114, `LayoutKt$materializerOf$1`(epgController, 14), true),
            `StbEpgGridKt$StbEpgGridComponentImplNew$6$6`(dimensions, 0)
        )

        // The timeline uses $6$6 modes 6 and 7 for items and visible intervals, and $6$8 mode 0
        // draws the STB interval cells.
        _Bitmaps.`timeline$default`(
            programGuideScope,
            twoHoursIntervalsCount,
            `StbEpgGridKt$StbEpgGridComponentImplNew$6$6`(dimensions, 6),
            ComposableLambdaImpl(
                -921379539,
                `StbEpgGridKt$StbEpgGridComponentImplNew$6$8`(dimensions, epgController, paddingInDp, 0),
                true
            ),
            `StbEpgGridKt$StbEpgGridComponentImplNew$6$6`(dimensions, 7)
        )

        // The current-time section gets the shared mode 3 instance, which returns a list holding
        // only 0 for any rectangle.
        _Bitmaps.`currentTime$default`(
            programGuideScope,
            currentTimeLambda,
            ComposableLambdaImpl(
                -275470802,
                `MobileEpgScreenKt$MobileEpgScreen$4`(getCurrentTimeXNew, epgController, currentTimeTopPartWidthPx, currentTimeLambda),
                true
            ),
            `StbEpgGridKt$StbEpgGridComponentImplNew$6$4`.INSTANCE3
        )

        _Bitmaps.`topCorner$default`(
            programGuideScope,
            ComposableLambdaImpl(-1216483575, `StbEpgGridKt$StbEpgGridComponentImplNew$6$12`(0, getDate), true)
        )
    }
}
