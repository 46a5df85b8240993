package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

import coil.util._Bitmaps
import coil.util._Logs

import com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel

import org.jsoup.select.Selector

// Recompose entry points of the about, about block, account info and device info composables.
class `MobileSettingAboutKt$MobileSettingsAbout$2`(
    private val model: SettingsUiModel,
    private val changeScreen: (Screens) -> Unit,
    private val changed: Int,
    private val classId: Int
) : Function2<Composer, Int, Unit> {

    /**
     * The flags argument is ignored. The changed value captured at creation, with bit 0 set, goes
     * through updateChangedFlags and is passed to the selected composable together with the
     * captured model and changeScreen.
     */
    override fun invoke(composer: Composer, flags: Int) {
        val model = model
        val changeScreen = changeScreen
        val changed = changed
        when (classId) {
            // classId 0 restarts the about screen, 1 the about block, 2 the account info screen,
            // and any other value the device info screen.
            0 -> Selector.MobileSettingsAbout(model, changeScreen, composer, Updater.updateChangedFlags(changed or 0b0000_0000_0000_0000_0000_0000_0000_0001))
            1 -> Selector.MobileSettingsAboutBlock(model, changeScreen, composer, Updater.updateChangedFlags(changed or 0b0000_0000_0000_0000_0000_0000_0000_0001))
            2 -> _Logs.MobileSettingsAccountInfo(model, changeScreen, composer, Updater.updateChangedFlags(changed or 0b0000_0000_0000_0000_0000_0000_0000_0001))
            else -> _Bitmaps.MobileSettingsDeviceInfo(model, changeScreen, composer, Updater.updateChangedFlags(changed or 0b0000_0000_0000_0000_0000_0000_0000_0001))
        }
    }
}
