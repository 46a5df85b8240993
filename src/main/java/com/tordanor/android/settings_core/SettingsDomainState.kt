package com.tordanor.android.settings_core

import com.tordanor.android.base_core.domain.GlobalModelState
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo

/** The settings screens. */
sealed class SettingsDomainState : GlobalModelState {
    object Default : SettingsDomainState()

    object MainScreen : SettingsDomainState()

    /** The app's own settings: languages, time format and the like. */
    data class GlobalScreen(val state: InternalGlobalStates) : SettingsDomainState()

    data class ProfileScreen(val state: InternalProfileStates) : SettingsDomainState()

    data class AccountInfoScreen(val accountInfo: UserAccountInfo? = null) : SettingsDomainState()

    data class About(val appVersion: String? = null) : SettingsDomainState()

    object LogOut : SettingsDomainState()

    /** The STB account pages opened from the account screen. */
    object ChangePassword : SettingsDomainState()

    object ChangeUsername : SettingsDomainState()

    /** The account portal's link as a QR code. */
    object AccountQr : SettingsDomainState()

    object DeviceInfo : SettingsDomainState()

    /** The STB network page: the network diagnostic's checks of the API server. */
    object NetworkDetails : SettingsDomainState()
}

/** The pages of the app's own settings. */
sealed class InternalGlobalStates {
    object Main : InternalGlobalStates()
    object Audio : InternalGlobalStates()
    object Subtitles : InternalGlobalStates()
    /** The app's (interface) language. */
    object AppLanguage : InternalGlobalStates()
    /** Where the STB navigation bar stands. */
    object MenuOrientation : InternalGlobalStates()
}

/** The pages of the profile settings. */
sealed class InternalProfileStates {
    object MainProfile : InternalProfileStates()
    object CreateProfile : InternalProfileStates()
    object EditProfile : InternalProfileStates()
    object DeleteProfile : InternalProfileStates()
}
