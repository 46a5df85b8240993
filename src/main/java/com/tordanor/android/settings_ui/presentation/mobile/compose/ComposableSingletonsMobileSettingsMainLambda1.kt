/*
 * Supplies four shared label contents for dialog buttons. Each instance draws one Text, and the
 * classId fixed at construction chooses the string resource and colour. The companion creates the
 * only four instances, ids 0 to 3. The profile edit and QR screen holders wrap ids 1 to 3. invoke
 * checks the change flags and the composer's skipping state first. Only when it cannot skip does
 * it build a one-line composable body and run it with the same composer.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_ui.compose.common.unsafeCast

import com.tvalb.android.R


// Text content of the dialog buttons; classId selects which label is shown.
class `ComposableSingletons$MobileSettingsMainKt$lambda_1$1`(private val classId: Int) : Function3<RowScope, Composer, Int, Unit> {
    /**
     * Ids 0 and 3 both show the OK label. Id 0 colours it with MaterialTheme's primary and id 3
     * with the app's accent primary colour. Ids 1 and 2 are the positive and negative delete
     * profile labels.
     */
    companion object {
        @kotlin.jvm.JvmField
        val INSTANCE = `ComposableSingletons$MobileSettingsMainKt$lambda_1$1`(0)
        @kotlin.jvm.JvmField
        val `INSTANCE$1` = `ComposableSingletons$MobileSettingsMainKt$lambda_1$1`(1)
        @kotlin.jvm.JvmField
        val `INSTANCE$2` = `ComposableSingletons$MobileSettingsMainKt$lambda_1$1`(2)
        @kotlin.jvm.JvmField
        val `INSTANCE$3` = `ComposableSingletons$MobileSettingsMainKt$lambda_1$1`(3)
    }
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                // Nothing changed: skip recomposition when allowed.
                if ((changed and 0x51) == 16) {
                    val impl = composer
                    // Even when the flags allow it, the branch skips only if the composer reports
                    // skipping; skipToGroupEnd then keeps what was drawn before.
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                val body: @Composable () -> Unit = {
                    Text(stringResource(R.string.stb_custom_dialog_ok), color = MaterialTheme.colorScheme.primary)
                }
                // Passing 1 sets bit 0, which the flag checks in these classes require to be clear
                // before any skip. The cast lets the composable body be called as a function of a
                // Composer and an Int.
                unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, 1)
            }
            1 -> {
                if ((changed and 0x51) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                val body: @Composable () -> Unit = {
                    Text(stringResource(R.string.delete_profile_dialog_positive_button), color = MaterialTheme.colorScheme.primary)
                }
                unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, 1)
            }
            2 -> {
                if ((changed and 0x51) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                val body: @Composable () -> Unit = {
                    Text(stringResource(R.string.delete_profile_dialog_negative_button), color = MaterialTheme.colorScheme.primary)
                }
                unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, 1)
            }
            else -> {
                if ((changed and 0x51) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // Serves id 3 and any id outside 0 to 2, and takes its colour from
                // getMobileAppColors instead of MaterialTheme.
                val body: @Composable () -> Unit = {
                    Text(stringResource(R.string.stb_custom_dialog_ok), color = getMobileAppColors().accentColors.primaryColors.default)
                }
                unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, 1)
            }
        }
    }
}
