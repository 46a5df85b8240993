/*
 * Renders a login form with username/email and password fields whose values live in this
 * composable's remembered state, and passes the typed strings to submitClick from the Submit
 * button or from the keyboard's Done action. On every recomposition the empty flags and
 * isLoginEnable are recomputed from the two field values, the isSpamBlocked parameter and
 * passwordError. Typing therefore updates the error marks and the button's enabled state right
 * away. Both fields are disabled while isSpamBlocked is true. A sign-up row under the button
 * appears only when domainState enables in-app or sign-up, and routes clicks to
 * signUpWithRedirectLink or to action, which also backs the forgot-password link.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton

import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B14Regular
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1S14
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.google.android.gms.common.util.DeviceProperties
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tvalb.android.R
import kotlin.reflect.KFunction0

@Composable
fun MobileLoginByEmailOrUserNameScreen(
    submitClick: (Context, String, String?) -> Unit,
    signUpWithRedirectLink: () -> Unit,
    isSpamBlocked: Boolean,
    domainState: LoginDomainState.CredentialUsPsw,
    hideErrorToastLambda: () -> Unit,
    action: KFunction0<Unit>
) {
    val softKeyboard = LocalSoftwareKeyboardController.current
    val context = LocalContext.current
    // DeviceProperties comes from Google Play services; any device it does not report as a phone
    // gets fixed-width fields instead of full-width ones.
    val isTablet = !DeviceProperties.isPhone(context)
    // remember keeps both values across recompositions, but they start empty again whenever the
    // screen re-enters composition.
    val user = remember { mutableStateOf(TextFieldValue("")) }
    val password = remember { mutableStateOf(TextFieldValue("")) }

    val passwordError = remember { mutableStateOf<LoginStateErrorBlock?>(null) }
    val isLoginEnable = remember { mutableStateOf(false) }
    val isEmptyUsername = remember { mutableStateOf(false) }
    val isEmptyPassword = remember { mutableStateOf(false) }
    // These are set before any child reads them and feed isError, so an empty field is marked as
    // an error even on first display: both fields are flagged before the user types anything.
    isEmptyPassword.value = password.value.annotatedString.isEmpty()
    isEmptyUsername.value = user.value.annotatedString.isEmpty()

    // Initial evaluation of whether the submit action is allowed
    LaunchedEffect(Unit) {
        // Runs once when the composable enters composition; the same expression is evaluated again
        // below on every recomposition, and that result is what the button and the Done action
        // read.
        isLoginEnable.value = password.value.annotatedString.isNotEmpty()
                && user.value.annotatedString.isNotEmpty()
                && !isSpamBlocked
                && !isEmptyPassword.value && !isEmptyUsername.value
                && passwordError.value?.spamBlockTime == null
    }

    val updateFocus = remember { FocusRequester() }
    val passwordFocusRequester = remember { FocusRequester() }

    // Launched once on entry: drops focus from the username field and hides the soft keyboard so
    // the screen opens with no keyboard raised; softKeyboard can be null, hence the safe call.
    LaunchedEffect(Unit) {
        updateFocus.freeFocus()
        softKeyboard?.hide()
    }

    // Submit is allowed only when both fields hold text, isSpamBlocked is false and passwordError
    // has no spamBlockTime; a null passwordError makes the safe call yield null, so that check
    // passes. Example: user "a" with an empty password gives false.
    isLoginEnable.value = password.value.annotatedString.isNotEmpty()
            && user.value.annotatedString.isNotEmpty()
            && !isEmptyPassword.value && !isEmptyUsername.value
            && passwordError.value?.spamBlockTime == null
            && !isSpamBlocked

    // Either flag alone is enough to show the sign-up row under the button.
    val isShowUnderBtnLabels = domainState.isInAppEnable || domainState.isSignUpButtonEnable

    // Shared by the fields, the forgot-password column and the button so all of them line up at
    // one width.
    val mobileFieldsModifier =
        if (isTablet) Modifier.width(getAppDimens().value364dp) else Modifier.fillMaxWidth()

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Username or email field: each edit stores the new value and calls hideErrorToastLambda
        // to dismiss any error toast. On focus the selection collapses to the end of the text, so
        // "abc" gets TextRange(3) and the cursor sits after the last character. The Next key moves
        // focus to the password field through passwordFocusRequester.
        MobileLoginTextInputComponent(
            keyboardType = KeyboardType.Text,
            value = user.value,
            onValueChange = {
                user.value = it
                hideErrorToastLambda()
            },
            isError = isEmptyUsername.value,
            labelRes = R.string.stb_v3_username_email_label_text,
            onFocused = {
                user.value = user.value.copy(selection = TextRange(user.value.text.length))
            },
            imeAction = ImeAction.Next,
            leadingIcon = {
                Icon(painter = painterResource(id = R.drawable.ic_person), contentDescription = null)
            },
            keyboardActions = KeyboardActions(
                onNext = {
                    passwordFocusRequester.requestFocus()
                }
            ),
            focusRequester = updateFocus,
            errorTextRes = R.string.login_create_account_username_invalid,
            onClearClick = null,
            modifier = mobileFieldsModifier,
            enabled = !isSpamBlocked
        )

        Spacer(modifier = Modifier.size(getAppDimens().value16dp))

        // Password field, masked through isPassword. The Done key submits only when isLoginEnable
        // is true, matching the Submit button's enabled state, and sends the plain text of both
        // fields without annotations.
        MobileLoginTextInputComponent(
            keyboardType = KeyboardType.Text,
            value = password.value,
            onValueChange = {
                password.value = it
                hideErrorToastLambda()
            },
            isError = isEmptyPassword.value,
            labelRes = R.string.stb_v3_password_label_text,
            onFocused = {
                user.value = user.value
            },
            imeAction = ImeAction.Done,
            leadingIcon = {
                Icon(painter = painterResource(id = R.drawable.ic_lock), contentDescription = null)
            },
            keyboardActions = KeyboardActions(
                onDone = {
                    if (isLoginEnable.value) {
                        submitClick(context, user.value.annotatedString.text, password.value.annotatedString.text)
                    }
                }
            ),
            focusRequester = passwordFocusRequester,
            errorTextRes = null,
            onClearClick = null,
            modifier = mobileFieldsModifier,
            isPassword = true,
            enabled = !isSpamBlocked
        )

        Spacer(modifier = Modifier.size(getAppDimens().value16dp))

        Column(horizontalAlignment = Alignment.Start, modifier = mobileFieldsModifier) {

            // Forgot-password link; a click calls action, the same callback the sign-up link falls
            // back to.
            TextLabel1S14(
                modifier = Modifier.wrapContentSize().clickable { action() },
                text = stringResource(id = R.string.stb_v3_forgot_password_text),
                color = getMobileAppColors().dynamicColors.onDynamicColors.color
            )
        }

        Spacer(modifier = Modifier.height(getAppDimens().value16dp))

        // onClick itself calls submitClick with no check; the only gate is isEnabled, which reads
        // isLoginEnable from this composition.
        BaseMobileButton(
            modifier = mobileFieldsModifier.height(getAppDimens().value48dp),
            text = stringResource(id = R.string.submit_btn),
            onClick = {
                submitClick(context, user.value.annotatedString.text, password.value.annotatedString.text)
            },
            isEnabled = isLoginEnable.value
        )

        Spacer(modifier = Modifier.height(getAppDimens().value20dp))

        // Hidden entirely when domainState enables neither in-app nor sign-up.
        if (isShowUnderBtnLabels) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = getAppDimens().value20dp),
                Arrangement.Center,
                Alignment.Top
            ) {
                TextLabel1B14Regular(
                    text = stringResource(id = R.string.mobile_v3_dont_have_account),
                    color = getMobileAppColors().dynamicColors.onDynamicColors.color
                )

                TextLabel1S14(
                    modifier = Modifier
                        .padding(start = getAppDimens().value4dp)
                        .clickable {
                            // With sign-up enabled the link opens the redirect flow; when only
                            // in-app is enabled the click goes to action instead.
                            if (domainState.isSignUpButtonEnable) {
                                signUpWithRedirectLink()
                            } else {
                                action()
                            }
                        },
                    text = stringResource(id = R.string.sign_up),
                    fontWeight = FontWeight.Bold,
                    color = getMobileAppColors().dynamicColors.onDynamicColors.color
                )
            }
        }

    }
}
