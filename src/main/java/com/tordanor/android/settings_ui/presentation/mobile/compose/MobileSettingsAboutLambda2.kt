/*
 * Re-runs one of four settings composables with the model and changeScreen it captured. classId
 * picks the target: 0 about, 1 about block, 2 account info, and any other value device info. The
 * stored changed value, with bit 0 forced on, is what reaches the body, not the flags argument of
 * invoke.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel

// Recompose entry points of the about, about block, account info and device info composables.
class `MobileSettingAboutKt$MobileSettingsAbout$2`(
    private val model: SettingsUiModel,
    private val changeScreen: (SettingsDomainState) -> Unit,
    private val changed: Int,
    private val classId: Int
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        // Copying the fields to locals makes the body lambda capture these values.
        val model = model
        val changeScreen = changeScreen
        val changed = changed
        val body: @Composable () -> Unit = {
            when (classId) {
                0 -> MobileSettingsAbout(model, changeScreen)
                1 -> MobileSettingsAboutBlock(model, changeScreen)
                2 -> MobileSettingsAccountInfo(model, changeScreen)
                else -> MobileSettingsDeviceInfo(model, changeScreen)
            }
        }
        // Or-ing with 1 sets bit 0 whatever the stored flags were: a stored 6 becomes 7 and a
        // stored 7 stays 7.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed or 0b0000_0000_0000_0000_0000_0000_0000_0001)
    }
}
