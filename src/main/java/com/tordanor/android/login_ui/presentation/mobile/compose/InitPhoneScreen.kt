/*
 * Draws the phone-number login screen as a full-size column holding a phone text field, a submit
 * button and, for some login states, a sign-up prompt. Values from the caller drive it: error sets
 * the loading flag, currentTime plus timeLeft gives a wait deadline, and errorBlock puts the field
 * into its error style. Remembered local state keeps the typed text and the loading and enabled
 * flags across recompositions. The input, clear, Done and submit handlers all share that one text
 * state. Helper functions build these handlers, and each is cached with remember, keyed on the
 * arguments it captures, so it is rebuilt when those change.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue

import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.cards.isTablet
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B14Regular
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1S14
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tvalb.android.R

import kotlin.reflect.KFunction

/**
 * action is never called here; it is only handed to the helper functions that build the handlers,
 * while domainState is passed along as well and also decides whether the sign-up row is shown.
 */
@Composable
fun MobileLoginByPhoneScreen(
    error: InternalErrorResult?,
    errorBlock: LoginStateErrorBlock?,
    signUpWithRedirectLink: () -> Unit,
    action: KFunction<Unit>,
    initPhone: String?,
    timeLeft: Long,
    currentTime: Long?,
    domainState: LoginDomainState,
    hideErrorToastLambda: () -> Unit,
) {

    // On tablets the field and the button share a fixed width taken from the app dimensions; on
    // phones they stretch to the full width.
    val boxModifier = if (isTablet()) Modifier.width(getAppDimens().value364dp) else Modifier.fillMaxWidth()

    val boxFullSizeModifier = Modifier.fillMaxSize()

    Column(
        modifier = boxFullSizeModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Starts from initPhone, or from "+" when it is null; because remember has no key, a later
        // change of initPhone does not replace text already held.
        var state1 = remember { mutableStateOf(TextFieldValue(if (initPhone == null) "+" else initPhone)) }
        // The wall clock is read during composition, so the remaining wait is recomputed only when
        // this composable recomposes.
        val timeAfterUpdate = System.currentTimeMillis()
        // When currentTime is null the deadline is just timeLeft counted from the epoch, which is
        // far in the past and does not hold the button back; with currentTime 1000, timeLeft 30000
        // and a clock of 11000, timeToWait is 20000, which keeps the button disabled.
        val timeThen = (currentTime ?: 0) + timeLeft
        // Time remaining until the stored deadline is reached
        val timeToWait = timeThen - timeAfterUpdate
        val buttonEnabled = remember { mutableStateOf(true) }
        val isLoading = remember { mutableStateOf(false) }
        val enableViewForLinkEmail = remember { mutableStateOf(false) }
        val internalVisible = remember { mutableStateOf(false) }

        // A null error falls to the else branch, which clears loading just as SUCCESS does.
        when (error) {
            InternalErrorResult.IN_PROGRESS -> {
                buttonEnabled.value = false
                isLoading.value = true
            }
            InternalErrorResult.SUCCESS -> {
                buttonEnabled.value = true
                isLoading.value = false
            }
            // On these errors, loading ends and input is unblocked. internalVisible is set
            // and never cleared here.
            InternalErrorResult.EXCEPTION,
            InternalErrorResult.NETWORK_ERROR,
            InternalErrorResult.TOKEN_ERROR -> {
                internalVisible.value = true
                buttonEnabled.value = false
                isLoading.value = false
            }
            else -> {
                buttonEnabled.value = true
                isLoading.value = false
            }
        }
        // This decides the final button state on every recomposition, replacing whatever the
        // branch above set. It needs four things: no request is loading, the deadline has passed,
        // enableViewForLinkEmail is true, and the text is longer than 4 characters. So "+1234"
        // (5 characters) can pass,
        // but "+123" cannot.
        buttonEnabled.value = !isLoading.value
                && timeToWait <= 0
                && enableViewForLinkEmail.value
                && state1.value.annotatedString.text.length > 4
        // This is not wrapped in remember, so a new state object is made on each composition and
        // always mirrors whether errorBlock is non-null right now; the same object is also used as
        // a key when caching the input handler.
        val errorBlockStringLatestError = mutableStateOf(errorBlock != null)
        val isErrorBlockVisible = remember { mutableStateOf(false) }
        val insetsController = LocalSoftwareKeyboardController.current

        // Keyed on Unit, this runs once when the screen first enters composition and sees only the
        // errorBlock of that first pass; with no error block it hides the soft keyboard, if a
        // controller exists, and calls hideErrorToastLambda.
        LaunchedEffect(Unit) {
            isErrorBlockVisible.value = errorBlockStringLatestError.value
            if (!isErrorBlockVisible.value) {
                insetsController?.hide()
                hideErrorToastLambda.invoke()
            }
        }

        // Rebuilt when action or domainState changes and passed as the keyboard's Done action, so
        // pressing Done goes through this handler rather than through the submit button.
        val onPhoneChange = remember(action, domainState) { phoneInputChangeCallback(action, domainState, state1) }
        val onInputUserActionHandler =
            remember(errorBlockStringLatestError, hideErrorToastLambda) {
                inputUserActionHandler(
                    state1,
                    errorBlockStringLatestError,
                    isLoading,
                    hideErrorToastLambda,
                    enableViewForLinkEmail
                )
            }
        // Needs no keys because state1 is the same remembered object for as long as the screen
        // stays composed.
        val onClearPhone = remember { phoneClearCallback(state1) }

        MobileLoginTextInputComponent(
            value = state1.value,
            onValueChange = onInputUserActionHandler,
            labelRes = R.string.stb_login_hint_phone,
            onClearClick = onClearPhone,
            isError = errorBlockStringLatestError.value,
            errorTextRes = null,
            keyboardType = KeyboardType.Phone,
            keyboardActions = KeyboardActions(
                onDone = onPhoneChange,
            ),
            enabled = !isLoading.value,
            modifier = boxModifier,
        )

        Spacer(modifier = Modifier.height(getAppDimens().value80dp))

        // Enabled only by the combined rule computed above; clicks go to the handler from
        // submitCallback, which reads the same state1 as the text field.
        BaseMobileButton(
            text = stringResource(R.string.submit_btn),
            onClick =
                remember(domainState, action) {
                    submitCallback(
                        action,
                        state1,
                        domainState
                    )
                },
            isEnabled = buttonEnabled.value,
            modifier = boxModifier
        )

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The sign-up prompt appears only for the CredentialUsPsw state, and then only if the
            // in-app flag or the sign-up button flag is set; the type check also smart-casts
            // domainState so those flags can be read.
            if (domainState is LoginDomainState.CredentialUsPsw) {
                if (domainState.isInAppEnable || domainState.isSignUpButtonEnable) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                vertical = getAppDimens().value20dp
                            ),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        TextLabel1B14Regular(
                            text = stringResource(id = R.string.mobile_v3_dont_have_account),
                            color = getMobileAppColors().dynamicColors.onDynamicColors.color
                        )

                        // The click handler is keyed on all three values it passes to
                        // signUpCallback, so a new domainState, action or redirect lambda produces
                        // a fresh handler.
                        TextLabel1S14(
                            text = stringResource(id = R.string.sign_up),
                            modifier = Modifier
                                .padding(start = getAppDimens().value4dp)
                                .clickable(
                                    onClick = remember(
                                        domainState,
                                        action,
                                        signUpWithRedirectLink
                                    ) {
                                        signUpCallback(
                                            domainState,
                                            action,
                                            signUpWithRedirectLink
                                        )
                                    }
                                ),
                            fontWeight = FontWeight.Bold,
                            color = getMobileAppColors().dynamicColors.onDynamicColors.color
                        )
                    }
                }
            }
        }
    }
}
