/*
 * Renders the screen where a user types a verification code sent to a phone number and then either
 * submits it or asks for a new one. It has a tablet layout and a phone layout that share one set
 * of remembered flags. The incoming typedData sorts the last server result into flags that block
 * input, mark the code as wrong, or turn resending off. Those flags gate the submit button and the
 * resend row. Submit, keyboard Done and resend all leave through clickAction as LoginAction
 * values. A countdown built from timerValue and timerOut gates the resend link, and an error toast
 * fed by errorBlocks can block input until it is dismissed.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose

import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.google.android.gms.common.util.DeviceProperties
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.noRippleClickable
import com.tordanor.android.base_ui.compose.mobile.components.AppCountDownTimer
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1S14
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B14Regular
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B28Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B32Bold
import com.tordanor.android.base_ui.compose.mobile.theme.mobileAppColors
import com.tordanor.android.login_ui.presentation.mobile.compose.accountScreens.MobileLoginCodeTimerTextComponent
import com.tvalb.android.R

/**
 * Stateless with respect to the login flow: every user intent goes out through clickAction, and
 * the result comes back as errorBlocks, typedData and the timer inputs on the next composition.
 */
@Composable
fun MobileVerifyPhoneScreen(
    phoneNumber: String,
    clickAction: (LoginAction) -> Unit,
    errorBlocks: LoginStateErrorBlock?,
    spamTimeFinishedEvent: () -> Unit,
    typedData: InternalErrorResult?,
    id: String?,
    phoneHint: String,
    timerValue: Long,
    timerOut: Long?,
    state: LoginDomainState,
) {
    // Back presses are sent to clickAction as BackAction, so the caller decides how this screen is
    // left.
    BackHandler {
        clickAction(LoginAction.BackAction)
    }

    // Remembered across recompositions, so the same timer object is reused; only the phone
    // layout's resend countdown drives it.
    val countDownTimer = remember {
        mutableStateOf(AppCountDownTimer())
    }
    // Holds the typed code; each submit path reads its text before resetting it to an empty value.
    var codeInputField by remember {
        mutableStateOf(TextFieldValue(""))
    }
    // Drives the input's error display; every edit sets it back to false.
    var isCodeInvalid by remember {
        mutableStateOf(false)
    }
    // Set by the blocking results below; while true, the resend row is not composed at all and
    // submitting is disabled.
    val isCodeBlocked = remember {
        mutableStateOf(false)
    }
    // Marks the last submitted code as rejected, which keeps submit disabled until the user edits
    // the field.
    val isWrongCode = remember {
        mutableStateOf(false)
    }
    val focusRequester = FocusRequester()
    // While true, the resend link stays off whatever the countdown says, and no countdown is
    // shown.
    val isRequestCodeAlwaysDisable = remember {
        mutableStateOf(false)
    }

    // Time left until a new code may be requested
    var timeRemain = timerValue + (timerOut ?: 0L) - System.currentTimeMillis()
    // A plain local rather than state, so it is false on every composition unless typedData is
    // CODE_EXPIRED in that same pass; the resend click lambdas capture the value from the
    // composition that built them.
    var isNeedRecreateSession = false

    // The initial value is computed once from the first timeRemain. For example, timerValue
    // 1,000,000, timerOut 60,000 and a current time of 1,030,000 give 30,000 ms left, so the
    // resend button starts disabled; a null timerOut counts as 0.
    val isRequestCodeButtonEnable = remember {
        mutableStateOf(timeRemain <= 0L)
    }
    // Copy of errorBlocks handed to the toast, updated only by the effect below.
    var currentError: LoginStateErrorBlock? by remember {
        mutableStateOf(null)
    }
    var isShowToast by remember {
        mutableStateOf(false)
    }
    // Disables the code field, and through isSubmitEnabled also the submit button; hideToast and
    // the toast's dismiss callback clear it.
    val isInputBlocked = remember {
        mutableStateOf(false)
    }
    // Remembered so the same lambda instance is passed to the toast and called on every edit; it
    // clears both the input block and the toast's visibility.
    val hideToast: () -> Unit = remember {
        {
            isInputBlocked.value = false
            isShowToast = false
        }
    }

    val context = LocalContext.current
    // Resolved on each composition and used as the unit argument of the expiry hint.
    val hoursString = context.getString(R.string.hour)

    // Evaluated on every recomposition, so the flags follow the current typedData each pass. While
    // typedData stays INVALID_CODE, for instance, a recomposition sets the flags again after an
    // edit has cleared them. Any unlisted value, including null, clears all four flags.
    when (typedData) {
        // Rejected code: the code is marked wrong, input is blocked and resending is forced off.
        InternalErrorResult.INVALID_CODE -> {
            isWrongCode.value = true
            isInputBlocked.value = true
            isRequestCodeAlwaysDisable.value = true
        }
        // Expired code: input is blocked, but resending stays possible and is sent with
        // isNeedRecreateSession set to true.
        InternalErrorResult.CODE_EXPIRED -> {
            isWrongCode.value = true
            isNeedRecreateSession = true
            isInputBlocked.value = true
        }
        // These three results set isCodeBlocked, which hides the resend row and turns resending
        // off.
        InternalErrorResult.TOO_MANY_ATTEMPTS,
        InternalErrorResult.ACCOUNT_BLOCKED,
        InternalErrorResult.SPAM_DETECTED -> {
            isCodeBlocked.value = true
            isRequestCodeAlwaysDisable.value = true
            isInputBlocked.value = true
        }
        else -> {
            isWrongCode.value = false
            isInputBlocked.value = false
            isRequestCodeAlwaysDisable.value = false
            isCodeBlocked.value = false
        }
    }

    val isSubmitEnabled = remember {
        mutableStateOf(false)
    }
    // Reassigned on every composition. For example, text "1234" with no flags set gives true,
    // while an empty field or any blocking flag gives false.
    isSubmitEnabled.value = !isCodeInvalid && codeInputField.text.isNotEmpty() && !isCodeBlocked.value &&
        !isWrongCode.value && !isInputBlocked.value

    // The device check picks between the two layouts below; both use the same state and send the
    // same actions.
    val isTablet = !DeviceProperties.isPhone(LocalContext.current)

    // Keyed on errorBlocks, so it runs only when that value changes. A non-null block is copied
    // into currentError and shows the toast; null hides it.
    LaunchedEffect(errorBlocks) {
        currentError = errorBlocks
        isShowToast = errorBlocks != null
    }

    // Height of the top spacer in the tablet layout; the phone layout does not use it.
    var logoOffset by remember {
        mutableStateOf(0.dp)
    }
    val value364dp = appDimens.value364dp

    Box(modifier = Modifier.fillMaxSize()) {
        if (isTablet) {
            // A value of 1 gives the larger gap and 2 the smaller one; any other value leaves the
            // offset as it was.
            when (dynamicOrientationValue()) {
                1 -> logoOffset = appDimens.value268dp
                2 -> logoOffset = appDimens.value36dp
            }
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.size(logoOffset))
                TextTitle1B32Bold(
                    text = stringResource(R.string.stb_login_verify_account),
                    color = mobileAppColors.dynamicColors.onDynamicColors.color,
                    modifier = Modifier
                        .padding(top = appDimens.value8dp, bottom = appDimens.value8dp)
                        .widthIn(min = value364dp)
                )
                Spacer(modifier = Modifier.size(dimens.value8dp))
                TextTitle1B14Regular(
                    text = stringResource(R.string.reset_password_verify_hint, phoneHint),
                    color = mobileAppColors.dynamicColors.onDynamicColors.color2,
                    modifier = Modifier
                        .padding(bottom = appDimens.value4dp)
                        .width(value364dp)
                        .wrapContentHeight(),
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.size(dimens.value24dp))
                // Each edit hides the toast, which also unblocks input. It clears the invalid,
                // blocked and wrong-code flags and enables submit when the text is non-empty; the
                // next composition then recomputes isSubmitEnabled from all flags.
                MobileLoginTextInputComponent(
                    keyboardType = KeyboardType.Number,
                    value = codeInputField,
                    onValueChange = {
                        hideToast()
                        codeInputField = it
                        isCodeInvalid = false
                        isCodeBlocked.value = false
                        isWrongCode.value = false
                        isSubmitEnabled.value = it.text.isNotEmpty()
                    },
                    labelRes = R.string.mob_v3_code,
                    onClearClick = {
                        codeInputField = TextFieldValue("")
                    },
                    keyboardActions = KeyboardActions(
                        onDone = {
                            if (isSubmitEnabled.value) {
                                // Done submits only when isSubmitEnabled is true, the same
                                // condition that enables the button below.
                                clickAction(
                                    LoginAction.LoginViaPhoneNumberAction(
                                        phoneNumber,
                                        codeInputField.text,
                                        id,
                                        state,
                                    )
                                )
                                // Reset after dispatching, so the action has already received the
                                // typed text.
                                codeInputField = TextFieldValue("")
                            }
                        }
                    ),
                    trailingIcon = {},
                    focusRequester = focusRequester,
                    imeAction = ImeAction.Done,
                    isError = isCodeInvalid,
                    errorTextRes = R.string.login_create_account_username_invalid,
                    modifier = Modifier.width(value364dp),
                    enabled = !isInputBlocked.value,
                )
                Spacer(modifier = Modifier.size(dimens.value8dp))
                // The expiry hint is filled with the literal "1" and the localized hour unit.
                TextTitle1B14Regular(
                    text = stringResource(R.string.mob_login_verify_account_hint_expired, "1", hoursString),
                    color = mobileAppColors.dynamicColors.onDynamicColors.color2,
                    modifier = Modifier
                        .widthIn(min = value364dp)
                        .padding(bottom = appDimens.value4dp)
                )
                Spacer(modifier = Modifier.size(dimens.value56dp))
                BaseMobileButton(
                    modifier = Modifier
                        .width(value364dp)
                        .height(appDimens.value48dp),
                    text = stringResource(R.string.submit_btn),
                    onClick = {
                        clickAction(
                            LoginAction.LoginViaPhoneNumberAction(
                                phoneNumber,
                                codeInputField.text,
                                id,
                                state,
                            )
                        )
                        codeInputField = TextFieldValue("")
                    },
                    isEnabled = isSubmitEnabled.value,
                )
                Spacer(modifier = Modifier.size(dimens.value20dp))
                // Remembered, but reassigned on every composition from the two flags. The
                // Crossfade shows the resend link when it is true and the countdown branch when it
                // is false.
                var isNewCodeEnabled by remember {
                    mutableStateOf(isRequestCodeButtonEnable.value && !isRequestCodeAlwaysDisable.value)
                }
                isNewCodeEnabled = isRequestCodeButtonEnable.value && !isRequestCodeAlwaysDisable.value
                val textColor = if (isNewCodeEnabled) {
                    mobileAppColors.dynamicColors.onDynamicColors.color
                } else {
                    mobileAppColors.dynamicColors.onDynamicColors.color2
                }
                // The whole resend row is skipped while blocking results are active.
                if (!isCodeBlocked.value) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        // Animates between the clickable resend link and the countdown branch
                        // whenever isNewCodeEnabled flips.
                        Crossfade(targetState = isNewCodeEnabled, label = "") { isEnabled ->
                            if (isEnabled) {
                                TextLabel1S14(
                                    modifier = Modifier.noRippleClickable {
                                        clickAction(
                                            LoginAction.ResendPhoneCodeAction(
                                                isNeedRecreateSession,
                                                phoneNumber,
                                                state,
                                                id,
                                            )
                                        )
                                        // Switching to false right after the click moves the
                                        // Crossfade to the countdown branch until a recomposition
                                        // recomputes the value from the flags.
                                        isNewCodeEnabled = false
                                    },
                                    text = stringResource(R.string.mobile_v3_login_resend_code),
                                    color = textColor
                                )
                            } else {
                                // Remembered inside the countdown branch of the Crossfade, so this
                                // tablet timer is separate from the screen-level countDownTimer.
                                val timer = remember {
                                    mutableStateOf(AppCountDownTimer())
                                }
                                // MobileLoginCodeTimerTextComponent registers its tick callback
                                // through tickListenerSetter, and the timer below forwards each
                                // tick to that callback. Remembering both keeps the setter's
                                // identity stable across recompositions.
                                val tickListener = remember { mutableStateOf<(Long) -> Unit>({}) }
                                val tickListenerSetter: ((Long) -> Unit) -> Unit = remember {
                                    { listener -> tickListener.value = listener }
                                }
                                // A countdown is shown only while time is left and resending is
                                // not forced off; otherwise the branch re-enables the button
                                // straight away.
                                if (timeRemain > 0L && !isRequestCodeAlwaysDisable.value) {
                                    Spacer(modifier = Modifier.size(dimens.value16dp))
                                    // Keeps the link disabled for as long as the countdown is
                                    // composed.
                                    isRequestCodeButtonEnable.value = false
                                    MobileLoginCodeTimerTextComponent(timeRemain, tickListenerSetter)
                                    // When the remaining value reaches 0, timeRemain is zeroed and
                                    // the button flag is set. The next composition then computes
                                    // isNewCodeEnabled as true unless resending is forced off, and
                                    // the Crossfade returns to the link.
                                    timer.value.setupTimer(timeRemain, 500L) { left ->
                                        tickListener.value(left)
                                        if (left == 0L) {
                                            timeRemain = 0L
                                            isRequestCodeButtonEnable.value = true
                                        }
                                    }
                                    timer.value.startTimer()
                                } else {
                                    // No time is left or resending is forced off, so the timer is
                                    // stopped and the button flag is set; isNewCodeEnabled still
                                    // stays false while isRequestCodeAlwaysDisable is true.
                                    timer.value.stopTimer()
                                    isRequestCodeButtonEnable.value = true
                                    isNewCodeEnabled =
                                        isRequestCodeButtonEnable.value && !isRequestCodeAlwaysDisable.value
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // The phone layout mirrors the tablet one, with full-width elements instead of fixed
            // widths and no top offset.
            Column(modifier = Modifier) {
                TextTitle1B28Bold(
                    text = stringResource(R.string.stb_login_verify_account),
                    color = mobileAppColors.dynamicColors.onDynamicColors.color,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = appDimens.value8dp, bottom = appDimens.value8dp)
                )
                Spacer(modifier = Modifier.size(dimens.value8dp))
                TextTitle1B14Regular(
                    text = stringResource(R.string.reset_password_verify_hint, phoneHint),
                    color = mobileAppColors.dynamicColors.onDynamicColors.color2,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = appDimens.value4dp)
                )
                Spacer(modifier = Modifier.size(dimens.value24dp))
                MobileLoginTextInputComponent(
                    keyboardType = KeyboardType.Number,
                    value = codeInputField,
                    onValueChange = {
                        hideToast()
                        codeInputField = it
                        isCodeInvalid = false
                        isCodeBlocked.value = false
                        isWrongCode.value = false
                        isSubmitEnabled.value = it.text.isNotEmpty()
                    },
                    labelRes = R.string.mob_v3_code,
                    onClearClick = {
                        codeInputField = TextFieldValue("")
                    },
                    keyboardActions = KeyboardActions(
                        onDone = {
                            if (isSubmitEnabled.value) {
                                // Same gate as the submit button: Done dispatches the login action
                                // only when isSubmitEnabled is true.
                                clickAction(
                                    LoginAction.LoginViaPhoneNumberAction(
                                        phoneNumber,
                                        codeInputField.text,
                                        id,
                                        state,
                                    )
                                )
                                // Reset after dispatching, so the action has already received the
                                // typed text.
                                codeInputField = TextFieldValue("")
                            }
                        }
                    ),
                    trailingIcon = {},
                    focusRequester = focusRequester,
                    imeAction = ImeAction.Done,
                    isError = isCodeInvalid,
                    errorTextRes = R.string.login_create_account_username_invalid,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isInputBlocked.value,
                )
                Spacer(modifier = Modifier.size(dimens.value8dp))
                TextTitle1B14Regular(
                    text = stringResource(R.string.mob_login_verify_account_hint_expired, "1", hoursString),
                    color = mobileAppColors.dynamicColors.onDynamicColors.color2,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = appDimens.value4dp)
                )
                Spacer(modifier = Modifier.size(dimens.value56dp))
                BaseMobileButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(appDimens.value48dp),
                    text = stringResource(R.string.submit_btn),
                    onClick = {
                        clickAction(
                            LoginAction.LoginViaPhoneNumberAction(
                                phoneNumber,
                                codeInputField.text,
                                id,
                                state,
                            )
                        )
                        codeInputField = TextFieldValue("")
                    },
                    isEnabled = isSubmitEnabled.value,
                )
                Spacer(modifier = Modifier.size(dimens.value20dp))
                // Recomputed from the two flags on each composition, as in the tablet layout.
                var isNewCodeEnabled by remember {
                    mutableStateOf(isRequestCodeButtonEnable.value && !isRequestCodeAlwaysDisable.value)
                }
                isNewCodeEnabled = isRequestCodeButtonEnable.value && !isRequestCodeAlwaysDisable.value
                val textColor = if (isNewCodeEnabled) {
                    mobileAppColors.dynamicColors.onDynamicColors.color
                } else {
                    mobileAppColors.dynamicColors.onDynamicColors.color2
                }
                if (!isCodeBlocked.value) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Crossfade(targetState = isNewCodeEnabled, label = "") { isEnabled ->
                            if (isEnabled) {
                                // Unlike the tablet link, this click does not switch
                                // isNewCodeEnabled off itself; the row changes only when the flags
                                // change on a later composition.
                                TextLabel1S14(
                                    modifier = Modifier.noRippleClickable {
                                        clickAction(
                                            LoginAction.ResendPhoneCodeAction(
                                                isNeedRecreateSession,
                                                phoneNumber,
                                                state,
                                                id,
                                            )
                                        )
                                    },
                                    text = stringResource(R.string.mobile_v3_login_resend_code),
                                    color = textColor
                                )
                            } else {
                                // Passes the timer text's tick callback through to the shared
                                // countDownTimer below.
                                val tickListener = remember { mutableStateOf<(Long) -> Unit>({}) }
                                val tickListenerSetter: ((Long) -> Unit) -> Unit = remember {
                                    { listener -> tickListener.value = listener }
                                }
                                if (timeRemain > 0L && !isRequestCodeAlwaysDisable.value) {
                                    Spacer(modifier = Modifier.size(dimens.value16dp))
                                    isRequestCodeButtonEnable.value = false
                                    MobileLoginCodeTimerTextComponent(timeRemain, tickListenerSetter)
                                    // Here the screen-level countDownTimer runs, with the same
                                    // completion rule as the tablet branch: a remaining value of 0
                                    // zeroes timeRemain and re-enables the button flag.
                                    countDownTimer.value.setupTimer(timeRemain, 500L) { left ->
                                        tickListener.value(left)
                                        if (left == 0L) {
                                            timeRemain = 0L
                                            isRequestCodeButtonEnable.value = true
                                        }
                                    }
                                    countDownTimer.value.startTimer()
                                } else {
                                    // Stops the shared timer and sets the button flag when no
                                    // countdown is needed.
                                    countDownTimer.value.stopTimer()
                                    isRequestCodeButtonEnable.value = true
                                    isNewCodeEnabled =
                                        isRequestCodeButtonEnable.value && !isRequestCodeAlwaysDisable.value
                                }
                            }
                        }
                    }
                }
            }
        }
        // The toast receives its visibility, the current error, a dismiss callback, a callback
        // that blocks input, hideToast, and timerOut only when it is above 60000 ms. For example,
        // 90000 is passed through, while 60000 or null gives null.
        MobileErrorToast(
            isShowToast,
            currentError,
            {
                // Dismissing the toast calls spamTimeFinishedEvent and clears the wrong-code flag,
                // the input block and the forced resend block. It also enables the resend button
                // flag, so the link can reappear without waiting for the countdown.
                hideToast()
                spamTimeFinishedEvent()
                isWrongCode.value = false
                isInputBlocked.value = false
                isRequestCodeButtonEnable.value = true
                isRequestCodeAlwaysDisable.value = false
            },
            remember {
                { isInputBlocked.value = true }
            },
            hideToast,
            if (timerOut != null && timerOut > 60000L) timerOut else null,
        )
    }
}
