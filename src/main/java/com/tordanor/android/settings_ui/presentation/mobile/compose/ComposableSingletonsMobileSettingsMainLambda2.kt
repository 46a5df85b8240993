/*
 * Supplies four shared dialog text contents: a permission title and message, and a QR scan success
 * title and message. Each is drawn as one Text chosen by the classId passed at construction. The
 * companion builds the only four instances, ids 0 to 3, and the QR screen holder wraps ids 2 and
 * 3. invoke uses the same skip-then-draw order as the button labels, but takes no scope and tests
 * a different mask.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_ui.compose.common.unsafeCast

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tvalb.android.R


// Titles and messages of the settings dialogs; classId selects which text is shown.
class `ComposableSingletons$MobileSettingsMainKt$lambda_2$1`(private val classId: Int) : Function2<Composer, Int, Unit> {
    companion object {
        @kotlin.jvm.JvmField
        val INSTANCE = `ComposableSingletons$MobileSettingsMainKt$lambda_2$1`(0)
        @kotlin.jvm.JvmField
        val `INSTANCE$1` = `ComposableSingletons$MobileSettingsMainKt$lambda_2$1`(1)
        @kotlin.jvm.JvmField
        val `INSTANCE$2` = `ComposableSingletons$MobileSettingsMainKt$lambda_2$1`(2)
        @kotlin.jvm.JvmField
        val `INSTANCE$3` = `ComposableSingletons$MobileSettingsMainKt$lambda_2$1`(3)
    }
    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                // Nothing changed: skip recomposition when allowed.
                if ((changed and 0xb) == 2) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                val body: @Composable () -> Unit = {
                    Text(stringResource(R.string.permission_need_title), color = MaterialTheme.colorScheme.primary)
                }
                unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, 1)
            }
            1 -> {
                if ((changed and 0xb) == 2) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // The message formats the app name from AppConfigProvider.config into the string
                // resource. The name is fetched each time this body runs.
                val body: @Composable () -> Unit = {
                    Text(stringResource(R.string.permission_need_message, AppConfigProvider.config.getAppName()), color = MaterialTheme.colorScheme.onSurface)
                }
                unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, 1)
            }
            2 -> {
                if ((changed and 0xb) == 2) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // Ids 2 and 3 take their colours from getMobileAppColors, while ids 0 and 1 use
                // MaterialTheme's primary and onSurface.
                val body: @Composable () -> Unit = {
                    Text(stringResource(R.string.mobile_settings_scan_qr_success_dialog_title), color = getMobileAppColors().accentColors.primaryColors.default)
                }
                unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, 1)
            }
            else -> {
                // The fallback branch serves id 3 and any id outside 0 to 2.
                if ((changed and 0xb) == 2) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                val body: @Composable () -> Unit = {
                    Text(stringResource(R.string.mobile_settings_scan_qr_success_dialog_message), color = getMobileAppColors().dynamicColors.onSurface5Colors.default)
                }
                unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, 1)
            }
        }
    }
}
