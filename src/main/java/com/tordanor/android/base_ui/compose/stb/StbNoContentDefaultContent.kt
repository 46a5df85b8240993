package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

import coil.util._Contexts

// classId 0 renders the default no-content view, anything else the circular progress
class StbNoContentDefaultContent(
    private val withNoContentRequester: Boolean,
    private val changed: Int,
    private val defaultMask: Int,
    private val classId: Int
) : Function2<Composer, Int, Unit> {
    /**
     * p2 is ignored. Both branches get the captured flags with bit 0 set and the same defaultMask.
     */
    override fun invoke(p1: Composer, p2: Int) {
        when (classId) {
            0 -> StbNoContentDefault(withNoContentRequester, p1, Updater.updateChangedFlags(changed or 1), defaultMask)
            else -> _Contexts.MobileCircularProgress(
                withNoContentRequester,
                p1,
                Updater.updateChangedFlags(changed or 1),
                defaultMask
            )
        }
    }
}
