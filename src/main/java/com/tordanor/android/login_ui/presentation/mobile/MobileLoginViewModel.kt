package com.tordanor.android.login_ui.presentation.mobile

import android.content.Context
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_core.domain.login.LoginUseCase
import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import kotlinx.coroutines.flow.StateFlow

/** The mobile sign-in screens' view model: it hands their clicks to the login use case. */
class MobileLoginViewModel(val useCase: LoginUseCase) : MobileBaseViewModel() {

    /** The screen state the login screens draw. */
    val uiState: StateFlow<LoginDomainState> get() = useCase.state

    fun onAction(action: LoginAction) {
        useCase.onAction(action)
    }

    /** The credential screen's submit. */
    fun onSubmitClick(username: String, password: String, @Suppress("UNUSED_PARAMETER") context: Context) {
        useCase.login(username, password)
    }

    fun onPinSubmit(pin: String) {
        useCase.loginByPin(pin)
    }

    /** The type selection's choices and the language screen. */
    fun changeState(state: LoginDomainState) {
        useCase.changeState(state)
    }
}
