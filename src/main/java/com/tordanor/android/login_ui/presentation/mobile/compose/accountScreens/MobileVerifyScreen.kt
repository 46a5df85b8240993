/*
 * Shows a verification-code entry screen for either the InAppRegistration or the ForgotPassword
 * flow, chosen by isSignUp, and turns every tap into a LoginAction passed to clickAction instead
 * of acting on it locally. VerifyAccountScreen derives local flags from spamTimeErrorType on every
 * composition, and those flags gate the code field, the submit button and the resend-code row. A
 * resend cooldown comes from maxTokenTime and currTime; while it runs, an AppCountDownTimer pushes
 * each tick through a registered listener into MobileLoginCodeTimerTextComponent, and reaching
 * zero swaps the countdown back to a resend link. The layout exists twice, a centred fixed-width
 * column and a full-width column, chosen by DeviceProperties.isPhone, with MobileErrorToast drawn
 * over both.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose.accountScreens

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
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.google.android.gms.common.util.DeviceProperties
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.login.ForgotPassword
import com.tordanor.android.base_core.domain.login.InAppRegistration
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tordanor.android.base_core.domain.login.entity.RegisterData
import com.tordanor.android.base_core.domain.login.entity.TimePeriod
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.mobile.theme.mobileAppColors
import com.tordanor.android.base_ui.compose.common.noRippleClickable
import com.tordanor.android.base_ui.compose.mobile.MobileAppColors
import com.tordanor.android.base_ui.compose.mobile.MobileAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.AppCountDownTimer
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1S14
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B14Regular
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B28Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B32Bold
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileErrorToast
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileLoginTextInputComponent
import com.tordanor.android.login_ui.presentation.mobile.compose.dynamicOrientationValue
import com.tvalb.android.R
import java.util.concurrent.TimeUnit

/**
 * Renders the remaining cooldown as whole seconds inside a localized message. The caller keeps it
 * current through a setter it receives from setTimerEventListenerLambda and calls on each tick,
 * not by passing a new timeRemains.
 */
@Composable
internal fun MobileLoginCodeTimerTextComponent(
    timeRemains: Long,
    setTimerEventListenerLambda: ((Long) -> Unit) -> Unit,
    textColor: Color = mobileAppColors.material.onSecondary,
) {
    // remember keeps only the first timeRemains, so later parameter values are ignored and updates
    // have to arrive through the registered setter.
    val timeRemain = remember { mutableStateOf(timeRemains) }
    // toSeconds truncates, so 45900 ms left shows as "45".
    val seconds = TimeUnit.MILLISECONDS.toSeconds(timeRemain.value).toString()
    val message = LocalContext.current.getString(R.string.stb_login_verify_account_request_code_timer_message)
    // Runs on every composition and hands the caller a lambda that writes timeRemain, which
    // recomposes this text; the caller in this file keeps only the most recently handed lambda.
    setTimerEventListenerLambda { timeRemain.value = it }
    // String.format puts the seconds text into the message placeholder using the default locale.
    TextLabel1S14(
        text = String.format(message, seconds),
        color = mobileAppColors.dynamicColors.onDynamicColors.color2,
        fontWeight = FontWeight.Normal,
    )
}

/**
 * state is read only for its initial error block and as a LaunchedEffect key. spamTimeErrorType
 * drives the blocking flags. registerData supplies the id and the expiry value and unit, and
 * maxTokenTime plus currTime set the resend cooldown. Every user intent leaves through
 * clickAction.
 */
