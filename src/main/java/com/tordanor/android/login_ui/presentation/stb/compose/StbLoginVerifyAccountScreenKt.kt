/*
 * Renders the set-top-box step where the user enters an account verification code, switching with
 * a 150 ms crossfade between an error view and the code form. The error view shows while
 * errorState is non-null and not dismissed, and uses a countdown variant when the error carries a
 * spam block time. The form collects the code through the STB keyboard controller and offers
 * submit and request-new-code buttons. One callback, onActionFunc, is invoked with the code on
 * submit and with no argument from the remote handler, the request-new-code button and the end of
 * a spam timer. Whether submit is allowed depends on the code, its error flag and flags set from
 * result during composition.
 */
package com.tordanor.android.login_ui.presentation.stb.compose

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.login.ForgotPasswordState
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tordanor.android.base_ui.compose.mobile.components.AppCountDownTimer
import com.tordanor.android.base_ui.compose.stb.KeyboardFieldType
import com.tordanor.android.base_ui.compose.stb.LocalStbKeyboardController
import com.tordanor.android.base_ui.compose.stb.LoginInputComponent
import com.tordanor.android.base_ui.compose.stb.StbCommonButton
import com.tordanor.android.base_ui.compose.stb.StbLoginErrorComponentNew
import com.tordanor.android.base_ui.compose.stb.StbLoginErrorComponentWithTimer
import com.tordanor.android.base_ui.compose.stb.keyboard.remoteInputHandler
import com.tvalb.android.R
import kotlinx.coroutines.delay
import java.util.concurrent.TimeUnit
import kotlin.reflect.KFunction

/**
 * UI state lives in locally remembered holders; errorState, result and state only seed or update
 * them during composition, so one screen instance keeps its values across error round trips.
 */
