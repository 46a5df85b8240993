package com.tordanor.android.login_ui.presentation.mobile.compose

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginDomainState
import kotlin.reflect.KFunction

// The phone sign-in screen's handlers (MobileLoginByPhoneScreen): its `action` is the sign-in
// action function, which takes the LoginAction to run.

@Suppress("UNCHECKED_CAST")
private fun KFunction<Unit>.sendPhone(phone: MutableState<TextFieldValue>, domainState: LoginDomainState) {
    (this as (LoginAction) -> Unit).invoke(
        LoginAction.LoginViaPhoneNumberAction(phone.value.text, null, null, domainState)
    )
}

/** The keyboard's Done key: sends the typed number for a code. */
fun phoneInputChangeCallback(
    action: KFunction<Unit>,
    domainState: LoginDomainState,
    phone: MutableState<TextFieldValue>,
): KeyboardActionScope.() -> Unit = { action.sendPhone(phone, domainState) }

/** The submit button: sends the typed number for a code. */
fun submitCallback(
    action: KFunction<Unit>,
    phone: MutableState<TextFieldValue>,
    domainState: LoginDomainState,
): () -> Unit = { action.sendPhone(phone, domainState) }

/**
 * Typing in the number field: refused while a request runs; a new value clears the error mark and
 * the toast, and the button may enable once the field holds a number.
 */
fun inputUserActionHandler(
    phone: MutableState<TextFieldValue>,
    isError: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    hideErrorToast: () -> Unit,
    enableViewForLinkEmail: MutableState<Boolean>,
): (TextFieldValue) -> Unit = { value ->
    if (!isLoading.value) {
        phone.value = value
        isError.value = false
        hideErrorToast()
        enableViewForLinkEmail.value = value.text.isNotEmpty()
    }
}

/** The clear button: the field starts again with "+". */
fun phoneClearCallback(phone: MutableState<TextFieldValue>): () -> Unit = { phone.value = TextFieldValue("+") }

/** The sign-up label: the operator's sign-up link when it has one, else the sign-in action. */
@Suppress("UNCHECKED_CAST")
fun signUpCallback(
    domainState: LoginDomainState,
    action: KFunction<Unit>,
    signUpWithRedirectLink: () -> Unit,
): () -> Unit = {
    if (domainState is LoginDomainState.CredentialUsPsw && domainState.isSignUpButtonEnable) {
        signUpWithRedirectLink()
    } else {
        (action as () -> Unit).invoke()
    }
}
