package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.tracing.Trace

import okio._SegmentedByteString

/**
 * Picks one composable by classId, and any value other than 0, 1 or 2 goes to the last branch.
 */
internal class RootScreenLambda(val changed : Int, val classId: Int): Function2<Composer, Int, Unit> {

    /**
     * The flags passed on come from the stored changed value with bit 0 set, not from
     * ignoredChanged.
     */
    override fun invoke(composer: Composer, ignoredChanged:Int) {
        when(classId) {
            0 -> {
                Trace.RootScreen(
                    composer,
                    Updater.updateChangedFlags(changed or 0b0001)
                )
            }
            1 -> {
                Trace.LongOperationScreenNew(
                    composer,
                    Updater.updateChangedFlags(changed or 0b0001)
                )
            }
            2 -> {
                Trace.StbNotification(
                    composer,
                    Updater.updateChangedFlags(changed or 0b0001)
                )
            }
            else -> {
                _SegmentedByteString.MobilePlayerComponentSeekHint(
                    composer,
                    Updater.updateChangedFlags(changed or 0b0001)
                )
            }
        }
    }
}
