/*
 * Gives a function of a Composer and an Int that calls one of four skeleton composables with the
 * stored top-bar flag, picked by classId; the Int argument is not used.
 */
package com.tordanor.android.epg_ui.presentation.mobile

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import coil.util._Contexts
import com.tordanor.android.base_ui.compose.mobile.components.skeletons.MobileChannelsMainGridScreenSkeleton
import com.tordanor.android.base_ui.compose.mobile.components.skeletons.MobileChannelsMainScreenSkeleton
import okio.Utf8

class MobileEpgSkeletonLambda(private val isTopBarEnabled: Boolean, private val changed: Int, private val classId: Int) :
    Function2<androidx.compose.runtime.Composer, Int, Unit> {
    override fun invoke(composer: androidx.compose.runtime.Composer, integer: Int) {
        when (classId) {
            // classId 0, 1 and 2 pick the first three skeletons, and any other value picks the
            // last; each call gets the stored flags with their lowest bit set.
            0 -> _Contexts.MobileEpgSkeleton(isTopBarEnabled, composer, Updater.updateChangedFlags(changed or 1))
            1 -> MobileChannelsMainGridScreenSkeleton(isTopBarEnabled, composer, Updater.updateChangedFlags(changed or 1))
            2 -> MobileChannelsMainScreenSkeleton(isTopBarEnabled, composer, Updater.updateChangedFlags(changed or 1))
            else -> Utf8.StbProgressLineNotColoredStable(isTopBarEnabled, composer, Updater.updateChangedFlags(changed or 1))
        }
    }
}
