/*
 * Renders a change-password form with a new-password field, a confirmation field and a submit
 * button. Tablets get a centered, fixed-width layout and phones a top-aligned, full-width one.
 * Both layouts share the same remembered state: the two field values, a pattern-check error flag,
 * and flags that lock input and show an error toast. Each edit hides the toast, ignores input
 * longer than 64 characters and recomputes whether submit is allowed. Submit needs a non-empty
 * first value that passes the pattern, an identical confirmation and no lock. The lock is
 * re-derived on every composition from loginErrorType, while the toast content follows domainState
 * through a keyed effect, and submitting passes only the first field's text to clickAction.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose.accountScreens

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import com.google.android.gms.common.util.DeviceProperties
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.login.ForgotPassword
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B28Bold
import com.tordanor.android.base_ui.compose.mobile.theme.mobileAppColors
import com.tordanor.android.base_ui.utils.getPassMatcher
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileErrorToast
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileLoginTextInputComponent
import com.tvalb.android.R
import kotlinx.coroutines.launch

/**
 * clickAction receives the update-password action on submit. The error block of domainState feeds
 * the toast, and loginErrorType decides whether input is locked. The toast calls
 * spamTimeFinishedEvent, after which the local lock flags are cleared.
 */
@Composable
fun ChangePasswordScreen(
    clickAction: (LoginAction.ForgotPasswordAction) -> Unit,
    domainState: LoginDomainState.ForgotPassword? = null,
    serial: String,
    spamTimeFinishedEvent: () -> Unit,
    code: String?,
    loginErrorType: InternalErrorResult?
) {
    // Any device that DeviceProperties.isPhone does not report as a phone takes the centered,
    // fixed-width branch below.
    val isTablet = !DeviceProperties.isPhone(LocalContext.current)

    // Kept as TextFieldValue rather than String so the cursor selection can be moved on focus;
    // every validity check reads annotatedString.text.
    var changeFirstPassText by remember { mutableStateOf(TextFieldValue(text = "")) }
    // True when the first field's text fails passMatcher; it drives that field's error state and
    // keeps submit off.
    var isPkError by remember { mutableStateOf(false) }
    var changeSecondPassText by remember { mutableStateOf(TextFieldValue(text = "")) }
    // Used as matcher(text).matches(), which with a regex Pattern requires the whole text to
    // match, not just a part of it.
    val passMatcher = getPassMatcher()
    // Set only by the loginErrorType branch below and cleared by the toast callbacks; while it is
    // true, submit stays off.
    var isSubmitDisabled by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    val changePasswordFieldFocusRequester = FocusRequester()
    val confirmPasswordFieldFocusRequester = FocusRequester()

    val focusManager = LocalFocusManager.current

    // Kept in remembered state so that the composition-time recompute and the field handlers can
    // both write it; the button reads it as isEnabled.
    val isSubmitEnable = remember { mutableStateOf(false) }
    var showErrorToastContent: LoginStateErrorBlock? by remember { mutableStateOf<LoginStateErrorBlock?>(null) }
    // Controls whether the fields are enabled, not whether the toast shows: both inputs are
    // disabled while this is true, and toast visibility is showErrorToast.
    var showErrorToastLocal by remember { mutableStateOf(isSubmitDisabled) }
    var showErrorToast by remember { mutableStateOf(false) }
    // Remembered once so that every edit and the toast call the same instance; clearing both flags
    // hides the toast and re-enables the fields.
    val hideErrorToastLambda: () -> Unit = remember {
        {
            showErrorToastLocal = false
            showErrorToast = false
        }
    }
    // Mirrors the lock into the field-disable flag; the loginErrorType branch below then reassigns
    // both.
    showErrorToastLocal = isSubmitDisabled
    // Recomputed on every composition so the button also picks up isPkError values that the
    // coroutine writes after a handler has run. It reads isSubmitDisabled before the branch below
    // reassigns it. For example, "Secret99" in both fields with a passing pattern and no lock
    // gives true, while "Secret9" in the confirmation gives false.
    isSubmitEnable.value =
        !isPkError && changeFirstPassText.annotatedString.text.isNotEmpty() && changeFirstPassText.annotatedString.text == changeSecondPassText.annotatedString.text && !isSubmitDisabled

    // Only PASSWORD_RESET_NO_MORE_CONFIRMATION_ATTEMPTS_ARE_ALLOWED locks submit and the fields;
    // any other error type, or null, clears both flags. Because this runs on every composition,
    // the clearing done by the toast callbacks lasts only until the next pass while that error
    // type is still passed in.
    if (loginErrorType != null) {
        if (loginErrorType == InternalErrorResult.PASSWORD_RESET_NO_MORE_CONFIRMATION_ATTEMPTS_ARE_ALLOWED) {
            isSubmitDisabled = true
            showErrorToastLocal = true
        } else {
            isSubmitDisabled = false
            showErrorToastLocal = false
        }
    } else {
        isSubmitDisabled = false
        showErrorToastLocal = false
    }

    // Keyed on domainState, so it reruns only when a different state arrives. A null state or a
    // null error block hides the toast, and a non-null block shows it with that content.
    LaunchedEffect(domainState) {
        showErrorToastContent = domainState?.loginStateErrorBlock
        showErrorToast = showErrorToastContent != null
    }

    // This fixed width applies only to the tablet fields and button; the phone branch fills the
    // available width instead.
    val inputModifier = Modifier.width(appDimens.value364dp)

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Both branches hold the same fields, handlers and submit logic and differ only in
        // arrangement, sizing and spacing, so a change to one normally needs the same change in
        // the other.
        if (isTablet) {
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                TextTitle1B28Bold(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = appDimens.value8dp),
                    text = stringResource(id = R.string.change_password),
                    color = mobileAppColors.dynamicColors.onDynamicColors.color,
                    textAlign = TextAlign.Start,
                )

                Spacer(Modifier.size(dimens.value24dp))

                // Pressing Next here moves focus to the confirmation field, and focusing this
                // field collapses the selection to the end so typing appends. The error text is
                // the too-short message when the text fails the pattern and has at most 5
                // characters, as for a rejected 4-character value. Otherwise it is the
                // invalid-password message, as for a rejected 12-character value.
                MobileLoginTextInputComponent(
                    keyboardType = KeyboardType.Password,
                    value = changeFirstPassText,
                    modifier = inputModifier,
                    keyboardActions = KeyboardActions(
                        onNext = {
                            confirmPasswordFieldFocusRequester.requestFocus()
                        }
                    ),
                    onValueChange = { newValue ->
                        hideErrorToastLambda.invoke()
                        // input beyond the maximum password length is ignored
                        if (newValue.annotatedString.text.length <= 64) {
                            // An edit over 64 characters keeps the old value, but the toast has
                            // already been hidden above and submit is still recomputed below.
                            changeFirstPassText = newValue
                            // The pattern check runs in a launched coroutine, so isPkError is not
                            // guaranteed to be updated when the recompute below reads it; the
                            // composition-time recompute then catches up.
                            scope.launch {
                                isPkError =
                                    !passMatcher.matcher(newValue.annotatedString.text)
                                        .matches()
                            }
                        }
                        isSubmitEnable.value =
                            (!isPkError) && (changeFirstPassText.annotatedString.text.isNotEmpty()) && changeFirstPassText.annotatedString.text == changeSecondPassText.annotatedString.text && !isSubmitDisabled
                    },
                    labelRes = R.string.stb_v3_password_label_text,
                    isPassword = true,
                    onFocused = {
                        changeFirstPassText = changeFirstPassText.copy(
                            selection = TextRange(changeFirstPassText.annotatedString.text.length)
                        )
                    },
                    trailingIcon = {},
                    focusRequester = changePasswordFieldFocusRequester,
                    imeAction = ImeAction.Next,
                    isError = isPkError,
                    errorTextRes = if (!passMatcher.matcher(changeFirstPassText.annotatedString.text)
                            .matches() && changeFirstPassText.annotatedString.text.length <= 5
                    ) R.string.login_password_is_too_short else R.string.login_create_account_password_invalid,
                    enabled = !showErrorToastLocal
                )

                Spacer(Modifier.size(dimens.value16dp))

                // The error shows only when this field is non-empty and differs from the first
                // field, so an empty confirmation looks neutral while submit stays off. Pressing
                // Next clears focus with force instead of moving to another field.
                MobileLoginTextInputComponent(
                    keyboardType = KeyboardType.Password,
                    value = changeSecondPassText,
                    modifier = inputModifier,
                    keyboardActions = KeyboardActions(onNext = {
                        focusManager.clearFocus(true)
                    }),
                    onValueChange = { newValue ->
                        hideErrorToastLambda.invoke()
                        if (newValue.annotatedString.text.length <= 64) {
                            // No pattern check runs for this field; only equality with the first
                            // field matters, and that is checked in the recompute just below.
                            changeSecondPassText = newValue
                        }
                        isSubmitEnable.value =
                            (!isPkError) && (changeFirstPassText.annotatedString.text.isNotEmpty()) && changeFirstPassText.annotatedString.text == changeSecondPassText.annotatedString.text && !isSubmitDisabled
                    },
                    onFocused = {},
                    labelRes = R.string.reset_password_hint_confirm_password,
                    isPassword = true,
                    trailingIcon = {},
                    imeAction = ImeAction.Next,
                    isError = changeFirstPassText.annotatedString.text != changeSecondPassText.annotatedString.text && changeSecondPassText.annotatedString.text.isNotEmpty(),
                    focusRequester = confirmPasswordFieldFocusRequester,
                    enabled = !showErrorToastLocal,
                    errorTextRes = R.string.login_reset_password_password_confirm_not_match
                )

                Spacer(modifier = Modifier.size(dimens.value40dp))

                // Sends only the first field's text; the two fields are required to match only
                // through isEnabled.
                BaseMobileButton(
                    modifier = inputModifier,
                    text = stringResource(id = R.string.submit_btn),
                    onClick = {
                        clickAction.invoke(
                            LoginAction.ForgotPasswordAction(
                                ForgotPassword.UpdatePasswordAction(
                                    changeFirstPassText.annotatedString.text
                                )
                            )
                        )
                    },
                    isEnabled = isSubmitEnable.value
                )
            }
        } else {
            // Top-start phone layout with full-width fields and a 48dp-high button, placed after a
            // larger spacer than in the tablet branch.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(Modifier.size(dimens.value24dp))

                TextTitle1B28Bold(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = appDimens.value8dp),
                    text = stringResource(id = R.string.change_password),
                    color = mobileAppColors.dynamicColors.onDynamicColors.color
                )

                Spacer(Modifier.size(dimens.value24dp))

                // Same validation, focus handling and error-text choice as the tablet new-password
                // field; only the width modifier differs.
                MobileLoginTextInputComponent(
                    keyboardType = KeyboardType.Password,
                    value = changeFirstPassText,
                    modifier = Modifier
                        .fillMaxWidth(),
                    keyboardActions = KeyboardActions(
                        onNext = {
                            confirmPasswordFieldFocusRequester.requestFocus()
                        }
                    ),
                    onValueChange = { newValue ->
                        hideErrorToastLambda.invoke()
                        // input beyond the maximum password length is ignored
                        if (newValue.annotatedString.text.length <= 64) {
                            changeFirstPassText = newValue
                            // As in the tablet branch, isPkError may change only after this
                            // handler has finished.
                            scope.launch {
                                isPkError =
                                    !passMatcher.matcher(newValue.annotatedString.text)
                                        .matches()
                            }
                        }
                        isSubmitEnable.value =
                            (!isPkError) && (changeFirstPassText.annotatedString.text.isNotEmpty()) && changeFirstPassText.annotatedString.text == changeSecondPassText.annotatedString.text && !isSubmitDisabled
                    },
                    labelRes = R.string.stb_v3_password_label_text,
                    isPassword = true,
                    onFocused = {
                        changeFirstPassText = changeFirstPassText.copy(
                            selection = TextRange(changeFirstPassText.annotatedString.text.length)
                        )
                    },
                    trailingIcon = {},
                    focusRequester = changePasswordFieldFocusRequester,
                    imeAction = ImeAction.Next,
                    isError = isPkError,
                    errorTextRes = if (!passMatcher.matcher(changeFirstPassText.annotatedString.text)
                            .matches() && changeFirstPassText.annotatedString.text.length <= 5
                    ) R.string.login_password_is_too_short else R.string.login_create_account_password_invalid,
                    enabled = !showErrorToastLocal
                )

                Spacer(Modifier.size(dimens.value16dp))

                // Same mismatch rule and forced focus clearing as the tablet confirmation field,
                // but full width.
                MobileLoginTextInputComponent(
                    keyboardType = KeyboardType.Password,
                    value = changeSecondPassText,
                    modifier = Modifier
                        .fillMaxWidth(),
                    keyboardActions = KeyboardActions(onNext = {
                        focusManager.clearFocus(true)
                    }),
                    onValueChange = { newValue ->
                        hideErrorToastLambda.invoke()
                        if (newValue.annotatedString.text.length <= 64) {
                            changeSecondPassText = newValue
                        }
                        isSubmitEnable.value =
                            (!isPkError) && (changeFirstPassText.annotatedString.text.isNotEmpty()) && changeFirstPassText.annotatedString.text == changeSecondPassText.annotatedString.text && !isSubmitDisabled
                    },
                    onFocused = {},
                    labelRes = R.string.reset_password_hint_confirm_password,
                    isPassword = true,
                    trailingIcon = {},
                    imeAction = ImeAction.Next,
                    isError = changeFirstPassText.annotatedString.text != changeSecondPassText.annotatedString.text && changeSecondPassText.annotatedString.text.isNotEmpty(),
                    focusRequester = confirmPasswordFieldFocusRequester,
                    enabled = !showErrorToastLocal,
                    errorTextRes = R.string.login_reset_password_password_confirm_not_match
                )

                Spacer(modifier = Modifier.size(dimens.value100dp))

                // Same submit action and enable rule as the tablet button; only the size differs.
                BaseMobileButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(appDimens.value48dp),
                    text = stringResource(id = R.string.submit_btn),
                    onClick = {
                        clickAction.invoke(
                            LoginAction.ForgotPasswordAction(
                                ForgotPassword.UpdatePasswordAction(
                                    changeFirstPassText.annotatedString.text
                                )
                            )
                        )
                    },
                    isEnabled = isSubmitEnable.value
                )
            }
        }

        // Placed after the layout column inside the Box, so it is drawn over the form. Its
        // visibility and content come from the keyed effect. Both the end of spam time and a click
        // clear the field lock and the submit lock, and the end of spam time notifies the caller
        // first.
        MobileErrorToast(
            visible = showErrorToast,
            block = showErrorToastContent,
            spamTimeFinishedEvent = {
                spamTimeFinishedEvent()
                showErrorToastLocal = false
                isSubmitDisabled = false
            },
            onClick = {
                showErrorToastLocal = false
                isSubmitDisabled = false
            },
            hideErrorToast = hideErrorToastLambda
        )
    }
}
