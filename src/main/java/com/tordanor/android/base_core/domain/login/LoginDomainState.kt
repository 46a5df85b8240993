package com.tordanor.android.base_core.domain.login

import com.tordanor.android.base_core.domain.GlobalModelState
import com.tordanor.android.base_core.domain.login.entity.RegisterData

/** The login flow's screen states. */
sealed class LoginDomainState : GlobalModelState {
    /** The choice between the sign-in types. */
    object TypeSelection : LoginDomainState()

    /** Sign-in with username/e-mail and password, or with a phone number and its code. */
    data class CredentialUsPsw(
        val credentialUsPswSubState: CredentialUsPswSubState = CredentialUsPswSubState.Email,
        val loginStateErrorBlock: LoginStateErrorBlock? = null,
        val isInAppEnable: Boolean = false,
        val isSignUpButtonEnable: Boolean = false,
    ) : LoginDomainState()

    /** A code was sent to phoneNumber; sessionId is the server's id of that code. */
    data class VerifyPhone(
        val phoneNumber: String,
        val sessionId: String?,
        val loginStateErrorBlock: LoginStateErrorBlock? = null,
    ) : LoginDomainState()

    /** Sign-in with the device's PIN. */
    data class PinCode(val loginStateErrorBlock: LoginStateErrorBlock? = null) : LoginDomainState()

    /** Registration in the app: the new subscriber's form, then its e-mail code. */
    data class InAppRegistration(
        val inAppState: InAppState = InAppState.Creating,
        val loginStateErrorBlock: LoginStateErrorBlock? = null,
    ) : LoginDomainState()

    /** Password recovery: the e-mail, its code, then the new password. */
    data class ForgotPassword(
        val forgotPasswordState: ForgotPasswordState = ForgotPasswordState.Begin,
        val loginStateErrorBlock: LoginStateErrorBlock? = null,
    ) : LoginDomainState()

    /** The choice of the app's language before sign-in. */
    data class ChangeLanguage(val language: String) : LoginDomainState()

    /** Signed in: the main frame takes over. */
    object LoggedIn : LoginDomainState()
}

/** The two ways of the credential screen: a phone number with a code, or e-mail/username. */
sealed class CredentialUsPswSubState {
    /** The number's country prefix, and how long (ms) a spam block of the code still lasts. */
    data class Phone(val phonePrefix: String?, val remainsSeconds: Long?) : CredentialUsPswSubState()

    object Email : CredentialUsPswSubState()
}

/** The steps of password recovery; the code's e-mail and timing are those of the Verify step. */
sealed class ForgotPasswordState {
    open val email: String? get() = null
    open val registerData: RegisterData? get() = null

    /** When the code was sent (epoch ms), and how long (ms) until it can be sent again. */
    open val spamTimeStart: Long get() = 0L
    open val remainsSeconds: Long? get() = null

    object Begin : ForgotPasswordState()

    data class Verify(
        override val email: String,
        override val registerData: RegisterData?,
        override val spamTimeStart: Long,
        override val remainsSeconds: Long?,
    ) : ForgotPasswordState()

    /** The code was confirmed: the new password is set with it. */
    data class ChangePassword(override val email: String, val code: String) : ForgotPasswordState()
}

/** The steps of registration in the app. */
sealed class InAppState {
    object Creating : InAppState()

    /** The e-mail code was sent; codeTimeRetrieve is how long (ms) until it can be sent again. */
    data class Verify(val registerData: RegisterData?, val codeTimeRetrieve: Long?) : InAppState()
}
