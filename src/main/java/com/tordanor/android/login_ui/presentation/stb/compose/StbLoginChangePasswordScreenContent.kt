/*
 * Renders the set-top-box change-password screen in one of three modes. If isError is set and the
 * error carries a spam block time, it shows a countdown error panel. If isError is set without
 * one, it shows a plain retry error panel. Otherwise it shows two password fields and a submit
 * button. Field text, error flags and the submit flag are MutableState passed in by the caller, so
 * this composable reads them and leaves updates to checkSubmitEnabled and the click callbacks.
 * Submit and back are reported through onActionFunc, and three caller-supplied FocusRequesters
 * steer focus after the keyboard hides.
 */
package com.tordanor.android.login_ui.presentation.stb.compose

import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.StbTextTitle3Bold

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.tordanor.android.base_ui.compose.stb.keyboard.remoteInputHandler
import com.tvalb.android.R
import kotlin.reflect.KFunction1

@Composable
internal fun StbLoginChangePasswordScreenContent(
    isError: Boolean,
    errorState: LoginStateErrorBlock?,
    onActionFunc: KFunction1<ActionType?, Unit>,
    tryAgainAction: () -> Unit,
    newPasswordInputRequester: FocusRequester,
    confirmPasswordInputRequester: FocusRequester,
    submitButtonRequester: FocusRequester,
    isKeyboardVisible: State<Boolean>,
    keyboardController: StbKeyboardController,
    checkSubmitEnabled: () -> Unit,
    newPasswordString: MutableState<String>,
    confirmPasswordString: MutableState<String>,
    newPasswordErrorState: MutableState<Boolean>,
    confirmPasswordErrorState: MutableState<Boolean>,
    isSubmitEnable: MutableState<Boolean>,
    onNewPasswordFieldClick: (Boolean) -> Unit,
    onConfirmPasswordFieldClick: (Boolean) -> Unit,
) {
    if (isError) {
        // Set to true once the countdown reports a tick value of 0, which tells the timer
        // component the block has run out; remembered so it survives recomposition.
        var timerTick by remember { mutableStateOf(false) }
        if (errorState?.spamBlockTime != null) {
            // block time comes in seconds, the timer works in milliseconds
            var timerTime = errorState.spamBlockTime!! * 1000
            // Remembered so every recomposition reuses the same timer instance instead of building
            // a new one.
            val appCoutDownTimer = remember { mutableStateOf(AppCountDownTimer()) }
            // The component's tick listener, which the timer calls at each step.
            val tickListener = remember { mutableStateOf({}) }
            // Gives the error component a way to register its own tick listener: the lambda stores
            // it in tickListener, which the timer callback below then invokes. Remembered so its
            // identity stays stable across recompositions.
            val onTimerStateChange: (() -> Unit) -> Unit = remember {
                { listener -> tickListener.value = listener }
            }
            StbLoginErrorComponentWithTimer(
                timerTick,
                errorState,
                {
                    // Clears the local remaining time before handing control to the caller's retry
                    // action.
                    timerTime = 0L
                    tryAgainAction()
                },
                timerTime,
                onTimerStateChange,
                spamTimeFinishedEvent = remember(onActionFunc) { { onActionFunc(ActionType.Back) } }
            )

            // Keyed on errorState, so the timer is set up and started once per new error rather
            // than on every recomposition.
            LaunchedEffect(errorState) {
                if (timerTime > 0L) {
                    // Ticks every 500 ms. Each tick first runs the component's listener, then sets
                    // timerTick only when tickValue has reached 0.
                    appCoutDownTimer.value.setupTimer(timerTime, 500L) { tickValue ->
                        tickListener.value()
                        timerTick = tickValue == 0L
                    }
                    appCoutDownTimer.value.startTimer()
                } else {
                    // A remaining time of zero or less starts no timer.
                    timerTime = 0L
                }
            }
        } else {
            // Remembered without keys, so it keeps the tryAgainAction captured on the first
            // composition of this branch.
            val onTryAgainFunc: () -> Unit = remember { { tryAgainAction() } }
            StbLoginErrorComponentNew(
                errorState,
                onTryAgainFunc
            )
        }
    } else {
        // Remote back presses become onActionFunc(ActionType.Back), and that callback is rebuilt
        // only when onActionFunc changes.
        val mainModifier = Modifier
            .fillMaxSize()
            .remoteInputHandler(onBack = remember(onActionFunc) { { onActionFunc(ActionType.Back) } })
            .padding(start = getAppDimens().value168dp)
        val verticalArrangement1 = Arrangement.Top
        Column(modifier = mainModifier, verticalArrangement = verticalArrangement1, horizontalAlignment = Alignment.Start) {
            // Reruns whenever keyboard visibility flips, but acts only when the keyboard has just
            // been hidden.
            LaunchedEffect(isKeyboardVisible.value) {
                // once the keyboard is hidden, move focus to the first field that still needs input
                if (!isKeyboardVisible.value) {
                    // Runs first so that isSubmitEnable is current before the focus decision reads
                    // it.
                    checkSubmitEnabled()
                    // The first matching branch wins. For example, a valid new password with an
                    // empty confirm field sends focus to the confirm field. If both fields are
                    // fine and submit is disabled, focus stays where it is.
                    when {
                        newPasswordErrorState.value || newPasswordString.value.isEmpty() -> newPasswordInputRequester.requestFocus()
                        confirmPasswordErrorState.value || confirmPasswordString.value.isEmpty() -> confirmPasswordInputRequester.requestFocus()
                        isSubmitEnable.value -> submitButtonRequester.requestFocus()
                    }
                }
            }
            Spacer(modifier = Modifier.size(getAppDimens().value193dp))
            StbTextTitle0_1Bold(stringResource(R.string.stb_v3_change_password_text))
            Spacer(modifier = Modifier.size(getAppDimens().value48dp))
            StbTextTitle3Bold(
                stringResource(R.string.stb_v3_new_password_label_text),
                color = getStbAppColors().material.onSurfaceVariant
            )
            Spacer(modifier = Modifier.size(getAppDimens().value8dp))
            // While empty, the field shows the hint text; once filled, it shows the entered string
            // itself.
            val oldVal = newPasswordString.value
            val hint = if (oldVal.isEmpty()) stringResource(R.string.stb_v3_password_hint_text) else oldVal
            val fieldError = stringResource(R.string.login_create_account_password_invalid)
            LoginInputComponent(
                isError = newPasswordErrorState.value,
                errorText = fieldError,
                value = hint,
                onClick = remember { { onNewPasswordFieldClick(false) } },
                focusRequester = newPasswordInputRequester
            )
            Spacer(modifier = Modifier.size(getAppDimens().value24dp))
            StbTextTitle3Bold(
                stringResource(R.string.stb_v3_password_confirm_label_text),
                color = getStbAppColors().material.onSurfaceVariant
            )
            Spacer(modifier = Modifier.size(getAppDimens().value8dp))
            val confirmOldVal = confirmPasswordString.value
            val confirmHint = if (confirmOldVal.isEmpty()) stringResource(R.string.stb_v3_password_hint_text) else confirmOldVal
            val confirmFieldError = stringResource(R.string.login_reset_password_password_confirm_not_match)
            // isFocused is passed as true whenever the confirm field holds any text.
            LoginInputComponent(
                isFocused = (confirmPasswordString.value.length > 0),
                isError = confirmPasswordErrorState.value,
                errorText = confirmFieldError,
                value = confirmHint,
                onClick = remember { { onConfirmPasswordFieldClick(false) } },
                focusRequester = confirmPasswordInputRequester
            )
            Spacer(modifier = Modifier.size(getAppDimens().value56dp))
            StbCommonButton(
                isEnabled = isSubmitEnable.value,
                width = getAppDimens().value500dp,
                textId = R.string.stb_v3_verify_and_continue_text,
                requester = submitButtonRequester,
                onClick = remember(onActionFunc) {
                    {
                        // The remembered lambda reads the current state at click time, and only
                        // the confirm password string is sent with the action.
                        if (isSubmitEnable.value) {
                            onActionFunc(ActionType.ChangePassword(confirmPasswordString.value))
                        }
                    }
                }
            )
        }
    }
}
