package com.tordanor.android.error_feature.presentation.stb

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.error_core.ErrorUseCase
import com.tordanor.android.error_core.entity.ErrorUiModel
import kotlinx.coroutines.launch

/** The STB error screen's view model. */
class StbErrorViewModel(val useCase: ErrorUseCase) : StbBaseViewModel() {

    /** The error screen shown; null when none is. */
    var uiState: ErrorUiModel? by mutableStateOf(useCase.state.value)
        private set

    init {
        viewModelScope.launch { useCase.state.collect { uiState = it } }
    }

    fun onTryAgainClick() {
        useCase.tryAgain()
    }

    /** Another provider, other credentials, or logging out: all go back to sign-in. */
    fun onChangePidClick() {
        useCase.logout()
    }

    fun onChangeCredentialsClick() {
        useCase.logout()
    }

    fun onLogOutClick() {
        useCase.logout()
    }
}
