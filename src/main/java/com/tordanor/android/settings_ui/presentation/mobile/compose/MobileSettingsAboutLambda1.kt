package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl

import coil.size.Dimension
import coil.util._Bitmaps
import coil.util._Logs

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel
import com.tvalb.android.R

import okio.`Okio$$ExternalSyntheticCheckNotZero0`

import org.jsoup.Jsoup
import org.jsoup.select.Selector

// Content of the about (0), account (1) and device info (other) settings screens.
class `MobileSettingAboutKt$MobileSettingsAbout$1`(
    private val changeScreen: (Screens) -> Unit,
    private val model: SettingsUiModel,
    private val classId: Int
) : Function3<ColumnScope, Composer, Int, Unit> {

    /**
     * Every branch builds the screen in the same order: remembered back callback, title, header,
     * body blocks, then BackHandler. Each startReplaceableGroup must stay paired with its
     * end(false), and the group keys must not be reused inside a branch, or remembered values get
     * matched to the wrong slots.
     */
    override fun invoke(colScope: ColumnScope, composer: Composer, changed: Int) {
        val empty = Composer.Empty
        when (classId) {
            0 -> {
                // Nothing changed: skip recomposition when allowed.
                if ((changed and 0x51) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // onBack is rebuilt only when changeScreen differs from the previous composition,
                // or when the slot still holds Composer.Empty on first composition. Otherwise the
                // remembered callback is returned.
                val impl = composer as ComposerImpl
                impl.startReplaceableGroup(556782849)
                val screenChanged = impl.changed(changeScreen)
                val rememberedBack = impl.rememberedValue()
                val onBack = (if (screenChanged || rememberedBack === empty)
                    `Okio$$ExternalSyntheticCheckNotZero0`.m(2, changeScreen, impl) else rememberedBack) as () -> Unit
                impl.end(false)
                val title = Selector.stringResource(R.string.stb_v3_settings_about_header_content, impl)
                impl.startReplaceableGroup(556788699)
                // The header callback is keyed on onBack, so a rebuilt onBack also rebuilds the
                // header callback. A stale wrapper could otherwise keep an outdated changeScreen.
                val backChanged = impl.changed(onBack)
                val rememberedHeaderBack = impl.rememberedValue()
                val onHeaderBack = (if (backChanged || rememberedHeaderBack === empty)
                    `Okio$$ExternalSyntheticCheckNotZero0`.m_3(6, onBack, impl) else rememberedHeaderBack) as () -> Unit
                impl.end(false)
                Jsoup.MobileBaseHeaderPart(title, onHeaderBack, `MobileSettingsToaKt$MobileSettingsToa$1$2`.`INSTANCE$1`, impl, 384)
                Selector.MobileSettingsLogo(impl, 0)
                Selector.MobileSettingsAboutBlock(model, changeScreen, impl, 0)
                // The BackHandler callback is a separate remembered wrapper around the same
                // onBack. The system back press and the header arrow therefore both end in one
                // callback.
                impl.startReplaceableGroup(556794419)
                val backHandlerChanged = impl.changed(onBack)
                val rememberedBackPressed = impl.rememberedValue()
                val onBackPressed = (if (backHandlerChanged || rememberedBackPressed === empty)
                    `Okio$$ExternalSyntheticCheckNotZero0`.m_3(7, onBack, impl) else rememberedBackPressed) as () -> Unit
                impl.end(false)
                Dimension.BackHandler(0, 1, impl, onBackPressed, false)
            }
            1 -> {
                if ((changed and 0x51) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // Same layout as classId 0 but for the account screen. It uses its own group keys
                // and its own m and m_3 arguments.
                val impl = composer as ComposerImpl
                impl.startReplaceableGroup(1368371823)
                val screenChanged = impl.changed(changeScreen)
                val rememberedBack = impl.rememberedValue()
                val onBack = (if (screenChanged || rememberedBack === empty)
                    `Okio$$ExternalSyntheticCheckNotZero0`.m(3, changeScreen, impl) else rememberedBack) as () -> Unit
                impl.end(false)
                val title = Selector.stringResource(R.string.stb_v3_settings_account_header_content, impl)
                impl.startReplaceableGroup(1368377737)
                val backChanged = impl.changed(onBack)
                val rememberedHeaderBack = impl.rememberedValue()
                val onHeaderBack = (if (backChanged || rememberedHeaderBack === empty)
                    `Okio$$ExternalSyntheticCheckNotZero0`.m_3(8, onBack, impl) else rememberedHeaderBack) as () -> Unit
                impl.end(false)
                Jsoup.MobileBaseHeaderPart(title, onHeaderBack, `MobileSettingsToaKt$MobileSettingsToa$1$2`.`INSTANCE$2`, impl, 384)
                _Logs.MobileSettingsAccountInfoBlock(model, impl, 0)
                // The group wraps the conditional block so the slots around it keep their
                // positions whether or not the change block is emitted.
                impl.startReplaceableGroup(1368382044)
                // The change block appears only when isPasswordChangeEnable and
                // isInAppCredentialChangeEnable are both true. Both are read again on each
                // composition.
                if (AppConfigProvider.config.isPasswordChangeEnable && AppConfigProvider.config.isInAppCredentialChangeEnable) {
                    _Logs.MobileSettingsAccountChangeBlock(changeScreen, impl, 0)
                }
                impl.end(false)
                impl.startReplaceableGroup(1368388769)
                val backHandlerChanged = impl.changed(onBack)
                val rememberedBackPressed = impl.rememberedValue()
                val onBackPressed = (if (backHandlerChanged || rememberedBackPressed === empty)
                    `Okio$$ExternalSyntheticCheckNotZero0`.m_3(9, onBack, impl) else rememberedBackPressed) as () -> Unit
                impl.end(false)
                Dimension.BackHandler(0, 1, impl, onBackPressed, false)
            }
            else -> {
                if ((changed and 0x51) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // Same layout for the device info screen, with its own group keys.
                val impl = composer as ComposerImpl
                impl.startReplaceableGroup(1443263637)
                val screenChanged = impl.changed(changeScreen)
                val rememberedBack = impl.rememberedValue()
                val onBack = (if (screenChanged || rememberedBack === empty)
                    `Okio$$ExternalSyntheticCheckNotZero0`.m(8, changeScreen, impl) else rememberedBack) as () -> Unit
                impl.end(false)
                val title = Selector.stringResource(R.string.mobile_settings_device_information_header_content, impl)
                impl.startReplaceableGroup(1443269842)
                val backChanged = impl.changed(onBack)
                val rememberedHeaderBack = impl.rememberedValue()
                val onHeaderBack = (if (backChanged || rememberedHeaderBack === empty)
                    `Okio$$ExternalSyntheticCheckNotZero0`.m_3(18, onBack, impl) else rememberedHeaderBack) as () -> Unit
                impl.end(false)
                Jsoup.MobileBaseHeaderPart(title, onHeaderBack, `MobileSettingsToaKt$MobileSettingsToa$1$2`.`INSTANCE$7`, impl, 384)
                _Bitmaps.MobileSettingsDeviceInfoBlock(model, impl, 0)
                impl.startReplaceableGroup(1443274346)
                val backHandlerChanged = impl.changed(onBack)
                val rememberedBackPressed = impl.rememberedValue()
                val onBackPressed = (if (backHandlerChanged || rememberedBackPressed === empty)
                    `Okio$$ExternalSyntheticCheckNotZero0`.m_3(19, onBack, impl) else rememberedBackPressed) as () -> Unit
                impl.end(false)
                Dimension.BackHandler(0, 1, impl, onBackPressed, false)
            }
        }
    }
}
