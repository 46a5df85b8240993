/*
 * Renders the set-top-box sign-in screen in one of three modes, chosen from the error inputs: a
 * spam-block error with a countdown, a bad-credentials error, or the sign-in form. The form reads
 * its text and error flags from MutableStates the caller owns. It routes field clicks to
 * onUsernameClick and onPasswordClick, and hands both text states to submitButtonClick. Whenever
 * the keyboard closes, focus moves to the next field that needs input through the caller's
 * FocusRequesters. In spam-block mode, a remembered AppCountDownTimer is started from a
 * LaunchedEffect and sets isTimerFinished when it reaches zero.
 */
package com.tordanor.android.login_ui.presentation.stb.compose

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tordanor.android.base_ui.compose.mobile.components.AppCountDownTimer
import com.tordanor.android.base_ui.compose.stb.LoginInputComponent
import com.tordanor.android.base_ui.compose.stb.StbCommonButton
import com.tordanor.android.base_ui.compose.stb.StbKeyboardController
import com.tordanor.android.base_ui.compose.stb.StbLoginErrorComponentNew
import com.tordanor.android.base_ui.compose.stb.StbLoginErrorComponentWithTimer
import com.tordanor.android.base_ui.compose.stb.StbTextTitle0_1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle3Bold
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.keyboard.remoteInputHandler
import com.tvalb.android.R
import kotlin.reflect.KFunction0

