/*
 * Picks which set-top-box settings screen to compose for the current StbSettingsUiState and routes
 * each screen's events into the view model's onAction. For the username and profile create and
 * edit states, no screen is composed here. Instead, a field on the injected keyboard controller is
 * prefilled and the on-screen keyboard opens with a submit callback. Some callbacks also write to
 * the view model's use case directly, such as the time format or the profile held for a pending
 * delete or edit. The keyboard component is composed after the chosen branch in every state.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.runtime.Composable

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.KeyboardFieldType
import com.tordanor.android.base_ui.compose.stb.LocalStbKeyboardController
import com.tordanor.android.base_ui.compose.stb.StbKeyboardController
import com.tordanor.android.base_ui.compose.stb.keyboard.KeyboardType
import com.tordanor.android.settings_core.InternalProfileStates
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.settings_ui.presentation.stb.StbSettingsUiState
import com.tordanor.android.settings_ui.presentation.stb.StbSettingsViewModel
import com.tvalb.android.R

/**
 * The keyboard controller given here is used to prefill fields and show the keyboard, while two
 * branches also reach the composition-local controller.
 */
internal class StbSettingsScreenContent(
    private val uiState: StbSettingsUiState,
    private val isAccountSettingsVisible: Boolean,
    private val onKeyLeft: (Int) -> Unit,
    private val viewModel: StbSettingsViewModel,
    private val localStbKeyboardController: StbKeyboardController,
) {
    @Composable
    fun invoke() {
        val lViewModel = viewModel
        // The state is copied into a local value so that each branch can use the subtype's fields
        // through a smart cast on one snapshot.
        val _uiState = uiState

        when (_uiState) {
            is StbSettingsUiState.MainScreen -> StbSettingsMainScreen(
                isAccountSettingsVisible,
                onKeyLeft,
                lViewModel::onAction,
                _uiState.previousState
            )
            is StbSettingsUiState.DeviceInfo -> StbSettingsDeviceInfoScreen(_uiState.dataDTO)
            is StbSettingsUiState.AudioLanguage -> StbAudioLanguageScreen(lViewModel::onAction)
            is StbSettingsUiState.AccountSettings -> {
                // This uses the composition-local controller rather than the injected one; the
                // safe call skips the visibility update when no controller is provided.
                LocalStbKeyboardController.current?.updateKeyboardVisibility()
                StbSettingsAccountInfoScreen(_uiState.dataDTO, lViewModel::onAction, _uiState.previousState)
            }

            StbSettingsUiState.AccountQrScreen -> {
                StbSettingsAccountSettingsScreen(lViewModel::onAction)
            }

            is StbSettingsUiState.GuestScreen -> {
                StbSettingsGuestScreen(onKeyLeft, lViewModel::onAction, _uiState.previousState)
            }

            is StbSettingsUiState.InnerSettings -> StbInnerSettingsMainScreen(
                { timeFormat: Int ->
                    lViewModel.useCase.setTimeFormat(timeFormat)
                },
                lViewModel::onAction,
                _uiState.previousState
            )

            StbSettingsUiState.InterfaceLanguage -> StbAppLangScreen(lViewModel::onAction)
            StbSettingsUiState.SubtitlesLanguage -> StbSubsLanguageScreen(lViewModel::onAction)
            is StbSettingsUiState.NetworkDetails -> StbSettingsNetworkDetailsScreen(
                _uiState.dataDTO,
                _uiState.connectionEngine,
                lViewModel::onAction
            )

            is StbSettingsUiState.ChangeUsername -> {
                // Each composition of this branch refills the field with the current username
                // before the full keyboard opens; the submit sends both the old and the new name.
                val fieldType = KeyboardFieldType.Username
                localStbKeyboardController.updateFieldData(_uiState.currentUsername, fieldType)
                localStbKeyboardController.setupAndShowKeyboard(
                    KeyboardType.FULL,
                    fieldType,
                    R.string.change_username,
                    R.string.change_username,
                    onClick = { newUsername ->
                        lViewModel.onAction(SettingsAction.OnChangeUsername(_uiState.currentUsername, newUsername))
                    }
                )
            }

            // All three password fields are emptied before the screen is shown, so text typed
            // earlier does not carry over.
            StbSettingsUiState.ChangePassword -> {
                localStbKeyboardController.updateFieldData("", KeyboardFieldType.Password)
                localStbKeyboardController.updateFieldData("", KeyboardFieldType.NewPassword)
                localStbKeyboardController.updateFieldData("", KeyboardFieldType.ConfirmPassword)
                StbSettingsChangePasswordScreen(lViewModel::onAction)
            }

            is StbSettingsUiState.ProfilesMain -> {
                LocalStbKeyboardController.current?.updateKeyboardVisibility()
                // A missing profile payload is shown as an empty list instead of failing.
                val list = ListDto(_uiState.profilesDataDTO?.profiles ?: emptyList())

                // The lambdas are passed by position: back, delete, edit, create, activate, and
                // then the generic action handler.
                StbProfilesScreenRemake(
                    list,
                    _uiState.selectedProfile,
                    true,
                    {
                        lViewModel.onAction(SettingsAction.OnBackAction)
                    },
                    { profile: Profile ->
                        lViewModel.useCase.model.profileForAction = profile
                        // The profile is stored on profileForAction before the delete state is
                        // requested, so it is already set when the action is handled.
                        lViewModel.onAction(
                            SettingsAction.UpdateModelAction(
                                SettingsDomainState.ProfileScreen(InternalProfileStates.DeleteProfile)
                            )
                        )
                    },
                    { profile: Profile ->
                        lViewModel.useCase.model.profileForAction = profile
                        // The edit flow sets profileForAction first for the same reason as delete.
                        lViewModel.onAction(
                            SettingsAction.UpdateModelAction(
                                SettingsDomainState.ProfileScreen(InternalProfileStates.EditProfile)
                            )
                        )
                    },
                    {
                        // Create does not touch profileForAction, so any value from an earlier
                        // delete or edit stays in place.
                        lViewModel.onAction(
                            SettingsAction.UpdateModelAction(
                                SettingsDomainState.ProfileScreen(InternalProfileStates.CreateProfile)
                            )
                        )
                    },
                    { profile: Profile ->
                        lViewModel.onAction(SettingsAction.OnActivateProfile(profile, NavigationItems.HOME))
                    },
                    lViewModel::onAction
                )
            }

            is StbSettingsUiState.ProfilesCreate -> {
                val fieldType = KeyboardFieldType.ProfileName
                localStbKeyboardController.updateFieldData("", fieldType)
                // The name has its whitespace removed first. If nothing is left, nothing is sent;
                // otherwise the create action is sent.
                localStbKeyboardController.setupAndShowKeyboard(
                    KeyboardType.PROFILE,
                    fieldType,
                    R.string.add_profile,
                    R.string.enter_your_profile_name
                ) { newProfileName ->
                    val profileName = newProfileName.removeWhitespaces()
                    // An entry made only of whitespace sends no action, and the keyboard callback
                    // simply returns.
                    if (profileName.isNotEmpty()) lViewModel.onAction(SettingsAction.OnCreateProfile(profileName))
                }
            }

            is StbSettingsUiState.ProfilesEdit -> {
                val fieldType = KeyboardFieldType.ProfileName
                // A profile without a name opens the editor with an empty field.
                localStbKeyboardController.updateFieldData(_uiState.profile.name.orEmpty(), fieldType)
                // Unlike creation, the new name goes to onProfileChange exactly as typed, with no
                // whitespace removal in this branch.
                localStbKeyboardController.setupAndShowKeyboard(
                    KeyboardType.PROFILE,
                    fieldType,
                    R.string.edit_profile,
                    0,
                    onClick = { newProfileName ->
                        lViewModel.onProfileChange(_uiState.profile, newProfileName)
                    }
                )
            }

            is StbSettingsUiState.ProfilesDelete -> StbDeleteProfileScreen(_uiState.profile, lViewModel::onAction)
            // viewModel is the same object as lViewModel, so this wiring matches the other
            // branches.
            StbSettingsUiState.Logout -> StbLogOutScreen(viewModel::onAction)
            is StbSettingsUiState.About -> StbSettingsAboutScreen(_uiState.dataDTO, lViewModel::onAction, _uiState.previousState)
            is StbSettingsUiState.Toa -> StbToaScreen(toa = _uiState.toa) { lViewModel.onAction(SettingsAction.OnBackAction) }

            // The navigation bar orientation screen only receives the generic action handler.
            StbSettingsUiState.MainMenuOrientation -> {
                StbNavBarOrientationSettingsScreen(lViewModel::onAction)
            }

            // Default and any state not listed compose nothing here, but the keyboard component
            // below still appears.
            StbSettingsUiState.Default -> {}
            else -> {}
        }
        // Because this sits outside the when, the keyboard component is composed in every state,
        // after the selected screen.
        StbSettingsKeyboardComponent(viewModel::onAction)
    }
}
