package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.mobile.components.MobileCircularProgress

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
        // Bit 0 of defaultMask: the flag was left to its default.
        val body: @Composable () -> Unit = {
        when (classId) {
            0 -> if (defaultMask and 1 != 0) StbNoContentDefault() else StbNoContentDefault(withNoContentRequester)
            else -> if (defaultMask and 1 != 0) MobileCircularProgress() else MobileCircularProgress(
                withNoContentRequester,
            )
        }
        }
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(p1, changed or 1)
    }
}
