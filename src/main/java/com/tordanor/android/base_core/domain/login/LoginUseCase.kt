/*
 * Runs the login flow as a state machine. Screen actions arrive through onAction or launchAction,
 * and the direct calls login, loginByPin and changeState arrive the same way; each runs in the
 * private launch on a one-thread dispatcher under a mutex, and then model.domainState is copied
 * into state. handle sends each action to a helper that calls the repository and picks the next
 * screen state: success moves forward, and failure stays on the current screen with an errorBlock.
 * The recovery steps must run in order, because each reads the model fields that the step before
 * it set. A brain ClearEvent resets the model.
 */
package com.tordanor.android.base_core.domain.login

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseModel
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.login.entity.RegisterData
import com.tordanor.android.base_core.domain.login.entity.TimePeriod
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** What the login flow keeps between its screens. */
class LoginModel : BaseModel {
    /**
     * Every handler writes the next state here, and it reaches the state flow only when launch or
     * onBrainEvent publishes it afterwards.
     */
    var domainState: LoginDomainState = LoginDomainState.TypeSelection

    /** The signed-in account, once a sign-in succeeded. */
    var accountInfo: UserAccountInfo? = null

    /** The recovery code session: its e-mail, the server's answer, and the confirmed code. */
    var recoveryEmail: String = ""
    /**
     * Its id is the resetId that both later recovery calls send; it stays null until a recovery
     * request succeeds, so those calls then send an empty id.
     */
    var recoveryData: RegisterData? = null
    /**
     * Set only after the server accepts the code; UpdatePasswordAction sends it, so it stays empty
     * if the code was never confirmed.
     */
    var recoveryCode: String = ""

    /**
     * Puts back the values the model starts with; onBrainEvent calls it under the mutex.
     */
    fun clear() {
        domainState = LoginDomainState.TypeSelection
        accountInfo = null
        recoveryEmail = ""
        recoveryData = null
        recoveryCode = ""
    }
}

/**
 * The sign-in flow's logic: sign-in by credentials, PIN, phone code or social token, registration
 * in the app and password recovery, run against the server. Each new screen state is published in
 * [state]; a successful sign-in hands over to the main frame.
 */
class LoginUseCase(private val masterBrain: MasterBrain, private val repository: LoginRepository) : BaseUseCase {

    /**
     * Shared by every action; it is written only while the mutex is held.
     */
    val model = LoginModel()

    private val defaultScope = DefaultDomainScope()
    /** Starts the actions one at a time in the order they came, so the lock keeps that order. */
    private val inOrder = Dispatchers.Default.limitedParallelism(1)
    /**
     * Also keeps onBrainEvent's reset, which does not run on inOrder, from landing in the middle
     * of an action.
     */
    private val mutex = Mutex()
    /**
     * Starts with the model's TypeSelection, so collectors get a value before any action runs.
     */
    private val _state = MutableStateFlow<LoginDomainState>(model.domainState)
    val state: StateFlow<LoginDomainState> = _state

    override fun onAction(action: Action) {
        // The action is queued, not awaited; the returned Job is dropped here.
        launchAction(action)
    }

    /** Runs the action in the use case's scope; actions run one at a time, in order. */
    fun launchAction(action: Action): Job = launch { handle(action) }

    /** Sign-in with username/e-mail and password. */
    fun login(username: String, password: String): Job = launch {
        // signedIn picks the next state from the result, whether it succeeded or failed.
        signedIn(repository.login(username, password))
    }

    /** Sign-in with the device's PIN. */
    fun loginByPin(pin: String): Job = launch {
        signedIn(repository.loginByPin(pin))
    }

    /** Opens a sign-in screen state (the type selection's choices, the language screen). */
    fun changeState(state: LoginDomainState): Job = launch { model.domainState = state }

    /**
     * Only ClearEvent is handled; every other brain event is ignored.
     */
    override suspend fun onBrainEvent(event: Event) {
        if (event is BrainEvent.ClearEvent) {
            mutex.withLock { model.clear() }
            _state.value = model.domainState
        }
    }

    /**
     * Every public entry point goes through here. If the block throws, withLock releases the lock
     * and the state is not published.
     */
    private fun launch(block: suspend () -> Unit): Job = defaultScope.launch(inOrder) {
        mutex.withLock { block() }
        _state.value = model.domainState
    }

