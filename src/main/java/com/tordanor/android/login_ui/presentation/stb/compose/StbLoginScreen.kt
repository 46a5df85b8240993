package com.tordanor.android.login_ui.presentation.stb.compose

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_core.domain.login.ForgotPassword
import com.tordanor.android.base_core.domain.login.ForgotPasswordState
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.KeyboardFieldType
import com.tordanor.android.base_ui.compose.stb.LocalStbKeyboardController
import com.tordanor.android.base_ui.compose.stb.StbCommonButton
import com.tordanor.android.base_ui.compose.stb.StbKeyboardController
import com.tordanor.android.base_ui.compose.stb.StbLoginErrorComponentNew
import com.tordanor.android.base_ui.compose.stb.StbTextTitle0_1Bold
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.keyboard.KeyboardType
import com.tordanor.android.base_ui.utils.getPassMatcher
import com.tordanor.android.login_ui.presentation.stb.StbLoginViewModel
import com.tvalb.android.R
import kotlin.reflect.KFunction

/**
 * The STB sign-in screen (route LOGIN): the screen of the login use case's state (type selection,
 * sign-in with username/e-mail and password, the recovery code and the new password), with the
 * on-screen keyboard the fields type through over it.
 */
@Composable
fun StbLoginScreen(viewModel: StbLoginViewModel) {
    val keyboardController = remember { StbKeyboardController() }
    val languageController = remember { StbLanguageController() }
    val state by viewModel.uiState.collectAsState()
    CompositionLocalProvider(
        LocalStbKeyboardController provides keyboardController,
        LocalStbLanguageController provides languageController,
    ) {
        Box(modifier = Modifier.fillMaxSize().background(getStbAppColors().material.background)) {
            when (val current = state) {
                LoginDomainState.TypeSelection -> StbLoginTypeSelectionContent(
                    credentialTypeClick = { viewModel.changeState(LoginDomainState.CredentialUsPsw()) },
                )
                is LoginDomainState.CredentialUsPsw -> StbLoginSignInScreen(current, viewModel, keyboardController)
                is LoginDomainState.ForgotPassword -> when (val step = current.forgotPasswordState) {
                    is ForgotPasswordState.Verify -> StbLoginVerifyAccountScreen(
                        current.loginStateErrorBlock,
                        current.loginStateErrorBlock?.internalError,
                        step,
                        remember(viewModel) { StbVerifyAccountAction(viewModel) },
                    )
                    is ForgotPasswordState.ChangePassword -> StbLoginChangePasswordScreen(current, viewModel, keyboardController)
                    // Recovery starts from the sign-in form's e-mail: only its refusal is shown here.
                    ForgotPasswordState.Begin -> StbLoginErrorComponentNew(current.loginStateErrorBlock, { viewModel.onAction(LoginAction.BackAction) })
                }
                else -> Unit
            }
            StbLoginKeyboardComponent()
        }
    }
}

