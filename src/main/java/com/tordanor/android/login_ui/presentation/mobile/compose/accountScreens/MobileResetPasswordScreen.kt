/*
 * Renders a reset-password form that takes an email address, checks it against a simple pattern
 * and sends a reset request through clickAction as ResetPasswordAction carrying the typed text.
 * Each keystroke updates the email value, its error flag and the submit flag, and both the
 * keyboard Done action and the button read that submit flag before sending. The caller feeds
 * results back as passwordResetResult; an effect copies the error block into errorState and shows
 * the error toast. Two lock flags, set by two internal error values or by tapping the toast and
 * cleared when the toast's spam timer ends, disable the input and submission. Tablets and phones
 * get different layouts that share the same state.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose.accountScreens

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.google.android.gms.common.util.DeviceProperties
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.mobile.components.AppCountDownTimer
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B14Regular
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B16Regular
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B28Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B32Bold
import com.tordanor.android.base_ui.compose.mobile.theme.mobileAppColors
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileErrorToast
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileLoginTextInputComponent
import com.tordanor.android.login_ui.presentation.mobile.compose.dynamicOrientationValue
import com.tvalb.android.R
import java.util.regex.Pattern
import kotlinx.coroutines.launch

/**
 * passwordResetResult is null until a response exists, and then the error block and spam time are
 * both absent; internalErrorResult is checked again on each recomposition, and
 * spamTimeFinishedEvent is only called from the toast's timer callback.
 */