@Composable
internal fun VerifyAccountScreen(
    state: LoginDomainState.ForgotPassword? = null,
    clickAction: (action: LoginAction) -> Unit,
    spamTimeFinishedEvent: () -> Unit,
    spamTimeErrorType: InternalErrorResult?,
    isSignUp: Boolean,
    registerData: RegisterData?,
    emailHint: String,
    maxTokenTime: Long,
    currTime: Long?,
) {
    // Intercepts system back while this screen is composed and turns it into OnBackAction, leaving
    // navigation to whoever handles clickAction.
    BackHandler {
        clickAction.invoke(LoginAction.OnBackAction)
    }

    var errorBlock by remember { mutableStateOf<LoginStateErrorBlock?>(null) }
    var isErrorToastVisible by remember { mutableStateOf(false) }
    // Set from spamTimeErrorType on each composition and cleared by hideErrorToastLambda; while
    // true the code field is disabled and submit is off.
    val isSpamError = remember { mutableStateOf(false) }

    // Picks the unit resource for the expiry hint: HOUR with timedValue 2 gives R.string.hours,
    // and with 1 gives R.string.hour. Any other period, including a null registerData treated as
    // 0, falls to the minute forms, so a missing value uses R.string.minute.
    val timeUnitText = if (registerData?.timePeriod == TimePeriod.HOUR) {
        if (registerData.timedValue > 1L) {
            LocalContext.current.getString(R.string.hours)
        } else {
            LocalContext.current.getString(R.string.hour)
        }
    } else {
        if ((registerData?.timedValue ?: 0L) > 1L) {
            LocalContext.current.getString(R.string.minutes)
        } else {
            LocalContext.current.getString(R.string.minute)
        }
    }

    // Remembered so one instance goes to both input fields and to MobileErrorToast. It clears
    // isSpamError, but the when block below sets it again on the next composition while
    // spamTimeErrorType still holds an error value.
    val hideErrorToastLambda = remember {
        {
            isSpamError.value = false
            isErrorToastVisible = false
        }
    }

    var codeValue by remember { mutableStateOf(TextFieldValue("")) }
    var isErrorDisplayed by remember { mutableStateOf(false) }
    // True only while spamTimeErrorType is one of the TOO_MANY_TIMES values; it turns submit off
    // and removes the whole resend row.
    val isRequestCodeBlocked = remember { mutableStateOf(false) }
    val isNotExistError = remember { mutableStateOf(false) }

    val focusRequester = FocusRequester()

    // Only ever set to true in this function, by the TOO_MANY_TIMES and bad-code error types. Once
    // set, it keeps the resend link off for as long as this composition lives, even after
    // spamTimeErrorType changes to another value.
    var isRequestCodeAlwaysDisable by remember { mutableStateOf(false) }

    // Milliseconds left until a new code may be requested
    var timeRemain = maxTokenTime + (currTime ?: 0L) - System.currentTimeMillis()
    // Seeds the resend state from the cooldown at first composition. With maxTokenTime 60000 and
    // currTime 15000 ms before now, timeRemain is 45000, so the link starts disabled; once now
    // passes currTime + maxTokenTime, it starts enabled. timeRemain is a plain local recomputed
    // from the clock on every recomposition.
    var isRequestCodeButtonEnable by remember { mutableStateOf(timeRemain <= 0L) }
    // A resent code (forgot-password: a new state with a new spamTimeStart) starts the countdown again.
    LaunchedEffect(state) {
        // Keyed on state, so it runs at first composition and whenever a different state object
        // arrives. It only ever disables; enabling again is left to the countdown branch.
        if (timeRemain > 0L) isRequestCodeButtonEnable = false
    }

    // Evaluated on every composition, so the flags follow the current spamTimeErrorType. The error
    // cases only set flags, and only the else branch clears three of them, which excludes
    // isRequestCodeAlwaysDisable.
    when (spamTimeErrorType) {
        // Disables input and submit but leaves the resend row visible.
        InternalErrorResult.NOT_EXIST_AT_RECAPTCHA -> {
            isNotExistError.value = true
            isSpamError.value = true
        }

        InternalErrorResult.TOO_MANY_TIMES_AT_5_MINUTES,
        InternalErrorResult.TOO_MANY_TIMES_AT_30_MINUTES,
        InternalErrorResult.TOO_MANY_TIMES_AT_1_HOUR,
        InternalErrorResult.TOO_MANY_TIMES_AT_5_HOURS,
        InternalErrorResult.TOO_MANY_TIMES_AT_8_HOURS,
        InternalErrorResult.TOO_MANY_TIMES_AT_24_HOURS,
        -> {
            isRequestCodeBlocked.value = true
            isRequestCodeAlwaysDisable = true
            isSpamError.value = true
        }

        // An invalid or expired code locks the field and stops the resend link from ever
        // re-enabling, but keeps the resend row on screen.
        InternalErrorResult.CODE_NOT_VALID,
        InternalErrorResult.CODE_IS_EXPIRED,
        -> {
            isRequestCodeAlwaysDisable = true
            isSpamError.value = true
        }

        else -> {
            isNotExistError.value = false
            isRequestCodeBlocked.value = false
            isSpamError.value = false
        }
    }

    val isSubmitEnable = remember { mutableStateOf(false) }
    // Recomputed on every composition from the field text and all error flags, so the narrower
    // value written in onValueChange lasts only until the recomposition triggered by the new
    // codeValue. For example, "1234" with no flags gives true, and the same text with isSpamError
    // set gives false.
    isSubmitEnable.value = !isErrorDisplayed && codeValue.text.isNotEmpty()
        && !isRequestCodeBlocked.value && !isNotExistError.value && !isSpamError.value

    // True when DeviceProperties.isPhone returns false; that case gets the centred fixed-width
    // layout, and the other case gets the full-width one.
    val phoneCase = !DeviceProperties.isPhone(LocalContext.current)

    // Keyed on Unit, so only the error block present in state at first composition is shown; error
    // blocks arriving later in a new state are not picked up here.
    LaunchedEffect(Unit) {
        val error = state?.loginStateErrorBlock
        if (error != null) {
            errorBlock = error
            isErrorToastVisible = true
        }
    }

    // Remembered so the offset written by the orientation branch persists. An unhandled
    // dynamicOrientationValue result keeps the previous value, which starts at 0.dp.
    val componentPaddingTopDp = remember { mutableStateOf(0.dp) }

    // One width is shared by the title minimum, message, field and submit button in the first
    // layout, so they line up.
    val usernameWidth = appDimens.value364dp

    // The IME Done key sends the same action as the submit button, but checks isSubmitEnable
    // itself because the keyboard is not disabled along with the button. The field is cleared
    // after sending, so a retry needs the code typed again.
    val keyboardAction = KeyboardActions(
        onDone = {
            if (isSubmitEnable.value) {
                if (isSignUp) {
                    clickAction.invoke(
                        LoginAction.InAppRegistrationAction(
                            InAppRegistration.ConfirmVerifyCodeAction(codeValue.annotatedString.text, registerData?.id ?: "")
                        )
                    )
                } else {
                    clickAction.invoke(LoginAction.ForgotPasswordAction(ForgotPassword.ConfirmVerifyCodeAction(codeValue.annotatedString.text)))
                }
                codeValue = TextFieldValue("")
            }
        },
    )

    Box(
        Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {

        if (phoneCase) {

            // Only results 1 and 2 change the offset; the value is written during composition and
            // read by the Spacer below in the same pass.
            when (dynamicOrientationValue()) {
                1 -> {
                    componentPaddingTopDp.value = appDimens.value268dp
                }

                2 -> {
                    componentPaddingTopDp.value = appDimens.value36dp
                }

                else -> {}
            }

            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {

                Spacer(modifier = Modifier.size(componentPaddingTopDp.value))
                TextTitle1B32Bold(
                    text = stringResource(id = R.string.stb_login_verify_account),
                    modifier = Modifier
                        .padding(top = appDimens.value8dp, bottom = appDimens.value8dp)
                        .widthIn(min = usernameWidth),
                    color = mobileAppColors.dynamicColors.onDynamicColors.color,
                )
                Spacer(modifier = Modifier.size(MobileAppDimens.dimens.value8dp))

                TextTitle1B14Regular(
                    text = stringResource(
                        id = R.string.mob_v3_login_verify_account_message,
                        emailHint
                    ),
                    color = mobileAppColors.dynamicColors.onDynamicColors.color2,
                    modifier = Modifier
                        .padding(bottom = appDimens.value4dp)
                        .width(usernameWidth)
                        .wrapContentHeight(),
                    maxLines = 3
                )

                Spacer(modifier = Modifier.size(MobileAppDimens.dimens.value24dp))

                // Each edit hides the error toast and clears the not-exist flag. Submit then
                // re-enables once text is present, unless the error-type block sets a
                // TOO_MANY_TIMES or spam flag again on the next composition.
                MobileLoginTextInputComponent(
                    value = codeValue,
                    onValueChange = {
                        hideErrorToastLambda()
                        codeValue = it
                        isErrorDisplayed = false
                        isNotExistError.value = false
                        isSubmitEnable.value = it.text.isNotEmpty() && !isRequestCodeBlocked.value
                    },
                    labelRes = R.string.mob_v3_code,
                    onClearClick = {
                        codeValue = TextFieldValue("")
                    },
                    keyboardActions = keyboardAction,
                    leadingIcon = {},
                    focusRequester = focusRequester,
                    imeAction = ImeAction.Done,
                    isError = isErrorDisplayed,
                    errorTextRes = R.string.login_create_account_username_invalid,
                    keyboardType = KeyboardType.Number,
                    modifier = Modifier
                        .width(usernameWidth),
                    enabled = !isSpamError.value
                )

                Spacer(modifier = Modifier.size(MobileAppDimens.dimens.value8dp))
                // Shows the code's validity from registerData; for example, timedValue 2 with HOUR
                // passes "2" and the R.string.hours text. With no registerData, the number
                // argument is empty.
                TextTitle1B14Regular(
                    text = stringResource(
                        id = R.string.mob_login_verify_account_hint_expired,
                        registerData?.timedValue?.toString() ?: "",
                        timeUnitText
                    ),
                    modifier = Modifier
                        .widthIn(min = usernameWidth)
                        .padding(bottom = appDimens.value4dp),
                    color = mobileAppColors.dynamicColors.onDynamicColors.color2,
                )

                Spacer(modifier = Modifier.size(MobileAppDimens.dimens.value56dp))

                // onClick does not recheck isSubmitEnable; it relies on isEnabled to block taps.
                BaseMobileButton(
                    modifier = Modifier
                        .width(usernameWidth)
                        .height(appDimens.value48dp),
                    text = stringResource(id = R.string.submit_btn),
                    onClick = {
                        if (isSignUp) {
                            clickAction.invoke(
                                LoginAction.InAppRegistrationAction(
                                    InAppRegistration.ConfirmVerifyCodeAction(codeValue.annotatedString.text, registerData?.id ?: "")
                                )
                            )
                        } else {
                            clickAction.invoke(LoginAction.ForgotPasswordAction(ForgotPassword.ConfirmVerifyCodeAction(codeValue.annotatedString.text)))
                        }
                        codeValue = TextFieldValue("")
                    },
                    isEnabled = isSubmitEnable.value,
                )

                Spacer(modifier = Modifier.size(MobileAppDimens.dimens.value20dp))

                // Remembered so the resend click can switch it off at once, but reassigned from
                // the two source flags on every composition, so any later recomposition overrides
                // that local change.
                var isNewCodeEnabled by remember { mutableStateOf(isRequestCodeButtonEnable && !isRequestCodeAlwaysDisable) }
                isNewCodeEnabled = isRequestCodeButtonEnable && !isRequestCodeAlwaysDisable

                val codeRequestTextColor = if (isNewCodeEnabled) {
                    mobileAppColors.dynamicColors.onDynamicColors.color
                } else {
                    mobileAppColors.dynamicColors.onDynamicColors.color2
                }

                // A TOO_MANY_TIMES error removes the resend link and countdown entirely rather
                // than only disabling them.
                if (!isRequestCodeBlocked.value) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Shows the resend link when true and the countdown branch when false.
                        // Leaving the countdown branch disposes its remembered timer, and the
                        // DisposableEffect there stops it.
                        Crossfade(
                            targetState = isNewCodeEnabled,
                            label = "",
                            content = { enable ->
                                if (enable) {
                                    TextLabel1S14(
                                        modifier = Modifier
                                            .noRippleClickable {
                                                // Clearing both flags moves Crossfade to the
                                                // countdown branch immediately, before any new state
                                                // arrives. That branch re-enables at once if the
                                                // cooldown recomputed on that pass is not positive.
                                                isNewCodeEnabled = false
                                                isRequestCodeButtonEnable = false
                                                if (isSignUp) {
                                                    clickAction.invoke(
                                                        LoginAction.InAppRegistrationAction(
                                                            InAppRegistration.ResendVerifyCodeAction(registerData?.id ?: "")
                                                        )
                                                    )
                                                } else {
                                                    clickAction.invoke(LoginAction.ForgotPasswordAction(ForgotPassword.ResendVerifyCodeAction))
                                                }
                                            },
                                        text = stringResource(id = R.string.mobile_v3_login_resend_code),
                                        color = codeRequestTextColor,
                                    )
                                } else {
                                    // Remembered per entry into this branch, so each return from
                                    // the resend link creates a new timer.
                                    val countDownTimer = remember { mutableStateOf(AppCountDownTimer()) }
                                    DisposableEffect(Unit) {
                                        onDispose { countDownTimer.value.stopTimer() }
                                    }
                                    // Holds the countdown text's setter. It starts as a no-op, so
                                    // ticks before registration are dropped, and the timer
                                    // callback always calls whichever setter was stored last.
                                    val tickListener = remember { mutableStateOf<(Long) -> Unit>({}) }
                                    val timerEventListener: ((Long) -> Unit) -> Unit = remember {
                                        { listener -> tickListener.value = listener }
                                    }
                                    // Setup runs on each composition of this branch while the
                                    // cooldown is positive and resend is not permanently off, each
                                    // time passing the freshly computed remaining milliseconds.
                                    if (timeRemain > 0L && !isRequestCodeAlwaysDisable) {
                                        Spacer(modifier = Modifier.size(MobileAppDimens.dimens.value16dp))
                                        isRequestCodeButtonEnable = false
                                        MobileLoginCodeTimerTextComponent(
                                            timeRemains = timeRemain,
                                            setTimerEventListenerLambda = timerEventListener
                                        )
                                        // The callback forwards every value to the countdown text.
                                        // When it reports 0, the enable flag flips,
                                        // isNewCodeEnabled follows on the next composition, and
                                        // Crossfade shows the resend link again.
                                        countDownTimer.value.setupTimer(timeRemain, 500L) { left ->
                                            tickListener.value(left)
                                            if (left == 0L) {
                                                timeRemain = 0L
                                                isRequestCodeButtonEnable = true
                                            }
                                        }
                                        countDownTimer.value.startTimer()
                                    } else {
                                        // Handles the case where no cooldown is left or resend is
                                        // permanently off. With isRequestCodeAlwaysDisable true,
                                        // isNewCodeEnabled still comes out false, so Crossfade
                                        // stays on this branch, which then shows nothing.
                                        countDownTimer.value.stopTimer()
                                        isRequestCodeButtonEnable = true
                                        isNewCodeEnabled = isRequestCodeButtonEnable && !isRequestCodeAlwaysDisable
                                    }
                                }
                            }
                        )
                    }
                }
            }
        } else {

            // Follows the same flow as the other layout, but sizes everything with fillMaxWidth
            // instead of value364dp and has no orientation offset.
            Column {
                TextTitle1B28Bold(
                    text = stringResource(id = R.string.stb_login_verify_account),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = appDimens.value8dp, bottom = appDimens.value8dp),
                    color = mobileAppColors.dynamicColors.onDynamicColors.color,
                )
                Spacer(modifier = Modifier.size(MobileAppDimens.dimens.value8dp))
                TextTitle1B14Regular(
                    text = stringResource(
                        id = R.string.mob_v3_login_verify_account_message,
                        emailHint
                    ),
                    color = mobileAppColors.dynamicColors.onDynamicColors.color2,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = appDimens.value4dp),
                )
                Spacer(modifier = Modifier.size(MobileAppDimens.dimens.value24dp))

                MobileLoginTextInputComponent(
                    value = codeValue,
                    onValueChange = {
                        hideErrorToastLambda()
                        codeValue = it
                        isErrorDisplayed = false
                        isNotExistError.value = false
                        isSubmitEnable.value = it.text.isNotEmpty() && !isRequestCodeBlocked.value
                    },
                    labelRes = R.string.mob_v3_code,
                    onClearClick = {
                        codeValue = TextFieldValue("")
                    },
                    keyboardActions = keyboardAction,
                    leadingIcon = {},
                    focusRequester = focusRequester,
                    imeAction = ImeAction.Done,
                    isError = isErrorDisplayed,
                    errorTextRes = R.string.login_create_account_username_invalid,
                    keyboardType = KeyboardType.Number,
                    modifier = Modifier
                        .fillMaxWidth(),
                    enabled = !isSpamError.value,
                )
                Spacer(modifier = Modifier.size(MobileAppDimens.dimens.value8dp))

                TextTitle1B14Regular(
                    text = stringResource(
                        id = R.string.mob_login_verify_account_hint_expired,
                        registerData?.timedValue?.toString() ?: "",
                        timeUnitText
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = appDimens.value4dp),
                    color = mobileAppColors.dynamicColors.onDynamicColors.color2,
                )

                Spacer(modifier = Modifier.size(MobileAppDimens.dimens.value56dp))

                BaseMobileButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(appDimens.value48dp),
                    text = stringResource(id = R.string.submit_btn),
                    onClick = {
                        if (isSignUp) {
                            clickAction.invoke(
                                LoginAction.InAppRegistrationAction(
                                    InAppRegistration.ConfirmVerifyCodeAction(codeValue.annotatedString.text, registerData?.id ?: "")
                                )
                            )
                        } else {
                            clickAction.invoke(LoginAction.ForgotPasswordAction(ForgotPassword.ConfirmVerifyCodeAction(codeValue.annotatedString.text)))
                        }
                        codeValue = TextFieldValue("")
                    },
                    isEnabled = isSubmitEnable.value,
                )
                Spacer(modifier = Modifier.size(MobileAppDimens.dimens.value20dp))

                // Follows the same rule as the other layout: remembered, then overwritten from
                // isRequestCodeButtonEnable and isRequestCodeAlwaysDisable on every composition.
                var isNewCodeEnabled by remember { mutableStateOf(isRequestCodeButtonEnable && !isRequestCodeAlwaysDisable) }
                isNewCodeEnabled = isRequestCodeButtonEnable && !isRequestCodeAlwaysDisable

                val codeRequestTextColor = if (isNewCodeEnabled) {
                    mobileAppColors.dynamicColors.onDynamicColors.color
                } else {
                    mobileAppColors.dynamicColors.onDynamicColors.color2
                }

                if (!isRequestCodeBlocked.value) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Crossfade(
                            targetState = isNewCodeEnabled,
                            label = "",
                            content = { enable ->
                                if (enable) {
                                    TextLabel1S14(
                                        modifier = Modifier
                                            .noRippleClickable {
                                                isNewCodeEnabled = false
                                                isRequestCodeButtonEnable = false
                                                if (isSignUp) {
                                                    clickAction.invoke(
                                                        LoginAction.InAppRegistrationAction(
                                                            InAppRegistration.ResendVerifyCodeAction(registerData?.id ?: "")
                                                        )
                                                    )
                                                } else {
                                                    clickAction.invoke(LoginAction.ForgotPasswordAction(ForgotPassword.ResendVerifyCodeAction))
                                                }
                                            },
                                        text = stringResource(id = R.string.mobile_v3_login_resend_code),
                                        color = codeRequestTextColor,
                                    )
                                } else {
                                    val countDownTimer = remember { mutableStateOf(AppCountDownTimer()) }
                                    DisposableEffect(Unit) {
                                        onDispose { countDownTimer.value.stopTimer() }
                                    }
                                    val tickListener = remember { mutableStateOf<(Long) -> Unit>({}) }
                                    val timerEventListener: ((Long) -> Unit) -> Unit = remember {
                                        { listener -> tickListener.value = listener }
                                    }
                                    // Repeats the countdown logic of the other layout line for
                                    // line, so a change to either copy needs the same change in
                                    // the other.
                                    if (timeRemain > 0L && !isRequestCodeAlwaysDisable) {
                                        Spacer(modifier = Modifier.size(MobileAppDimens.dimens.value16dp))
                                        isRequestCodeButtonEnable = false
                                        MobileLoginCodeTimerTextComponent(
                                            timeRemains = timeRemain,
                                            setTimerEventListenerLambda = timerEventListener
                                        )
                                        countDownTimer.value.setupTimer(timeRemain, 500L) { left ->
                                            tickListener.value(left)
                                            if (left == 0L) {
                                                timeRemain = 0L
                                                isRequestCodeButtonEnable = true
                                            }
                                        }
                                        countDownTimer.value.startTimer()
                                    } else {
                                        countDownTimer.value.stopTimer()
                                        isRequestCodeButtonEnable = true
                                        isNewCodeEnabled = isRequestCodeButtonEnable && !isRequestCodeAlwaysDisable
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }

        // Placed last in the Box so it draws above whichever layout was chosen. Visibility comes
        // from isErrorToastVisible, which this screen sets to true only once at start and clears
        // through the hide lambda.
        MobileErrorToast(
            isErrorToastVisible,
            errorBlock,
            spamTimeFinishedEvent,
            hideErrorToast = hideErrorToastLambda
        )
    }
}
