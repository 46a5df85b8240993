/*
 * Gives the program guide fixed results from one callback class, one result per classId. Mode 0
 * wraps an index into a ProgramGuideItem.Channel, and mode 1 returns Offset.Zero for any position
 * provider. Mode 2 returns Unit for any dialog data, and the rest return a list holding only 0 for
 * any rectangle. The argument is cast first in every mode, so a value of the wrong type throws
 * ClassCastException.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuideItem
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePositionProvider

class `StbEpgGridKt$StbEpgGridComponentImplNew$6$4`(val classId: Int) : Function1<Any?, Any> {
    override fun invoke(p1: Any?): Any {
        when (classId) {
            0 -> return ProgramGuideItem.Channel(p1 as Int)
            1 -> {
                p1 as ProgramGuidePositionProvider
                return Offset.Zero
            }
            2 -> {
                p1 as StbEpgDialogData
                return Unit
            }
            else -> {
                p1 as Rect
                return listOf(0)
            }
        }
    }

    /**
     * Shared instances, one per mode. INSTANCE is mode 0, the channel mapper, and INSTANCE3 serves
     * as the current-time provider in the grid content.
     */
    companion object {
        @JvmField
        val INSTANCE1 = `StbEpgGridKt$StbEpgGridComponentImplNew$6$4`(1)

        @JvmField
        val INSTANCE2 = `StbEpgGridKt$StbEpgGridComponentImplNew$6$4`(2)

        @JvmField
        val INSTANCE3 = `StbEpgGridKt$StbEpgGridComponentImplNew$6$4`(3)

        @JvmField
        val INSTANCE = `StbEpgGridKt$StbEpgGridComponentImplNew$6$4`(0)
    }
}
