/*
 * Draws the body of three settings sub-screens in a column: about for classId 0, account for 1,
 * and device information for any other value. Each branch builds one back action from changeScreen
 * and remembers it in the composer's slots. It then shows a header with a title and that back
 * action, the screen's info blocks, and a BackHandler so that system back acts like the header
 * button. The remembered values are read by slot position, so every startReplaceableGroup must be
 * matched by endReplaceableGroup. The groups must also open in the same order on each composition.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseHeaderPart
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel
import com.tordanor.media_ui.cast.ShowDialogAction
import com.tvalb.android.R

// Content of the about (0), account (1) and device info (other) settings screens.
class `MobileSettingAboutKt$MobileSettingsAbout$1`(
    private val changeScreen: (SettingsDomainState) -> Unit,
    private val model: SettingsUiModel,
    private val classId: Int
) : Function3<ColumnScope, Composer, Int, Unit> {

    override fun invoke(colScope: ColumnScope, composer: Composer, changed: Int) {
        // Composer.Empty marks a slot that has never been written. Each remember step compares
        // against it to detect the first composition.
        val empty = Composer.Empty
        when (classId) {
            0 -> {
                // Nothing changed: skip recomposition when allowed.
                if ((changed and 0x51) == 16) {
                    val impl = composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                val impl = composer
                // Three remember steps run in order. onBack is rebuilt only when changeScreen
                // differs from the stored one or its slot is empty; a new changeScreen instance
                // yields a new ShowDialogAction built with 2. Because onBack then counts as
                // changed, new header and back-press wrappers follow, otherwise all three come
                // from their slots. Each stored value must be a () -> Unit for the casts to
                // succeed.
                val body: @Composable () -> Unit = {
                impl.startReplaceableGroup(556782849)
                val screenChanged = impl.changed(changeScreen)
                val rememberedBack = impl.rememberedValue()
                val onBack = (if (screenChanged || rememberedBack === empty)
                    ShowDialogAction(2) { changeScreen(it as SettingsDomainState) }.also { impl.updateRememberedValue(it) } else rememberedBack) as () -> Unit
                impl.endReplaceableGroup()
                val title = stringResource(R.string.stb_v3_settings_about_header_content)
                impl.startReplaceableGroup(556788699)
                val backChanged = impl.changed(onBack)
                val rememberedHeaderBack = impl.rememberedValue()
                val onHeaderBack = (if (backChanged || rememberedHeaderBack === empty)
                    ({ onBack() }).also { impl.updateRememberedValue(it) } else rememberedHeaderBack) as () -> Unit
                impl.endReplaceableGroup()
                MobileBaseHeaderPart(title, onHeaderBack)
                MobileSettingsLogo()
                MobileSettingsAboutBlock(model, changeScreen)
                impl.startReplaceableGroup(556794419)
                val backHandlerChanged = impl.changed(onBack)
                val rememberedBackPressed = impl.rememberedValue()
                val onBackPressed = (if (backHandlerChanged || rememberedBackPressed === empty)
                    ({ onBack() }).also { impl.updateRememberedValue(it) } else rememberedBackPressed) as () -> Unit
                impl.endReplaceableGroup()
                BackHandler(onBack = onBackPressed)
                }
                // Runs the body with this composer so its groups nest inside the caller's current
                // group.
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
                val impl = composer
                // Same remember chain as the about screen, but the back action is a
                // ShowDialogAction built with 3. A separate group wraps the optional change block
                // so that showing or hiding it does not shift the slots read by the back-press
                // group after it.
                val body: @Composable () -> Unit = {
                impl.startReplaceableGroup(1368371823)
                val screenChanged = impl.changed(changeScreen)
                val rememberedBack = impl.rememberedValue()
                val onBack = (if (screenChanged || rememberedBack === empty)
                    ShowDialogAction(3) { changeScreen(it as SettingsDomainState) }.also { impl.updateRememberedValue(it) } else rememberedBack) as () -> Unit
                impl.endReplaceableGroup()
                val title = stringResource(R.string.stb_v3_settings_account_header_content)
                impl.startReplaceableGroup(1368377737)
                val backChanged = impl.changed(onBack)
                val rememberedHeaderBack = impl.rememberedValue()
                val onHeaderBack = (if (backChanged || rememberedHeaderBack === empty)
                    ({ onBack() }).also { impl.updateRememberedValue(it) } else rememberedHeaderBack) as () -> Unit
                impl.endReplaceableGroup()
                MobileBaseHeaderPart(title, onHeaderBack)
                MobileSettingsAccountInfoBlock(model)
                impl.startReplaceableGroup(1368382044)
                if (AppConfigProvider.config.isPasswordChangeEnable() && AppConfigProvider.config.isInAppCredentialChangeEnable) {
                    // Shown only when both password change and in-app credential change are
                    // enabled in the app config; either flag being false hides it.
                    MobileSettingsAccountChangeBlock(changeScreen)
                }
                impl.endReplaceableGroup()
                impl.startReplaceableGroup(1368388769)
                val backHandlerChanged = impl.changed(onBack)
                val rememberedBackPressed = impl.rememberedValue()
                val onBackPressed = (if (backHandlerChanged || rememberedBackPressed === empty)
                    ({ onBack() }).also { impl.updateRememberedValue(it) } else rememberedBackPressed) as () -> Unit
                impl.endReplaceableGroup()
                BackHandler(onBack = onBackPressed)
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
                val impl = composer
                // Device information branch for any classId other than 0 and 1; its back action is
                // a ShowDialogAction built with 8.
                val body: @Composable () -> Unit = {
                impl.startReplaceableGroup(1443263637)
                val screenChanged = impl.changed(changeScreen)
                val rememberedBack = impl.rememberedValue()
                val onBack = (if (screenChanged || rememberedBack === empty)
                    ShowDialogAction(8) { changeScreen(it as SettingsDomainState) }.also { impl.updateRememberedValue(it) } else rememberedBack) as () -> Unit
                impl.endReplaceableGroup()
                val title = stringResource(R.string.mobile_settings_device_information_header_content)
                impl.startReplaceableGroup(1443269842)
                val backChanged = impl.changed(onBack)
                val rememberedHeaderBack = impl.rememberedValue()
                val onHeaderBack = (if (backChanged || rememberedHeaderBack === empty)
                    ({ onBack() }).also { impl.updateRememberedValue(it) } else rememberedHeaderBack) as () -> Unit
                impl.endReplaceableGroup()
                MobileBaseHeaderPart(title, onHeaderBack)
                MobileSettingsDeviceInfoBlock(model)
                impl.startReplaceableGroup(1443274346)
                val backHandlerChanged = impl.changed(onBack)
                val rememberedBackPressed = impl.rememberedValue()
                val onBackPressed = (if (backHandlerChanged || rememberedBackPressed === empty)
                    ({ onBack() }).also { impl.updateRememberedValue(it) } else rememberedBackPressed) as () -> Unit
                impl.endReplaceableGroup()
                BackHandler(onBack = onBackPressed)
                }
                // As in the other branches, the body runs only when the skip check above did not
                // return.
                unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, 1)
            }
        }
    }
}
