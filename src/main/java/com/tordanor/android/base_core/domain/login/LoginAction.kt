package com.tordanor.android.base_core.domain.login

import com.tordanor.android.base_core.domain.BaseAction

/** What the login screens ask the login use case to do. */
sealed class LoginAction : BaseAction() {
    /** Back from the current login screen. */
    object BackAction : LoginAction()

    /** Back from a code screen. */
    object OnBackAction : LoginAction()

    /** Sign-in with a token of a social sign-in (Facebook). */
    data class OnLoginAction(val authToken: String) : LoginAction()

    /** Switches the credential screen between phone and e-mail. */
    data class SelectUswPasStateAction(val subState: CredentialUsPswSubState) : LoginAction()

    /** With no code: sends a code to phoneNumber; with a code: signs in with it. */
    data class LoginViaPhoneNumberAction(
        val phoneNumber: String,
        val code: String?,
        val sessionId: String?,
        val state: LoginDomainState,
    ) : LoginAction()

    /** Sends the phone code again, in a new code session when isNeedRecreateSession. */
    data class ResendPhoneCodeAction(
        val isNeedRecreateSession: Boolean,
        val phoneNumber: String,
        val state: LoginDomainState,
        val sessionId: String?,
    ) : LoginAction()

    /** Starts password recovery for email. */
    data class ResetPasswordAction(val email: String) : LoginAction()

    data class ForgotPasswordAction(val action: ForgotPassword) : LoginAction()

    data class InAppRegistrationAction(val action: InAppRegistration) : LoginAction()

    /** Clears the current recovery step's error (its dialog or toast was dismissed). */
    class ClearFields : LoginAction()
}

/** The steps of password recovery after its code was sent. */
sealed class ForgotPassword {
    data class ConfirmVerifyCodeAction(val code: String) : ForgotPassword()

    object ResendVerifyCodeAction : ForgotPassword()

    data class UpdatePasswordAction(val newPassword: String) : ForgotPassword()
}

/** The steps of registration in the app. */
sealed class InAppRegistration {
    data class CreateSubscriberAction(val email: String, val username: String, val password: String) : InAppRegistration()

    /** registrationId is RegisterData.id of the registration being confirmed. */
    data class ConfirmVerifyCodeAction(val code: String, val registrationId: String) : InAppRegistration()

    data class ResendVerifyCodeAction(val registrationId: String) : InAppRegistration()
}
