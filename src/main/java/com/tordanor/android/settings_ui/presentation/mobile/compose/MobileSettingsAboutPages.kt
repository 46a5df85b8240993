/*
 * Builds the About, account and device-detail pages, plus two blocks those pages can use. Each of
 * the three page functions opens a MobileScreenColumnLayout and runs the same content class,
 * `MobileSettingAboutKt$MobileSettingsAbout$1`, handing it changeScreen and model. The page is
 * picked by that class's third argument: 0, 1 or 2. The blocks read the app's name, version and
 * logo from AppConfigProvider.config. They turn taps into changeScreen calls that carry a fixed
 * SettingsDomainState.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel
import com.tvalb.android.R

/** About: the app's logo, its name and version, and the device's details. */
@Composable
fun MobileSettingsAbout(model: SettingsUiModel, changeScreen: (SettingsDomainState) -> Unit) {
    // The content is built on each composition and invoked at once inside the column's scope. The
    // three pages share this class and differ only in the selector 0, 1 or 2. Changing what one
    // page shows therefore means changing the branch for its number in the shared class.
    MobileScreenColumnLayout { `MobileSettingAboutKt$MobileSettingsAbout$1`(changeScreen, model, 0)(this, currentComposer, 0) }
}

/** The account: its details and, where the operator allows it, the username and password changes. */
@Composable
fun MobileSettingsAccountInfo(model: SettingsUiModel, changeScreen: (SettingsDomainState) -> Unit) {
    // Selector 1 picks the account page. The integer is the only thing that sets this page apart
    // from the About and device pages.
    MobileScreenColumnLayout { `MobileSettingAboutKt$MobileSettingsAbout$1`(changeScreen, model, 1)(this, currentComposer, 0) }
}

/** The device's details; back goes to About. */
@Composable
fun MobileSettingsDeviceInfo(model: SettingsUiModel, changeScreen: (SettingsDomainState) -> Unit) {
    // Selector 2 picks the device page, which MobileSettingsScreen draws for the DeviceInfo state.
    MobileScreenColumnLayout { `MobileSettingAboutKt$MobileSettingsAbout$1`(changeScreen, model, 2)(this, currentComposer, 0) }
}

/** The app's logo. */
@Composable
internal fun MobileSettingsLogo() {
    // The logo fills the width at the 48dp height from getAppDimens. The app's name doubles as the
    // image's accessibility description.
    Image(
        painter = painterResource(AppConfigProvider.config.systemProvider.appLogoID),
        contentDescription = AppConfigProvider.config.getAppName(),
        modifier = Modifier.fillMaxWidth().height(getAppDimens().value48dp),
    )
}

/** The app's name and version, and the device's details page. */
@Composable
internal fun MobileSettingsAboutBlock(model: SettingsUiModel, changeScreen: (SettingsDomainState) -> Unit) {
    MobileSettingsBlock {
        // Name and version both come from the shared app config, so this row follows whatever that
        // config reports at composition.
        MobileSettingsInfoItem(AppConfigProvider.config.getAppName(), AppConfigProvider.config.getAppVersion())
        MobileSettingsDivider()
        // A tap hands changeScreen the DeviceInfo state, which MobileSettingsScreen maps to
        // MobileSettingsDeviceInfo.
        MobileSettingsClickItemState(changeScreen, SettingsDomainState.DeviceInfo, stringResource(R.string.mobile_settings_device_information_header_content))
    }
}

/** The username and password changes. */
@Composable
internal fun MobileSettingsAccountChangeBlock(changeScreen: (SettingsDomainState) -> Unit) {
    MobileSettingsBlock {
        // The two rows only request the ChangeUsername and ChangePassword states.
        // MobileSettingsScreen then draws the matching form page from this file's sibling.
        MobileSettingsClickItemState(changeScreen, SettingsDomainState.ChangeUsername, stringResource(R.string.stb_v3_settings_change_username_header_content))
        MobileSettingsDivider()
        MobileSettingsClickItemState(changeScreen, SettingsDomainState.ChangePassword, stringResource(R.string.stb_v3_settings_change_password_header_content))
    }
}
