package com.tordanor.android.settings_ui.presentation.mobile

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.SettingsModel
import com.tordanor.android.settings_core.SettingsUseCase
import com.tordanor.android.settings_core.entity.SettingsAction
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The mobile settings screens' view model: their actions go to the settings use case. */
class MobileSettingsViewModel(val useCase: SettingsUseCase) : MobileBaseViewModel() {

    private val _uiState = mutableStateOf(generateSettingsUiModel(useCase.model))
    val uiState: State<SettingsUiModel> = _uiState

    /** The QR scan's camera follows this: it stops once a code signed the other device in. */
    val qrCameraState: StateFlow<SettingsModel.QrCameraState> get() = useCase.qrCameraState

    override fun onCreateLogic() {
        if (isAlreadyCreateLogicDone) return
        isAlreadyCreateLogicDone = true
        // Each finished action of the use case redraws the screens from its model.
        viewModelScope.launch {
            useCase.updates.collect { _uiState.value = generateSettingsUiModel(useCase.model) }
        }
    }

    fun changeScreen(state: SettingsDomainState) {
        useCase.onAction(SettingsAction.UpdateModelAction(state))
    }

    /** Settings actions, and brain actions (logout, sign-in for guests) for the main frame. */
    fun onAction(action: Action) {
        useCase.onAction(action)
    }

    /** A code the QR scan read (null when the code had no text). */
    fun sendQrCode(code: String?) {
        useCase.sendQrCode(code.orEmpty())
    }
}