/** The first STB sign-in screen: sign-in with username/e-mail and password. */
@Composable
private fun StbLoginTypeSelectionContent(credentialTypeClick: () -> Unit) {
    val requester = remember { FocusRequester() }
    Column(
        modifier = Modifier.fillMaxSize().padding(start = getAppDimens().value168dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Spacer(Modifier.height(getAppDimens().value193dp))
        StbTextTitle0_1Bold(stringResource(R.string.stb_v3_sign_in_text))
        Spacer(Modifier.height(getAppDimens().value48dp))
        StbCommonButton(
            textId = R.string.login_type_credentials,
            width = getAppDimens().value500dp,
            requester = requester,
            onClick = credentialTypeClick,
        )
    }
    LaunchedEffect(Unit) { runCatching { requester.requestFocus() } }
}

@Composable
private fun StbLoginSignInScreen(state: LoginDomainState.CredentialUsPsw, viewModel: StbLoginViewModel, keyboardController: StbKeyboardController) {
    val usernameString = remember { mutableStateOf("") }
    val passwordString = remember { mutableStateOf("") }
    val userNameErrorState = remember { mutableStateOf(false) }
    val passwordErrorState = remember { mutableStateOf(false) }
    val requesters = remember { List(4) { FocusRequester() } }
    val isKeyboardVisible = remember { derivedStateOf { keyboardController.isKeyboardVisible } }
    val showKeyboard: (KeyboardFieldType, Int, Int) -> Unit = remember {
        { type, title, hint -> keyboardController.showFor(if (type == KeyboardFieldType.Password) passwordString else usernameString, type, title, hint) {} }
    }
    val route = remember(viewModel) { StbLoginRoute(viewModel, usernameString) }
    StbLoginSignInScreenContent(
        hasErrorData = state.loginStateErrorBlock != null,
        errorData = state.loginStateErrorBlock,
        actionToContinue = route::forgotPassword,
        backActionCallback = route::back,
        back2AuthMainCallback = route::tryAgain,
        usernameInputRequester = requesters[0],
        passwordInputRequester = requesters[1],
        submitButtonRequester = requesters[2],
        forgetPasswordRequester = requesters[3],
        isKeyboardVisible = isKeyboardVisible,
        keyboardController = keyboardController,
        usernameString = usernameString,
        passwordString = passwordString,
        userNameErrorState = userNameErrorState,
        passwordErrorState = passwordErrorState,
        onUsernameClick = remember { StbLoginSignInFieldClickHandler(keyboardController, showKeyboard, usernameString, false) },
        onPasswordClick = remember { StbLoginSignInFieldClickHandler(keyboardController, showKeyboard, passwordString, true) },
        submitButtonClick = route::submit,
        context = LocalContext.current,
    )
}

@Composable
private fun StbLoginChangePasswordScreen(state: LoginDomainState.ForgotPassword, viewModel: StbLoginViewModel, keyboardController: StbKeyboardController) {
    val newPasswordString = remember { mutableStateOf("") }
    val confirmPasswordString = remember { mutableStateOf("") }
    val newPasswordErrorState = remember { mutableStateOf(false) }
    val confirmPasswordErrorState = remember { mutableStateOf(false) }
    val isSubmitEnable = remember { mutableStateOf(false) }
    val requesters = remember { List(3) { FocusRequester() } }
    val isKeyboardVisible = remember { derivedStateOf { keyboardController.isKeyboardVisible } }
    // The new password follows the password rules, the confirmation repeats it.
    val checkSubmitEnabled: () -> Unit = remember {
        {
            val password = newPasswordString.value
            newPasswordErrorState.value = password.isNotEmpty() && !getPassMatcher().matcher(password).matches()
            confirmPasswordErrorState.value = confirmPasswordString.value.isNotEmpty() && confirmPasswordString.value != password
            isSubmitEnable.value = password.isNotEmpty() && confirmPasswordString.value.isNotEmpty() &&
                !newPasswordErrorState.value && !confirmPasswordErrorState.value
        }
    }
    val showKeyboard: (KeyboardFieldType, Int, Int) -> Unit = remember {
        { type, title, hint ->
            val field = if (type == KeyboardFieldType.ConfirmPassword) confirmPasswordString else newPasswordString
            keyboardController.showFor(field, type, title, hint) { checkSubmitEnabled() }
        }
    }
    val route = remember(viewModel) { StbLoginRoute(viewModel, newPasswordString) }
    StbLoginChangePasswordScreenContent(
        isError = state.loginStateErrorBlock != null,
        errorState = state.loginStateErrorBlock,
        onActionFunc = route::changePassword,
        tryAgainAction = route::clearError,
        newPasswordInputRequester = requesters[0],
        confirmPasswordInputRequester = requesters[1],
        submitButtonRequester = requesters[2],
        isKeyboardVisible = isKeyboardVisible,
        keyboardController = keyboardController,
        checkSubmitEnabled = checkSubmitEnabled,
        newPasswordString = newPasswordString,
        confirmPasswordString = confirmPasswordString,
        newPasswordErrorState = newPasswordErrorState,
        confirmPasswordErrorState = confirmPasswordErrorState,
        isSubmitEnable = isSubmitEnable,
        onNewPasswordFieldClick = remember { StbLoginPasswordFieldClickHandler(0, keyboardController, checkSubmitEnabled, showKeyboard, newPasswordString) },
        onConfirmPasswordFieldClick = remember { StbLoginPasswordFieldClickHandler(1, keyboardController, checkSubmitEnabled, showKeyboard, confirmPasswordString) },
    )
}

/** Opens the keyboard on [field]: its text is typed into the field, the confirmed text goes to [onConfirm]. */
private fun StbKeyboardController.showFor(field: MutableState<String>, type: KeyboardFieldType, titleResId: Int, hintResId: Int, onConfirm: (String) -> Unit) {
    setupAndShowKeyboard(KeyboardType.FULL, type, titleResId, hintResId, onConfirm)
    updateField(type, field)
}

/** The STB sign-in screens' actions, handed to their contents as function references. */
private class StbLoginRoute(private val viewModel: StbLoginViewModel, private val email: MutableState<String>) {
    /** Password recovery for the e-mail typed in the sign-in form. */
    fun forgotPassword() = viewModel.onAction(LoginAction.ResetPasswordAction(email.value))

    fun back() = viewModel.onAction(LoginAction.BackAction)

    /** Leaves the error view for the sign-in form. */
    fun tryAgain() = viewModel.changeState(LoginDomainState.CredentialUsPsw())

    fun submit(context: Context, username: MutableState<String>, password: MutableState<String>) =
        viewModel.onSubmitClick(username.value, password.value, context)

    fun changePassword(action: ActionType?) {
        when (action) {
            ActionType.Back -> back()
            is ActionType.ChangePassword ->
                viewModel.onAction(LoginAction.ForgotPasswordAction(ForgotPassword.UpdatePasswordAction(action.password)))
            null -> Unit
        }
    }

    fun clearError() = viewModel.onAction(LoginAction.ClearFields())
}

/**
 * The verify-code screen's action, which the screen calls without arguments (a new code) and with
 * the typed code (confirm it).
 */
private class StbVerifyAccountAction(private val viewModel: StbLoginViewModel) :
    KFunction<Unit?> by viewModel::onAction, () -> Unit?, (String) -> Unit? {
    override fun invoke() = viewModel.onAction(LoginAction.ForgotPasswordAction(ForgotPassword.ResendVerifyCodeAction))

    override fun invoke(code: String) = viewModel.onAction(LoginAction.ForgotPasswordAction(ForgotPassword.ConfirmVerifyCodeAction(code)))
}