    private suspend fun handle(action: Action) {
        when (action) {
            // Both back actions use the same mapping in back.
            LoginAction.BackAction, LoginAction.OnBackAction -> back()
            is LoginAction.OnLoginAction -> signedIn(repository.loginBySocialToken(action.authToken))
            is LoginAction.SelectUswPasStateAction -> model.domainState = credentialState().copy(
                credentialUsPswSubState = action.subState,
                loginStateErrorBlock = null,
            )
            is LoginAction.LoginViaPhoneNumberAction -> {
                val code = action.code
                // A null or empty code asks for a code. For example, code "" sends a code to
                // phoneNumber with the existing sessionId.
                if (code.isNullOrEmpty()) {
                    requestPhoneCode(action.phoneNumber, action.sessionId)
                } else {
                    // A missing session id is sent as an empty string.
                    signedIn(repository.loginByPhoneCode(action.sessionId.orEmpty(), code))
                }
            }
            is LoginAction.ResendPhoneCodeAction ->
                requestPhoneCode(action.phoneNumber, if (action.isNeedRecreateSession) null else action.sessionId)
            is LoginAction.ResetPasswordAction -> requestRecovery(action.email)
            is LoginAction.ForgotPasswordAction -> forgotPassword(action.action)
            is LoginAction.InAppRegistrationAction -> registration(action.action)
            is LoginAction.ClearFields -> model.domainState = when (val current = model.domainState) {
                is LoginDomainState.ForgotPassword -> current.copy(loginStateErrorBlock = null)
                is LoginDomainState.VerifyPhone -> current.copy(loginStateErrorBlock = null)
                is LoginDomainState.InAppRegistration -> current.copy(loginStateErrorBlock = null)
                else -> current
            }
        }
    }

    private suspend fun requestPhoneCode(phoneNumber: String, sessionId: String?) {
        val result = repository.requestPhoneCode(phoneNumber, sessionId)
        // Success opens VerifyPhone with the server's new session id. Failure keeps VerifyPhone
        // with the error if the user is already there, and otherwise shows the error on the
        // credential screen.
        model.domainState = when {
            result.requestStatus == RequestStatus.SUCCESS -> LoginDomainState.VerifyPhone(phoneNumber, result.data?.id)
            // Cast again because domainState is a var property, so Kotlin cannot smart-cast it.
            model.domainState is LoginDomainState.VerifyPhone ->
                (model.domainState as LoginDomainState.VerifyPhone).copy(loginStateErrorBlock = errorBlock(result))
            else -> credentialState().copy(loginStateErrorBlock = errorBlock(result))
        }
    }

    /**
     * Used for the first request and for every resend. On success it records the e-mail and the
     * server's answer, and stamps the send time and the code's lifetime.
     */
    private suspend fun requestRecovery(email: String) {
        val result = repository.requestPasswordReset(email)
        if (result.requestStatus == RequestStatus.SUCCESS) {
            model.recoveryEmail = email
            model.recoveryData = result.data
            // Example: timedValue 5 with a minute period gives codeMillis 5 × 60,000 = 300,000 ms.
            model.domainState = LoginDomainState.ForgotPassword(
                ForgotPasswordState.Verify(email, result.data, System.currentTimeMillis(), codeMillis(result.data)),
            )
        } else {
            model.domainState = forgotState().copy(loginStateErrorBlock = errorBlock(result))
        }
    }

    private suspend fun forgotPassword(action: ForgotPassword) {
        // Read once, before the step runs.
        val resetId = model.recoveryData?.id.orEmpty()
        when (action) {
            is ForgotPassword.ConfirmVerifyCodeAction -> {
                val result = repository.confirmPasswordResetCode(resetId, action.code)
                model.domainState = if (result.requestStatus == RequestStatus.SUCCESS) {
                    // Kept so that UpdatePasswordAction can send the code without the screen
                    // passing it again.
                    model.recoveryCode = action.code
                    LoginDomainState.ForgotPassword(ForgotPasswordState.ChangePassword(model.recoveryEmail, action.code))
                } else {
                    forgotState().copy(loginStateErrorBlock = errorBlock(result))
                }
            }
            // Repeats the first request with the stored e-mail, which restarts the Verify step
            // with a new timestamp and replaces recoveryData.
            ForgotPassword.ResendVerifyCodeAction -> requestRecovery(model.recoveryEmail)
            is ForgotPassword.UpdatePasswordAction -> {
                val result = repository.resetPassword(resetId, model.recoveryCode, action.newPassword)
                model.domainState = if (result.requestStatus == RequestStatus.SUCCESS) {
                    // After the password is reset, the user goes back to the credential screen
                    // with its defaults; the recovery fields stay in the model until clear.
                    LoginDomainState.CredentialUsPsw()
                } else {
                    forgotState().copy(loginStateErrorBlock = errorBlock(result))
                }
            }
        }
    }