@Composable
fun ResetPasswordScreen(
    passwordResetResult: LoginDomainState.ForgotPassword?,
    clickAction: (LoginAction) -> Unit,
    internalErrorResult: InternalErrorResult?,
    spamTimeFinishedEvent: () -> Unit,
) {
    // System back is routed to the caller as BackAction instead of the default back handling.
    BackHandler { clickAction(LoginAction.BackAction) }

    // Controls toast visibility; it is set by the result effect and cleared by
    // hideErrorToastLambda.
    val showErrorToast = remember { mutableStateOf(false) }
    // While true, the email field is disabled and hideErrorToastLambda leaves the toast visible.
    val isSpamDisabledInputs = remember { mutableStateOf(false) }
    // Called on every accepted or rejected keystroke and handed to the toast as hideErrorToast, so
    // typing dismisses the toast unless inputs are spam-locked.
    val hideErrorToastLambda = {
        if (!isSpamDisabledInputs.value) {
            showErrorToast.value = false
        }
    }
    // Holds the block passed to the toast; being remembered, it keeps the last result's block
    // across recompositions until the result changes.
    val errorState = remember { mutableStateOf<LoginStateErrorBlock?>(null) }
    // Runs on first composition and again whenever the reset result changes. It copies the error
    // block from the latest result and shows the toast only when that block is non-null.
    LaunchedEffect(key1 = passwordResetResult) {
        errorState.value = passwordResetResult?.loginStateErrorBlock
        showErrorToast.value = errorState.value != null
    }

    // Chosen on each composition and selects the tablet or phone branch below.
    val isTablet = !DeviceProperties.isPhone(LocalContext.current)
    val emailValue = remember { mutableStateOf(TextFieldValue("")) }
    val emailErrorState = remember { mutableStateOf(false) }
    val emailMatcher = Pattern.compile(".+@.+\\..+$")
    // Blocks submission independently of input validity; it is set together with
    // isSpamDisabledInputs and cleared only by the toast's timer callback.
    val isAlwaysDisableSubmit = remember { mutableStateOf(false) }
    val composableScope = rememberCoroutineScope()
    val focusRequester = FocusRequester()
    val countDownTimer = remember { mutableStateOf(AppCountDownTimer()) }

    System.currentTimeMillis()
    // Falls back to 60000 ms when there is no result, no error block or no time. The toast rule
    // below then turns that default into null, so 120000 is passed on while 60000 or 30000 is not.
    val spamBlockTime = passwordResetResult?.loginStateErrorBlock?.spamBlockTime ?: 60000L
    System.currentTimeMillis()

    // Because this runs during composition, both flags are set again on every recomposition while
    // internalErrorResult holds either value, so a timer unlock lasts only once the caller passes
    // a different value.
    if (internalErrorResult == InternalErrorResult.PASSWORD_RESET_NO_MORE_REQUEST_FROM_THIS_API_ARE_ALLOWED ||
        internalErrorResult == InternalErrorResult.PASSWORD_RESET_NO_MORE_REQUEST_FROM_THIS_EMAIL_ARE_ALLOWED
    ) {
        isAlwaysDisableSubmit.value = true
        isSpamDisabledInputs.value = true
    }

    // Starts false, which keeps the button disabled until a valid, non-empty email is typed.
    val isSubmitEnable = remember { mutableStateOf(false) }
    // Forces submission off on every composition while locked, overriding any value left by the
    // input callbacks.
    if (isAlwaysDisableSubmit.value) {
        isSubmitEnable.value = false
    }
    // Kept in state and written during composition; in orientations other than portrait or
    // landscape it keeps its previous value, starting at 0 dp.
    val topSpace = remember { mutableStateOf(0.dp) }
    // Gives the tablet title, hint, input and button one fixed width; the button appends its
    // height to it.
    val borderModifier = Modifier.width(appDimens.value364dp)
    Box {
        if (isTablet) {
            when (dynamicOrientationValue()) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    topSpace.value = appDimens.value336dp
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    topSpace.value = appDimens.value75dp
                }
                else -> Unit
            }

            Column(
                modifier = Modifier.fillMaxSize(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Pushes the tablet form down by the orientation-dependent top space.
                Spacer(modifier = Modifier.size(topSpace.value))
                TextTitle1B32Bold(
                    modifier = Modifier
                        .padding(top = appDimens.value8dp, bottom = appDimens.value8dp)
                        .then(borderModifier),
                    text = stringResource(id = R.string.reset_password),
                    color = mobileAppColors.dynamicColors.onDynamicColors.color,
                )
                Spacer(modifier = Modifier.size(dimens.value8dp))
                TextTitle1B16Regular(
                    text = stringResource(id = R.string.reset_password_hint),
                    color = mobileAppColors.dynamicColors.onDynamicColors.color2,
                    modifier = Modifier
                        .padding(bottom = appDimens.value4dp)
                        .then(borderModifier),
                )
                Spacer(modifier = Modifier.size(dimens.value24dp))
                // Text longer than 80 characters is rejected and the old value is kept, but the
                // submit flag is still recomputed from the kept value. This tablet rule also
                // requires inputs not to be spam-locked.
                MobileLoginTextInputComponent(
                    value = emailValue.value,
                    onValueChange = { newValue ->
                        hideErrorToastLambda()
                        // email input is limited to 80 characters
                        if (newValue.text.length <= 80) {
                            emailValue.value = newValue
                            // The empty string fails the pattern, so deleting every character
                            // shows the invalid-email error, while onClearClick resets the error
                            // to false.
                            emailErrorState.value = !emailMatcher.matcher(newValue.text).matches()
                        }
                        isSubmitEnable.value = !emailErrorState.value &&
                            emailValue.value.text.isNotEmpty() &&
                            !isAlwaysDisableSubmit.value &&
                            !isSpamDisabledInputs.value
                    },
                    labelRes = R.string.login_create_account_email,
                    onClearClick = {
                        emailErrorState.value = false
                        emailValue.value = TextFieldValue("")
                        isSubmitEnable.value = false
                    },
                    keyboardActions = KeyboardActions(onDone = {
                        if (isSubmitEnable.value) {
                            // The Done key sends the same action as the button and only when
                            // submission is enabled.
                            clickAction(LoginAction.ResetPasswordAction(emailValue.value.text))
                        }
                    }),
                    leadingIcon = {},
                    focusRequester = focusRequester,
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Done,
                    isError = emailErrorState.value,
                    errorTextRes = R.string.login_create_account_email_invalid,
                    modifier = borderModifier,
                    enabled = !isSpamDisabledInputs.value,
                )
                Spacer(modifier = Modifier.size(dimens.value40dp))
                // isEnabled greys the button, and onClick checks the same flag again before
                // sending.
                BaseMobileButton(
                    modifier = borderModifier.height(appDimens.value48dp),
                    text = stringResource(id = R.string.mobile_v3_verify_and_continue_text),
                    onClick = {
                        if (isSubmitEnable.value) {
                            clickAction(LoginAction.ResetPasswordAction(emailValue.value.text))
                        }
                    },
                    isEnabled = isSubmitEnable.value,
                )
            }
        } else {
            // The phone layout fills the width instead of using the fixed tablet width.
            Column {
                TextTitle1B28Bold(
                    modifier = Modifier
                        .fillMaxWidth(1f)
                        .padding(top = appDimens.value8dp, bottom = appDimens.value8dp),
                    text = stringResource(id = R.string.reset_password),
                    color = mobileAppColors.dynamicColors.onDynamicColors.color,
                )
                Spacer(modifier = Modifier.size(dimens.value8dp))
                TextTitle1B14Regular(
                    text = stringResource(id = R.string.reset_password_hint),
                    color = mobileAppColors.dynamicColors.onDynamicColors.color2,
                    modifier = Modifier
                        .fillMaxWidth(1f)
                        .padding(bottom = appDimens.value4dp),
                )
                Spacer(modifier = Modifier.size(dimens.value24dp))
                // Same 80-character limit and validation as the tablet field, but this enable rule
                // does not check isSpamDisabledInputs; the field itself is still disabled through
                // enabled.
                MobileLoginTextInputComponent(
                    value = emailValue.value,
                    onValueChange = { newValue ->
                        hideErrorToastLambda()
                        // email input is limited to 80 characters
                        if (newValue.text.length <= 80) {
                            emailValue.value = newValue
                            // Recomputed only for accepted text, so a rejected 81-character paste
                            // leaves the previous error state.
                            emailErrorState.value = !emailMatcher.matcher(newValue.text).matches()
                        }
                        isSubmitEnable.value = !emailErrorState.value &&
                            emailValue.value.text.isNotEmpty() &&
                            !isAlwaysDisableSubmit.value
                    },
                    labelRes = R.string.login_create_account_email,
                    onClearClick = {
                        emailErrorState.value = false
                        emailValue.value = TextFieldValue("")
                        isSubmitEnable.value = false
                    },
                    keyboardActions = KeyboardActions(onDone = {
                        if (isSubmitEnable.value) {
                            clickAction(LoginAction.ResetPasswordAction(emailValue.value.text))
                        }
                    }),
                    leadingIcon = {},
                    focusRequester = focusRequester,
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Done,
                    isError = emailErrorState.value,
                    errorTextRes = R.string.login_create_account_email_invalid,
                    modifier = Modifier.fillMaxWidth(1f),
                    enabled = !isSpamDisabledInputs.value,
                )
                // A fixed gap separates the phone input from the button.
                Spacer(modifier = Modifier.size(dimens.value160dp))
                val verifyButtonModifier = Modifier
                    .fillMaxWidth(1f)
                    .height(appDimens.value48dp)
                BaseMobileButton(
                    modifier = verifyButtonModifier,
                    text = stringResource(id = R.string.mobile_v3_verify_and_continue_text),
                    onClick = {
                        if (isSubmitEnable.value) {
                            clickAction(LoginAction.ResetPasswordAction(emailValue.value.text))
                        }
                    },
                    isEnabled = isSubmitEnable.value,
                )
            }
        }

        // Drawn after the layout column inside the Box, so it sits above the form. A tap on the
        // toast locks submission and input, and its timer callback notifies the caller and then
        // unlocks both flags.
        MobileErrorToast(
            visible = showErrorToast.value,
            block = errorState.value,
            spamTimeFinishedEvent = {
                spamTimeFinishedEvent()
                isAlwaysDisableSubmit.value = false
                isSpamDisabledInputs.value = false
            },
            onClick = {
                isAlwaysDisableSubmit.value = true
                isSpamDisabledInputs.value = true
            },
            hideErrorToast = hideErrorToastLambda,
            // only block times above the default one are handed to the toast
            spamTime = if (spamBlockTime > 60000L) spamBlockTime else null,
        )
    }
}