@Composable
fun StbLoginVerifyAccountScreen(errorState: LoginStateErrorBlock?, result: InternalErrorResult?, state: ForgotPasswordState, onActionFunc: KFunction<Unit?>) {
    val keyboardFieldType = KeyboardFieldType.VerificationCode
    val keyboardController = LocalStbKeyboardController.current
    // Held outside the Crossfade, so the typed code survives a switch to the error view and back.
    val codeValue = remember { mutableStateOf("") }
    val codeError = remember { mutableStateOf(false) }

    // Set by the portal, link and blacklist results below; nothing in this screen clears it, so
    // once true it blocks submit for the life of this composition.
    val isAlwaysDisableSubmit = remember { mutableStateOf(false) }
    // Follows only SPAM_BLOCK: it turns on for that result and off for any result outside the
    // listed cases, including null.
    val isSpamDisableSubmit = remember { mutableStateOf(false) }
    val isSubmitDisabled = remember { mutableStateOf(false) }

    // Milliseconds left until a new code may be requested
    var timeRemain = state.spamTimeStart + (state.remainsSeconds ?: 0L) - System.currentTimeMillis()
    // Seeded once from the first computed timeRemain, so it starts enabled when 0 or fewer
    // milliseconds are left; afterwards only the countdown loop and the button's click change it.
    val isRequestCodeButtonEnable = remember { mutableStateOf(timeRemain <= 0L) }
    // Runs on every composition, so an unchanged result keeps reapplying the same flags.
    when (result) {
        InternalErrorResult.SPAM_BLOCK -> {
            isSpamDisableSubmit.value = true
        }

        // These results set the permanent flag; isSubmitDisabled is also set here and for the two
        // credential errors below.
        InternalErrorResult.BASE_LINK_NOT_FOUND,
        InternalErrorResult.BLACK_LIST_ERROR,
        InternalErrorResult.BLACK_LIST_UA_ERROR,
        InternalErrorResult.BLACK_LIST_REF_ERROR,
        InternalErrorResult.WRONG_APP_TYPE,
        InternalErrorResult.PORTALS_ARE_NOT_AVAILABLE -> {
            isAlwaysDisableSubmit.value = true
            isSubmitDisabled.value = true
        }

        InternalErrorResult.WRONG_CREDENTIALS_ERROR,
        InternalErrorResult.BAD_PASSWORD_ERROR -> {
            isSubmitDisabled.value = true
        }

        else -> {
            isSpamDisableSubmit.value = false
        }
    }

    // Only the initial value is computed here; the form recomputes it when the keyboard is hidden,
    // not whenever codeValue changes.
    val isSubmitButtonEnabled = remember {
        mutableStateOf(
            !codeError.value && codeValue.value.isNotEmpty() && !isAlwaysDisableSubmit.value && !isSpamDisableSubmit.value
        )
    }

    // One state object, so Try again and Back close the view; each new error block shows it again.
    val appLoginState = remember { mutableStateOf(errorState != null) }
    // Keyed on errorState, so a new error block reopens the view even after Try again closed it,
    // and a null block closes it.
    LaunchedEffect(errorState) { appLoginState.value = errorState != null }

    Box(
        modifier = Modifier
            .fillMaxSize(1f)
            .remoteInputHandler(
                remember(onActionFunc) {
                    {
                        // While the error view is up, remote input only dismisses it; otherwise it
                        // becomes a no-argument call to onActionFunc.
                        if (appLoginState.value) {
                            appLoginState.value = false
                        } else {
                            (onActionFunc as () -> Unit?).invoke()
                        }
                    }
                }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Remembered so the same requesters stay attached to the input and submit button across
        // recompositions; the keyboard effect in the form moves focus between them.
        val inputFieldFocusRequester = remember {
            FocusRequester()
        }

        val submitButtonFocusRequester = remember {
            FocusRequester()
        }

        // Leaves the error view and returns to the code input
        val tryAgainAction = remember { { appLoginState.value = false } }

        // Falls back to false when no keyboard controller is provided, which the form treats as a
        // closed keyboard.
        val keyboardState = remember { derivedStateOf { keyboardController?.isKeyboardVisible ?: false } }

        // Passes the codeValue holder itself, not its current string, together with the
        // VerificationCode field type.
        val showKeyboard = remember { { keyboardController?.showKeyboard(keyboardFieldType, codeValue) } }

        // Each value of the boolean has its own content, so state remembered inside a branch is
        // discarded once that branch leaves.
        Crossfade(targetState = appLoginState.value, animationSpec = tween(durationMillis = 150), label = "") { isError ->
            if (isError) {
                // Hides the language button while an error shows; the form branch turns it back on
                // each time it composes.
                LocalStbLanguageController.current.updateLanguageButtonVisibility(false)
                // Remembered inside the Crossfade content, so it starts as false each time the
                // error branch is entered anew.
                val isTimerFinished = remember { mutableStateOf(false) }

                if (errorState?.spamBlockTime != null) {
                    // Converts the block time from seconds to milliseconds, so 30 becomes 30000,
                    // and is recalculated on every composition of this branch.
                    var spamTimeRemain = errorState.spamBlockTime!! * 1000
                    // Remembered so one timer instance survives recomposition. onTimerChange gives
                    // the timer the error component's tick listener.
                    val timer = remember { mutableStateOf(AppCountDownTimer()) }
                    // Starts as an empty lambda, so ticks that arrive before the error component
                    // registers its listener do nothing.
                    val tickListener = remember { mutableStateOf({}) }
                    // Handed to the error component so it can install the listener that each timer
                    // tick calls.
                    val onTimerChange = remember { { listener: () -> Unit -> tickListener.value = listener } }
                    StbLoginErrorComponentWithTimer(
                        isTimerFinished.value,
                        errorState,
                        {
                            // Zeroes only this composition's captured copy before closing the
                            // error view.
                            spamTimeRemain = 0L
                            tryAgainAction()
                        },
                        spamTimeRemain,
                        onTimerChange,
                        spamTimeFinishedEvent = remember(onActionFunc) { { (onActionFunc as () -> Unit?).invoke() } }
                    )

                    // spamTimeRemain is rebuilt from errorState each time this branch composes.
                    // Zeroing it in callbacks only affects that composition's captured copy. The
                    // remembered timer is set up and started once per error block.
                    LaunchedEffect(errorState) {
                        // A block time of 30 gives 30000, so the timer is set up with 30000 and
                        // 500L and then started; a block time of 0 takes the else branch and
                        // starts no timer.
                        if (spamTimeRemain > 0L) {
                            timer.value.setupTimer(spamTimeRemain, 500L) { timeLeft ->
                                tickListener.value()
                                // A tick reporting zero marks the timer finished, which the error
                                // component receives as its first argument.
                                if (timeLeft == 0L) {
                                    spamTimeRemain = 0L
                                    isTimerFinished.value = true
                                }
                            }
                            timer.value.startTimer()
                        } else {
                            spamTimeRemain = 0L
                        }
                    }
                } else {
                    // Errors without a block time only offer Try again, which returns to the form.
                    StbLoginErrorComponentNew(errorState, remember { { tryAgainAction() } })
                }
            } else {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 168.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                ) {
                    LocalStbLanguageController.current.updateLanguageButtonVisibility(true)
                    // Also runs on first entry to the form, when the keyboard is hidden, so focus
                    // lands on the input while the code is empty. After the user types 1234 and
                    // the keyboard closes with no flags set, submit becomes enabled and takes
                    // focus.
                    LaunchedEffect(keyboardState.value) {
                        // After the keyboard closes, re-evaluate the submit state and move focus
                        if (!keyboardState.value) {
                            isSubmitButtonEnabled.value = !codeError.value && codeValue.value.isNotEmpty() &&
                                !isAlwaysDisableSubmit.value && !isSpamDisableSubmit.value
                            if (isSubmitButtonEnabled.value) {
                                submitButtonFocusRequester.requestFocus()
                            } else {
                                inputFieldFocusRequester.requestFocus()
                            }
                        }
                    }
                    Spacer(modifier = Modifier.size(223.dp))
                    Text(
                        text = stringResource(id = R.string.stb_v3_verify_account_text),
                        color = MaterialTheme.colorScheme.onSurface
                    )
                    Spacer(modifier = Modifier.size(16.dp))
                    Text(
                        text = stringResource(id = R.string.reset_password_verify_hint, state.email ?: ""),
                        color = MaterialTheme.colorScheme.onSurface
                    )
                    Spacer(modifier = Modifier.size(48.dp))
                    Text(
                        text = stringResource(id = R.string.code),
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Spacer(modifier = Modifier.size(8.dp))
                    // Shows the placeholder string while the code is empty; a click opens the STB
                    // keyboard for the code.
                    LoginInputComponent(
                        isError = codeError.value,
                        errorText = stringResource(id = R.string.login_create_account_email_invalid),
                        value = codeValue.value.ifEmpty { stringResource(id = R.string.login_create_account_verify_code) },
                        onClick = { showKeyboard() },
                        focusRequester = inputFieldFocusRequester,
                    )
                    Spacer(modifier = Modifier.size(56.dp))
                    StbCommonButton(
                        isEnabled = isSubmitButtonEnabled.value,
                        textId = R.string.stb_v3_verify_and_continue_text,
                        width = 500.dp,
                        requester = submitButtonFocusRequester,
                        onClick = remember(onActionFunc) {
                            {
                                // Repeats the enable check at click time because
                                // isSubmitButtonEnabled is refreshed only when the keyboard
                                // closes; the callback then receives the code string as its only
                                // argument.
                                if (!codeError.value && codeValue.value.isNotEmpty() &&
                                    !isAlwaysDisableSubmit.value && !isSpamDisableSubmit.value) {
                                    (onActionFunc as (String) -> Unit?).invoke(codeValue.value)
                                }
                            }
                        }
                    )
                    Spacer(modifier = Modifier.size(56.dp))
                    Box {
                        // Whole seconds come from truncating division, so 2500 ms shows 2 and -500
                        // ms shows 0.
                        val timeText = remember {
                            mutableStateOf(TimeUnit.MILLISECONDS.toSeconds(timeRemain).toString())
                        }
                        val context = LocalContext.current
                        // Uses context.getString rather than stringResource because the title is
                        // rewritten inside a coroutine, where composable calls are not allowed.
                        val requestCodeButtonTitle = remember {
                            mutableStateOf(
                                context.getString(R.string.stb_login_verify_account_request_code_timer_message, timeText.value)
                            )
                        }
                        // Keyed on timeRemain, which is recomputed from state on each composition,
                        // so a changed value restarts the loop. Starting at 2500 ms, the title
                        // shows 1, 0 and 0 as the value falls to 1500, 500 and -500; the loop then
                        // exits, enables the button and switches to the request-new-code title.
                        LaunchedEffect(timeRemain) {
                            while (timeRemain >= 0L) {
                                delay(1000)
                                timeRemain -= 1000
                                timeText.value = TimeUnit.MILLISECONDS.toSeconds(timeRemain).toString()
                                requestCodeButtonTitle.value = context.getString(R.string.stb_login_verify_account_request_code_timer_message, timeText.value)
                            }
                            isRequestCodeButtonEnable.value = true
                            requestCodeButtonTitle.value = context.getString(R.string.v3_request_new_code)
                        }
                        StbCommonButton(
                            isEnabled = isRequestCodeButtonEnable.value,
                            text = requestCodeButtonTitle.value,
                            width = 500.dp,
                            onClick = remember(onActionFunc) {
                                {
                                    // Disables itself before asking for a new code, so a press
                                    // cannot be repeated; only the countdown loop above sets it
                                    // back to true.
                                    isRequestCodeButtonEnable.value = false
                                    (onActionFunc as () -> Unit?).invoke()
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}
