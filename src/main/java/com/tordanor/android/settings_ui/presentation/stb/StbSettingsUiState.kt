/*
 * Holds one case per STB settings page, each carrying the data that page draws. The view model
 * builds these from the settings model's domain state and exposes the current one as uiState.
 */
package com.tordanor.android.settings_ui.presentation.stb

import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.ProfilesDataDTO
import com.tordanor.android.base_core.domain.SettingsDataDTO
import com.tordanor.android.base_core.domain.login.entity.LoginAnnouncement
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo
import com.tordanor.android.base_core.domain.main_frame.ConnectionEngine
import com.tordanor.android.settings_core.SettingsDomainState

/**
 * What the STB settings screen draws. previousState is the settings screen shown before, so a
 * menu can put the focus back on the item that opened it.
 */
sealed class StbSettingsUiState {
    object Default : StbSettingsUiState()

    data class MainScreen(val previousState: SettingsDomainState?) : StbSettingsUiState()

    data class DeviceInfo(val dataDTO: SettingsDataDTO?) : StbSettingsUiState()

    object AudioLanguage : StbSettingsUiState()

    /**
     * dataDTO comes from the model's account info when present, otherwise from the state that
     * opened the page.
     */
    data class AccountSettings(val dataDTO: UserAccountInfo?, val previousState: SettingsDomainState?) : StbSettingsUiState()

    object AccountQrScreen : StbSettingsUiState()

    data class GuestScreen(val previousState: SettingsDomainState?) : StbSettingsUiState()

    data class InnerSettings(val previousState: SettingsDomainState?) : StbSettingsUiState()

    object InterfaceLanguage : StbSettingsUiState()

    object SubtitlesLanguage : StbSettingsUiState()

    /**
     * currentUsername is empty when no account info is known.
     */
    data class ChangeUsername(val currentUsername: String) : StbSettingsUiState()

    object ChangePassword : StbSettingsUiState()

    /**
     * selectedProfile is null when the settings data names no profile or no profile in the list
     * matches it.
     */
    data class ProfilesMain(val profilesDataDTO: ProfilesDataDTO?, val selectedProfile: Profile?) : StbSettingsUiState()

    object ProfilesCreate : StbSettingsUiState()

    data class ProfilesEdit(val profile: Profile) : StbSettingsUiState()

    data class ProfilesDelete(val profile: Profile) : StbSettingsUiState()

    object Logout : StbSettingsUiState()

    /**
     * previousState lets the About page focus the network item when the user comes back from
     * network details.
     */
    data class About(val dataDTO: SettingsDataDTO?, val previousState: SettingsDomainState?) : StbSettingsUiState()

    object MainMenuOrientation : StbSettingsUiState()

    /** The network's details with the API server's connection check. */
    data class NetworkDetails(val dataDTO: SettingsDataDTO?, val connectionEngine: ConnectionEngine) : StbSettingsUiState()

    /** The terms of agreement to read. */
    data class Toa(val toa: LoginAnnouncement) : StbSettingsUiState()
}