    private suspend fun registration(action: InAppRegistration) {
        // Creating and resending both end in codeSent; confirming signs the new account in.
        when (action) {
            is InAppRegistration.CreateSubscriberAction -> codeSent(repository.register(action.email, action.username, action.password))
            is InAppRegistration.ResendVerifyCodeAction -> codeSent(repository.resendRegistrationCode(action.registrationId))
            is InAppRegistration.ConfirmVerifyCodeAction ->
                signedIn(repository.confirmRegistration(action.registrationId, action.code))
        }
    }

    private fun codeSent(result: DataResult<RegisterData>) {
        // Falls back to a fresh registration state, so an error that arrives while another screen
        // is current still shows on registration.
        val current = model.domainState as? LoginDomainState.InAppRegistration ?: LoginDomainState.InAppRegistration()
        model.domainState = if (result.requestStatus == RequestStatus.SUCCESS) {
            // codeTimeRetrieve is left null; result.data carries the registration's id for the
            // next steps.
            LoginDomainState.InAppRegistration(InAppState.Verify(result.data, null))
        } else {
            current.copy(loginStateErrorBlock = errorBlock(result))
        }
    }

    /** On success the main frame opens the home screen; on failure the current screen shows the error. */
    private suspend fun signedIn(result: DataResult<UserAccountInfo>) {
        if (result.requestStatus == RequestStatus.SUCCESS) {
            // accountInfo is kept only on success; a failure leaves the earlier value.
            model.accountInfo = result.data
            model.domainState = LoginDomainState.LoggedIn
            // Asks the master brain to navigate from login to home.
            masterBrain.onAction(BrainAction.NavigateAction(NavigationItems.LOGIN, NavigationItems.HOME, NavigationItems.HOME, null, true))
            return
        }
        val error = errorBlock(result)
        // The error goes to the current screen when that screen has an error field; TypeSelection,
        // ChangeLanguage and LoggedIn fall back to the credential screen.
        model.domainState = when (val current = model.domainState) {
            is LoginDomainState.CredentialUsPsw -> current.copy(loginStateErrorBlock = error)
            is LoginDomainState.VerifyPhone -> current.copy(loginStateErrorBlock = error)
            is LoginDomainState.PinCode -> current.copy(loginStateErrorBlock = error)
            is LoginDomainState.InAppRegistration -> current.copy(loginStateErrorBlock = error)
            is LoginDomainState.ForgotPassword -> current.copy(loginStateErrorBlock = error)
            else -> LoginDomainState.CredentialUsPsw(loginStateErrorBlock = error)
        }
    }

    private fun back() {
        // From VerifyPhone the user returns to the phone form with no prefix or timer; from
        // recovery or registration, to the default credential form; from anywhere else, to
        // TypeSelection.
        model.domainState = when (val current = model.domainState) {
            is LoginDomainState.VerifyPhone -> LoginDomainState.CredentialUsPsw(CredentialUsPswSubState.Phone(null, null))
            is LoginDomainState.ForgotPassword, is LoginDomainState.InAppRegistration -> LoginDomainState.CredentialUsPsw()
            else -> LoginDomainState.TypeSelection
        }
    }

    /**
     * Returns the current state when it is of this type, so a copy keeps its fields; otherwise
     * returns the defaults.
     */
    private fun credentialState(): LoginDomainState.CredentialUsPsw =
        model.domainState as? LoginDomainState.CredentialUsPsw ?: LoginDomainState.CredentialUsPsw()

    /**
     * Same rule as credentialState, applied to the recovery screen.
     */
    private fun forgotState(): LoginDomainState.ForgotPassword =
        model.domainState as? LoginDomainState.ForgotPassword ?: LoginDomainState.ForgotPassword()

    /** How long the code stays valid, in ms, as the code screens count it down. */
    private fun codeMillis(data: RegisterData?): Long =
        (data?.timedValue ?: 0L) * if (data?.timePeriod == TimePeriod.HOUR) 3_600_000 else 60_000

    companion object {
        /** The failure as the login screens show it. */
        fun errorBlock(result: DataResult<*>): LoginStateErrorBlock? {
            // Any status other than ERROR gives null, so copying with it clears the screen's
            // error.
            val error = result.requestStatus as? RequestStatus.ERROR ?: return null
            // errorCode is the name of the internal error's enum; spamBlockTimeStart is stamped
            // with the current time only when the server sent a spamBlockTime.
            return LoginStateErrorBlock(
                internalError = error.internalError,
                errorMessage = error.message,
                errorCode = error.internalError.name,
                serialNumber = AppConfigProvider.config.getSerial(),
                spamBlockTime = error.spamBlockTime,
                spamBlockTimeStart = error.spamBlockTime?.let { System.currentTimeMillis() },
            )
        }
    }
}