@Composable
internal fun StbLoginSignInScreenContent(
    hasErrorData: Boolean,
    errorData: LoginStateErrorBlock?,
    actionToContinue: KFunction0<Unit>,
    backActionCallback: () -> Unit,
    back2AuthMainCallback: () -> Unit,
    usernameInputRequester: FocusRequester,
    passwordInputRequester: FocusRequester,
    submitButtonRequester: FocusRequester,
    forgetPasswordRequester: FocusRequester,
    isKeyboardVisible: State<Boolean>,
    keyboardController: StbKeyboardController,
    usernameString: MutableState<String>,
    passwordString: MutableState<String>,
    userNameErrorState: MutableState<Boolean>,
    passwordErrorState: MutableState<Boolean>,
    onUsernameClick: (Boolean) -> Unit,
    onPasswordClick: (Boolean) -> Unit,
    submitButtonClick: (Context, MutableState<String>, MutableState<String>) -> Unit,
    context: Context,
) {

    // When hasErrorData is true, the form is not shown at all; only one of the two error
    // components is composed.
    if (hasErrorData) {
        // This is remembered without a key, so the finished flag survives recompositions but is
        // not reset when a new errorData arrives.
        val isTimerFinished = remember { mutableStateOf(false) }

        if (errorData?.spamBlockTime != null) {
            // spam block time comes in seconds
            var blockTimeMillis = errorData.spamBlockTime!! * 1000
            val timer = remember { mutableStateOf(AppCountDownTimer()) }
            // The component's tick listener, which the timer calls at each step.
            val tickListener = remember { mutableStateOf({}) }
            // Remembered without a key so the component gets the same lambda on every
            // recomposition.
            val onTimerDispose: (() -> Unit) -> Unit = remember { { listener -> tickListener.value = listener } }
            // Keyed on actionToContinue so a new action replaces the cached lambda. The same
            // action is also wired to the forgot-password button.
            val onContinue = remember(actionToContinue) { { actionToContinue() } }

            StbLoginErrorComponentWithTimer(
                isTimerFinished.value,
                errorData,
                {
                    // The block time is cleared before leaving, so the timer effect in this
                    // composition sees it as zero.
                    blockTimeMillis = 0L
                    back2AuthMainCallback()
                },
                blockTimeMillis,
                onTimerDispose,
                spamTimeFinishedEvent = onContinue
            )

            // Runs once per error block while the block time is positive, so the remembered
            // timer is set up and started only when the error changes.
            LaunchedEffect(errorData) {
                // A block time of zero or less starts no timer.
                if (blockTimeMillis > 0L) {
                    // Each tick first calls whatever listener the component registered through
                    // onTimerDispose. It then checks for the end of the countdown.
                    timer.value.setupTimer(blockTimeMillis, 500L) { timeLeft ->
                        tickListener.value()
                        // A timeLeft of 0 sets isTimerFinished, which recomposes
                        // StbLoginErrorComponentWithTimer with the finished flag true.
                        if (timeLeft == 0L) {
                            blockTimeMillis = 0L
                            isTimerFinished.value = true
                        }
                    }
                    timer.value.startTimer()
                } else {
                    blockTimeMillis = 0L
                }
            }
        } else {
            // Without a spam block time, any error shows the fixed bad-credentials message, and
            // "try again" returns to the main auth flow.
            val errorMessage = stringResource(R.string.stbv3_bad_creds_error_message)
            val onTryAgain = remember { { back2AuthMainCallback() } }
            StbLoginErrorComponentNew(
                errorData,
                onTryAgain,
                errorMessage
            )
        }
    } else {

        // The back key from the remote is routed through remoteInputHandler to backActionCallback.
        // The lambda is re-created only when the callback changes.
        val onBackAction = remember(backActionCallback) { { backActionCallback() } }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .remoteInputHandler(onBackAction)
                .padding(start = getAppDimens().value168dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // move focus to the field that still needs input once the keyboard is closed
            LaunchedEffect(isKeyboardVisible.value) {
                // This only reacts when the keyboard becomes hidden. Order matters here: username
                // first, then password, then the submit button. For example, username "a" with no
                // error and an empty password puts focus on the password field.
                if (!isKeyboardVisible.value) {
                    when {
                        usernameString.value.isEmpty() || userNameErrorState.value ->
                            usernameInputRequester.requestFocus()
                        passwordString.value.isEmpty() || passwordErrorState.value ->
                            passwordInputRequester.requestFocus()
                        else -> submitButtonRequester.requestFocus()
                    }
                }
            }

            Spacer(Modifier.height(getAppDimens().value193dp))
            StbTextTitle0_1Bold(stringResource(id = R.string.stb_v3_sign_in_text))

            Spacer(Modifier.height(getAppDimens().value48dp))
            StbTextTitle3Bold(
                stringResource(id = R.string.stb_v3_username_email_label_text),
                color = getStbAppColors().material.onSurfaceVariant
            )

            Spacer(Modifier.size(getAppDimens().value8dp))

            val usernameFieldClick = remember { { onUsernameClick(false) } }
            LoginInputComponent(
                isError = userNameErrorState.value,
                value = if (usernameString.value.isEmpty())
                    stringResource(R.string.stb_v3_username_email_hint_text) else usernameString.value,
                onClick = { key: String? -> if (key == null) usernameFieldClick() else onUsernameClick(false) },
                focusRequester = usernameInputRequester
            )

            Spacer(Modifier.height(getAppDimens().value24dp))
            StbTextTitle3Bold(
                stringResource(id = R.string.stb_v3_password_label_text),
                color = getStbAppColors().material.onSurfaceVariant
            )

            Spacer(Modifier.size(getAppDimens().value8dp))

            val passwordFieldClick = remember { { onPasswordClick(false) } }
            LoginInputComponent(
                isError = passwordErrorState.value,
                errorText = stringResource(R.string.stbv3_invalid_usrnm_or_pswrd_error),
                value = if (passwordString.value.isEmpty())
                    stringResource(R.string.stb_v3_password_hint_text) else passwordString.value,
                onClick = { key: String? -> if (key == null) passwordFieldClick() else onPasswordClick(false) },
                focusRequester = passwordInputRequester
            )

            Spacer(Modifier.height(getAppDimens().value56dp))
            // Sign-in is enabled only when both fields are non-empty and neither error flag is
            // set. For example, a filled username with an empty password keeps it disabled.
            StbCommonButton(
                isEnabled = !userNameErrorState.value
                        && !passwordErrorState.value
                        && usernameString.value.isNotEmpty()
                        && passwordString.value.isNotEmpty(),
                textId = R.string.stb_v3_sign_in_text,
                width = getAppDimens().value500dp,
                requester = submitButtonRequester,
            ) {
                // The MutableStates themselves are passed, not their values, so the handler can
                // read and change the fields the form shows.
                submitButtonClick(context, usernameString, passwordString)
            }

            Spacer(Modifier.height(getAppDimens().value109dp))
            // Forgot password runs the same actionToContinue used when the spam block time
            // finishes.
            val forgotPasswordClick = remember(actionToContinue) { { actionToContinue() } }
            StbCommonButton(
                isEnabled = true,
                textId = R.string.stb_v3_forgot_password_text,
                width = getAppDimens().value500dp,
                requester = forgetPasswordRequester,
                onClick = forgotPasswordClick
            )
        }

    }

}
