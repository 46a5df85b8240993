package com.tordanor.android.settings_core.entity

import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.account.ChangePasswordDto
import com.tordanor.android.settings_core.SettingsDomainState

/** What the settings screens ask the settings use case to do. */
sealed class SettingsAction : BaseAction() {
    object OnBackAction : SettingsAction()

    /** Opens a settings screen. */
    data class UpdateModelAction(val state: SettingsDomainState) : SettingsAction()

    object LogOutAction : SettingsAction()

    data class OnChangePassword(val changePasswordDto: ChangePasswordDto) : SettingsAction()

    data class OnChangeUsername(val oldUsername: String, val newUsername: String) : SettingsAction()

    data class OnCreateProfile(val name: String) : SettingsAction()

    data class OnUpdateProfile(val oldProfile: Profile, val newProfile: Profile) : SettingsAction()

    /** Makes profile the active one and goes to nextScreen. */
    data class OnActivateProfile(val profile: Profile, val nextScreen: NavigationItems) : SettingsAction()

    /** The app's language (a language code). */
    data class OnLanguageChanged(val language: String) : SettingsAction()

    data class OnSetDefaultAudioLang(val language: String) : SettingsAction()

    data class OnSetDefaultSubsTrack(val language: String) : SettingsAction()

    /** The STB navigation bar along the left side (or along the top). */
    data class OnNavBarOrientationChanged(val isVertical: Boolean) : SettingsAction()
}
