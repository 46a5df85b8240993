/*
 * Lists the STB settings menu items in the order the menu shows them, each with the domain state
 * its click opens and its title resource.
 */
package com.tordanor.android.settings_ui.presentation.stb

import com.tordanor.android.settings_core.InternalGlobalStates
import com.tordanor.android.settings_core.InternalProfileStates
import com.tordanor.android.settings_core.SettingsDomainState
import com.tvalb.android.R

/** The items of the settings menu: the screen each opens and its title. */
enum class SettingsScreens(val state: SettingsDomainState, val stringRes: Int) {
    ACCOUNT_SETTINGS(SettingsDomainState.AccountInfoScreen(), R.string.stb_v3_settings_account_header_content),
    /**
     * SIGN_IN and LOG_OUT open the same LogOut state. The main screen keeps only one of them,
     * depending on whether the account can be seen.
     */
    SIGN_IN(SettingsDomainState.LogOut, R.string.sign_in),
    PROFILES(SettingsDomainState.ProfileScreen(InternalProfileStates.MainProfile), R.string.settings_menu_profiles),
    SETTINGS(SettingsDomainState.GlobalScreen(InternalGlobalStates.Main), R.string.settings_menu_settings),
    ABOUT(SettingsDomainState.About(), R.string.stb_v3_settings_about_header_content),
    LOG_OUT(SettingsDomainState.LogOut, R.string.v3_log_out),
}
