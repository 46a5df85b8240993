package com.tordanor.android.error_feature.presentation.mobile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import com.tordanor.android.error_core.ErrorUseCase
import com.tordanor.android.error_core.entity.ErrorUiModel
import kotlinx.coroutines.launch

/** The mobile error screen's view model. */
class MobileErrorViewModel(val useCase: ErrorUseCase) : MobileBaseViewModel() {

    /** The error screen shown; null when none is. */
    var errorScreenData: ErrorUiModel? by mutableStateOf(useCase.state.value)
        private set

    init {
        viewModelScope.launch { useCase.state.collect { errorScreenData = it } }
    }

    fun tryAgain() {
        useCase.tryAgain()
    }

    /** Another provider, other credentials, or leaving: all go back to sign-in. */
    fun changePid() {
        useCase.logout()
    }

    fun changeCredentials() {
        useCase.logout()
    }

    fun exit() {
        useCase.logout()
    }
}
