/*
 * Turns the settings use case's model into the STB screen's uiState and forwards every user action
 * to the use case. Once onCreateLogic starts collecting useCase.updates, each update re-reads
 * useCase.model and rebuilds uiState. Whenever the domain state changes, it also records the
 * screen left behind as previousState. Pages use that previousState to put the focus back on the
 * item that opened the screen the user returned from.
 */
package com.tordanor.android.settings_ui.presentation.stb

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.main_frame.ConnectionEngine
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.settings_core.InternalGlobalStates
import com.tordanor.android.settings_core.InternalProfileStates
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.SettingsModel
import com.tordanor.android.settings_core.SettingsUseCase
import com.tordanor.android.settings_core.entity.SettingsAction
import kotlinx.coroutines.launch

/** The STB settings screen's view model: its actions go to the settings use case. */
class StbSettingsViewModel(val useCase: SettingsUseCase, private val connectionEngine: ConnectionEngine) : StbBaseViewModel() {

    /** The settings screen shown before the current one. */
    private var previousState: SettingsDomainState? = null
    private var shownState: SettingsDomainState = useCase.model.domainState

    /**
     * The first value is built during construction, while previousState is still null, so the
     * first page has no returning focus. previousState and shownState must stay declared above
     * this line because properties initialize top to bottom.
     */
    var uiState: StbSettingsUiState by mutableStateOf(toUiState(useCase.model))
        private set

    override fun onCreateLogic() {
        // The flag stops a second call from starting a second collector, which would rebuild
        // uiState twice per update.
        if (isAlreadyCreateLogicDone) return
        isAlreadyCreateLogicDone = true
        // Each finished action of the use case redraws the screen from its model.
        viewModelScope.launch {
            useCase.updates.collect {
                val model = useCase.model
                // previousState moves only when the screen changes, so an update that reloads data
                // on the same screen keeps the page it was entered from. For example, MainScreen,
                // then About, then DeviceInfo leaves previousState at About.
                if (model.domainState != shownState) {
                    previousState = shownState
                    shownState = model.domainState
                }
                uiState = toUiState(model)
            }
        }
    }

    /** Settings actions, and brain actions (logout, sign-in for guests) for the main frame. */
    fun onAction(action: Action) {
        useCase.onAction(action)
    }

    /** Renames the profile; an empty or blank name or the same name changes nothing. */
    fun onProfileChange(profile: Profile, newName: String) {
        if (newName.isBlank() || newName == profile.name) return
        // copy keeps every other field of the profile, so only the name differs in the update
        // sent.
        onAction(SettingsAction.OnUpdateProfile(profile, profile.copy(name = newName)))
    }

    private fun toUiState(model: SettingsModel): StbSettingsUiState = when (val state = model.domainState) {
        SettingsDomainState.Default -> StbSettingsUiState.Default
        SettingsDomainState.MainScreen -> StbSettingsUiState.MainScreen(previousState)
        is SettingsDomainState.GlobalScreen -> when (state.state) {
            InternalGlobalStates.Main -> StbSettingsUiState.InnerSettings(previousState)
            InternalGlobalStates.Audio -> StbSettingsUiState.AudioLanguage
            InternalGlobalStates.Subtitles -> StbSettingsUiState.SubtitlesLanguage
            InternalGlobalStates.AppLanguage -> StbSettingsUiState.InterfaceLanguage
            InternalGlobalStates.MenuOrientation -> StbSettingsUiState.MainMenuOrientation
        }
        is SettingsDomainState.ProfileScreen -> {
            // Edit and delete need the model's profileForAction. When it is null they fall through
            // to the profile list, as the main profile state does.
            val profile = model.profileForAction
            when {
                state.state == InternalProfileStates.CreateProfile -> StbSettingsUiState.ProfilesCreate
                state.state == InternalProfileStates.EditProfile && profile != null -> StbSettingsUiState.ProfilesEdit(profile)
                state.state == InternalProfileStates.DeleteProfile && profile != null -> StbSettingsUiState.ProfilesDelete(profile)
                else -> StbSettingsUiState.ProfilesMain(model.profilesDataDTO, selectedProfile(model))
            }
        }
        is SettingsDomainState.AccountInfoScreen -> StbSettingsUiState.AccountSettings(model.accountInfo ?: state.accountInfo, previousState)
        is SettingsDomainState.About -> StbSettingsUiState.About(model.settingsDataDTO, previousState)
        SettingsDomainState.LogOut -> StbSettingsUiState.Logout
        SettingsDomainState.ChangePassword -> StbSettingsUiState.ChangePassword
        // orEmpty gives the username page an empty string when no account info is loaded.
        SettingsDomainState.ChangeUsername -> StbSettingsUiState.ChangeUsername(model.accountInfo?.username.orEmpty())
        SettingsDomainState.AccountQr -> StbSettingsUiState.AccountQrScreen
        SettingsDomainState.DeviceInfo -> StbSettingsUiState.DeviceInfo(model.settingsDataDTO)
        SettingsDomainState.NetworkDetails -> StbSettingsUiState.NetworkDetails(model.settingsDataDTO, connectionEngine)
    }

    /** The account's active profile, as the last settings answer names it. */
    private fun selectedProfile(model: SettingsModel): Profile? {
        // The active id is held as a string and profile ids are compared through toString, so id 7
        // matches "7". No settings data, or no match, gives null.
        val activeId = model.settingsDataDTO?.profileId ?: return null
        return model.profilesDataDTO?.profiles?.find { it.id.toString() == activeId }
    }
}
