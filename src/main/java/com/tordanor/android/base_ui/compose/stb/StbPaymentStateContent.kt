/*
 * Picks the STB or the mobile payment state by classId and draws it with the same modifier,
 * purchase info and free flag. invoke wraps the choice in a composable body and calls it with the
 * stored changed flags, and its second Int argument is not used.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.mobile.components.MobilePaymentState

import com.tordanor.android.base_core.domain.content_set.PurchaseInfo

// classId 0 renders the STB payment state, anything else the mobile one
class StbPaymentStateContent(
    private val modifierPayment: Modifier,
    private val purchaseInfo: PurchaseInfo,
    private val isFree: Boolean,
    private val changed: Int,
    private val classId: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        val body: @Composable () -> Unit = {
        when (classId) {
            0 -> StbPaymentState(
                modifierPayment,
                purchaseInfo,
                isFree,
            )
            else -> MobilePaymentState(
                modifierPayment,
                purchaseInfo,
                isFree,
            )
        }
        }
        // Calls the body in its (Composer, Int) form, with bit 0 of the stored flags set.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(p1, changed or 1)
    }
}
