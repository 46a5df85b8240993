package com.tordanor.android.login_ui.presentation.stb

import android.content.Context
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_core.domain.login.LoginUseCase
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import kotlinx.coroutines.flow.StateFlow

/** The STB sign-in screens' view model: it hands their clicks to the login use case. */
class StbLoginViewModel(val useCase: LoginUseCase) : StbBaseViewModel() {

    /** The screen state the login screens draw. */
    val uiState: StateFlow<LoginDomainState> get() = useCase.state

    fun onAction(action: LoginAction) {
        useCase.onAction(action)
    }

    /** The sign-in screen's submit. */
    fun onSubmitClick(username: String, password: String, @Suppress("UNUSED_PARAMETER") context: Context) {
        useCase.login(username, password)
    }

    fun onPinSubmit(pin: String) {
        useCase.loginByPin(pin)
    }

    /** The type selection's choices, and leaving an error view for its form. */
    fun changeState(state: LoginDomainState) {
        useCase.changeState(state)
    }
}
