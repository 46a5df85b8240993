/*
 * Renders a username and password sign-in form in Compose, with a centered fixed-width layout on
 * non-phone devices and a full-width layout on phones. Remembered local state holds both field
 * values and the per-field error and submit-enable flags derived from them. It also holds the
 * error and spam-block state, which is copied from the incoming domain state whenever that state
 * changes. Edits update the fields and hide the error toast unless a spam block is active, while
 * the submit button and the keyboard Done action pass the raw field texts and the current Context
 * to submitClick. An error toast drawn over the form shows the block and, through its callbacks,
 * sets or clears the blocked flag and tells the caller when the block time has finished.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.google.android.gms.common.util.DeviceProperties
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.isPortrait
import com.tordanor.android.base_ui.compose.common.noRippleClickable
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B14Regular
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1S14
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B28Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B32Bold
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tvalb.android.R
import kotlin.reflect.KFunction

/**
 * The action argument must refer to a function with no parameters, because every use casts it to
 * () -> Unit before invoking it. That one function serves system back, the forgot-password link
 * and, in the phone layout, the sign-up link when in-app sign-up is enabled.
 */
@Composable
fun MobileLoginCredentialUSPSW(
    domainState: LoginDomainState.CredentialUsPsw,
    spamTimeFinishedEvent: () -> Unit,
    signUpWithRedirectLink: () -> Unit,
    submitClick: (String, String, Context) -> Unit,
    action: KFunction<Unit>,
) {
    // While this composable is in composition, a system back press calls action instead of the
    // default back handling.
    BackHandler { (action as () -> Unit).invoke() }

    // Read once per composition and reused for the phone check and as the third argument of every
    // submitClick call.
    val currentContext = LocalContext.current
    // Non-phone devices get the centered fixed-width layout
    val isTablet: Boolean = !DeviceProperties.isPhone(currentContext)

    // TextFieldValue keeps the selection and composition range as well as the text, so caret
    // position survives recomposition. Because this is remember rather than a saveable variant,
    // the typed text lasts only as long as this composition.
    val userNameFieldValue = remember { mutableStateOf(TextFieldValue("")) }
    // The password field starts empty in the same way, so on first display both error flags below
    // are true and submit is disabled.
    val passwordFieldValue = remember { mutableStateOf(TextFieldValue("")) }

    // True while a spam block is active. It disables both text fields and the submit button, and
    // it stops edits from dismissing the error toast. The LaunchedEffect below sets it from the
    // domain state, and the toast callbacks set it or clear it.
    val isSpamBlocked = remember { mutableStateOf(false) }
    // Visibility flag handed to the toast. It turns on whenever the domain state carries an error
    // block and turns off on the next edit, unless the screen is blocked.
    val isErrorShow = remember { mutableStateOf(false) }
    // Remembered so the same lambda instance is shared by both fields' onValueChange and by the
    // toast across recompositions. Example: with an active block, typing a character leaves
    // isErrorShow true, so the toast stays up.
    val hideErrorToastLambda = remember {
        {
            // Only a non-blocked screen lets typing hide the error. This keeps the block message
            // visible until the toast itself ends the block.
            if (!isSpamBlocked.value) {
                isErrorShow.value = false
            }
        }
    }
    // The last error block received from the domain state, where null means no error. Only its
    // spamBlockTime is checked here, and the whole object is passed to the toast.
    val spamBlockApiError: MutableState<LoginStateErrorBlock?> = remember { mutableStateOf(null) }

    // The three flags below are plain remembered states that are overwritten on every
    // recomposition, so they always reflect the current field texts.
    val isSubmitEnable = remember { mutableStateOf(false) }
    val isErrorOnUser = remember { mutableStateOf(false) }
    val isErrorOnPassword = remember { mutableStateOf(false) }

    // An empty password marks the field as an error. Because the password field passes no error
    // text resource, only its error styling can change.
    isErrorOnPassword.value = passwordFieldValue.value.annotatedString.text.isEmpty()
    // Example: after clearing the username with its clear button, the text is "" and this becomes
    // true, so the field shows the invalid-username text.
    isErrorOnUser.value = userNameFieldValue.value.annotatedString.text.isEmpty()

    // Example: with username "a" and password "b" and no error block, this is true. If the domain
    // state carries a spamBlockTime, it stays false even after the toast clears isSpamBlocked,
    // until a domain state without spamBlockTime arrives.
    isSubmitEnable.value = (passwordFieldValue.value.annotatedString.text.isNotEmpty()
            && userNameFieldValue.value.annotatedString.text.isNotEmpty()
            && !isErrorOnPassword.value
            && !isErrorOnUser.value
            && spamBlockApiError.value?.spamBlockTime == null
            && !isSpamBlocked.value)

    // Passed to the username field. Nothing in this function requests focus with it, so initial
    // focus is decided elsewhere.
    val firstFieldFR = remember { FocusRequester() }
    // The username field's Next keyboard action requests this one, which moves focus to the
    // password field.
    val secondFieldFR = remember { FocusRequester() }

    // Either flag shows the sign-up row. Which callback a tap on it runs depends on the layout
    // branch below.
    val isButtonEnable = domainState.isInAppEnable || domainState.isSignUpButtonEnable

    // Keyed on domainState, so it runs on first composition and again whenever a domain state that
    // is not equal to the previous one arrives. An equal state leaves the local error flags as
    // they are.
    LaunchedEffect(key1 = domainState) {
        // A null block clears all three error values together, which re-enables the fields and the
        // toast dismissal.
        val errorBlock = domainState.loginStateErrorBlock
        spamBlockApiError.value = errorBlock
        // Example: a block with a message but a null spamBlockTime shows the toast and leaves
        // isSpamBlocked false. Then the next edit hides the toast, and submit becomes possible
        // again once both fields are non-empty.
        isErrorShow.value = errorBlock != null
        // Any non-null spamBlockTime blocks the inputs at once, before the toast has reported
        // anything.
        isSpamBlocked.value = errorBlock?.spamBlockTime != null
    }

    // Height of the top spacer in the tablet layout. It starts at 0 dp, so the first frame has no
    // top gap until the orientation effect sets it.
    val topPaddingDp = remember { mutableStateOf(0.dp) }

    // The dimensions are read during composition so the orientation effect can choose between
    // them.
    val value172dp = getAppDimens().value172dp
    val value30dp = getAppDimens().value30dp
    // A shared width, applied to the tablet title, the fields, the forgot-password column and the
    // button, that keeps the centered form a fixed width.
    val logoItemModifier = Modifier.width(getAppDimens().value364dp)
    // A State whose value keys the tablet effect, so a rotation recomputes the top gap.
    val portraitState = isPortrait()

    // The form column is emitted before the toast, so the toast draws above the form and starts at
    // the top-start corner.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
        content = {
            if (isTablet) {
                // Portrait uses the 172 dp gap and landscape the 30 dp gap. The effect only writes
                // topPaddingDp, which then recomposes the spacer.
                LaunchedEffect(key1 = portraitState.value) {
                    topPaddingDp.value = if (portraitState.value) {
                        value172dp
                    } else {
                        value30dp
                    }
                }
                // Centers the fixed-width items horizontally. The sign-up row fills the width and
                // centers its own content.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    content = {
                        Spacer(modifier = Modifier.size(topPaddingDp.value))

                        TextTitle1B32Bold(
                            modifier = logoItemModifier
                                .padding(top = getAppDimens().value8dp, bottom = getAppDimens().value8dp),
                            color = getMobileAppColors().dynamicColors.onDynamicColors.color,
                            text = stringResource(id = R.string.sign_in)
                        )

                        Spacer(modifier = Modifier.size(getAppDimens().value24dp))

                        MobileLoginTextInputComponent(
                            keyboardType = KeyboardType.Text,
                            value = userNameFieldValue.value,
                            onValueChange = {
                                userNameFieldValue.value = it
                                hideErrorToastLambda()
                            },
                            labelRes = R.string.stb_v3_username_email_label_text,
                            onClearClick = { userNameFieldValue.value = TextFieldValue("") },
                            keyboardActions = KeyboardActions(onNext = { secondFieldFR.requestFocus() }),
                            leadingIcon = { Icon(imageVector = Icons.Filled.Person, contentDescription = null) },
                            focusRequester = firstFieldFR,
                            imeAction = ImeAction.Next,
                            isError = isErrorOnUser.value,
                            errorTextRes = R.string.login_create_account_username_invalid,
                            modifier = logoItemModifier,
                            enabled = !isSpamBlocked.value
                        )

                        Spacer(modifier = Modifier.size(getAppDimens().value16dp))

                        MobileLoginTextInputComponent(
                            keyboardType = KeyboardType.Text,
                            value = passwordFieldValue.value,
                            onValueChange = {
                                passwordFieldValue.value = it
                                hideErrorToastLambda()
                            },
                            labelRes = R.string.stb_v3_password_label_text,
                            onClearClick = { passwordFieldValue.value = TextFieldValue("") },
                            keyboardActions = KeyboardActions(onDone = {
                                if (isSubmitEnable.value) {
                                    // The keyboard Done action submits only under the same
                                    // conditions that enable the button. Otherwise it does
                                    // nothing, and no error is shown.
                                    submitClick(
                                        userNameFieldValue.value.text,
                                        passwordFieldValue.value.text,
                                        currentContext
                                    )
                                }
                            }),
                            leadingIcon = { Icon(imageVector = Icons.Filled.Lock, contentDescription = null) },
                            focusRequester = secondFieldFR,
                            imeAction = ImeAction.Done,
                            isError = isErrorOnPassword.value,
                            errorTextRes = null,
                            modifier = logoItemModifier,
                            isPassword = true,
                            enabled = !isSpamBlocked.value
                        )

                        Spacer(modifier = Modifier.size(getAppDimens().value16dp))

                        Column(
                            modifier = logoItemModifier,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                            content = {
                                TextLabel1S14(
                                    modifier = Modifier
                                        .wrapContentSize()
                                        .noRippleClickable { (action as () -> Unit).invoke() },
                                    text = stringResource(id = R.string.stb_v3_forgot_password_text),
                                    color = getMobileAppColors().dynamicColors.onDynamicColors.color
                                )
                            }
                        )

                        Spacer(modifier = Modifier.size(getAppDimens().value31dp))

                        BaseMobileButton(
                            modifier = Modifier
                                .height(getAppDimens().value48dp)
                                .then(logoItemModifier),
                            text = stringResource(id = R.string.submit_btn),
                            onClick = {
                                submitClick(
                                    userNameFieldValue.value.text,
                                    passwordFieldValue.value.text,
                                    currentContext
                                )
                            },
                            isEnabled = isSubmitEnable.value
                        )

                        Spacer(modifier = Modifier.height(getAppDimens().value20dp))

                        if (isButtonEnable) {
                            // In this tablet branch the sign-up text always calls
                            // signUpWithRedirectLink, even when isInAppEnable is true, unlike the
                            // phone branch.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = getAppDimens().value20dp),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.Top,
                                content = {
                                    TextLabel1B14Regular(
                                        color = getMobileAppColors().dynamicColors.onDynamicColors.color,
                                        text = stringResource(id = R.string.mob_login_select_credential_create_account_hint_short)
                                    )
                                    TextLabel1S14(
                                        text = stringResource(id = R.string.sign_up),
                                        modifier = Modifier
                                            .padding(start = getAppDimens().value4dp)
                                            .clickable { signUpWithRedirectLink() },
                                        color = getMobileAppColors().dynamicColors.onDynamicColors.color,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            )
                        }
                    }
                )
            } else {
                // The phone layout is left-aligned, with full-width title, fields and button. It
                // has no orientation-dependent top gap.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    content = {
                        TextTitle1B28Bold(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = getAppDimens().value8dp, bottom = getAppDimens().value8dp),
                            color = getMobileAppColors().dynamicColors.onDynamicColors.color,
                            text = stringResource(id = R.string.sign_in)
                        )

                        Spacer(modifier = Modifier.size(getAppDimens().value24dp))

                        MobileLoginTextInputComponent(
                            keyboardType = KeyboardType.Text,
                            value = userNameFieldValue.value,
                            onValueChange = {
                                userNameFieldValue.value = it
                                hideErrorToastLambda()
                            },
                            labelRes = R.string.stb_v3_username_email_label_text,
                            onClearClick = { userNameFieldValue.value = TextFieldValue("") },
                            keyboardActions = KeyboardActions(onNext = { secondFieldFR.requestFocus() }),
                            leadingIcon = { Icon(imageVector = Icons.Filled.Person, contentDescription = null) },
                            focusRequester = firstFieldFR,
                            imeAction = ImeAction.Next,
                            isError = isErrorOnUser.value,
                            errorTextRes = R.string.login_create_account_username_invalid,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !isSpamBlocked.value
                        )

                        Spacer(modifier = Modifier.size(getAppDimens().value16dp))

                        MobileLoginTextInputComponent(
                            keyboardType = KeyboardType.Text,
                            value = passwordFieldValue.value,
                            onValueChange = {
                                passwordFieldValue.value = it
                                hideErrorToastLambda()
                            },
                            labelRes = R.string.stb_v3_password_label_text,
                            onClearClick = { passwordFieldValue.value = TextFieldValue("") },
                            keyboardActions = KeyboardActions(onDone = {
                                if (isSubmitEnable.value) {
                                    // Same guard as the tablet Done action, so Done while blocked
                                    // or with an empty field is ignored.
                                    submitClick(
                                        userNameFieldValue.value.text,
                                        passwordFieldValue.value.text,
                                        currentContext
                                    )
                                }
                            }),
                            leadingIcon = { Icon(imageVector = Icons.Filled.Lock, contentDescription = null) },
                            focusRequester = secondFieldFR,
                            imeAction = ImeAction.Done,
                            isError = isErrorOnPassword.value,
                            errorTextRes = null,
                            modifier = Modifier.fillMaxWidth(),
                            isPassword = true,
                            enabled = !isSpamBlocked.value
                        )

                        Spacer(modifier = Modifier.size(getAppDimens().value16dp))

                        TextLabel1S14(
                            modifier = Modifier
                                .wrapContentSize()
                                .noRippleClickable { (action as () -> Unit).invoke() },
                            text = stringResource(id = R.string.stb_v3_forgot_password_text),
                            color = getMobileAppColors().dynamicColors.onDynamicColors.color
                        )

                        Spacer(modifier = Modifier.size(getAppDimens().value31dp))

                        BaseMobileButton(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(getAppDimens().value48dp),
                            text = stringResource(id = R.string.submit_btn),
                            onClick = {
                                submitClick(
                                    userNameFieldValue.value.text,
                                    passwordFieldValue.value.text,
                                    currentContext
                                )
                            },
                            isEnabled = isSubmitEnable.value
                        )

                        Spacer(modifier = Modifier.height(getAppDimens().value20dp))

                        if (isButtonEnable) {
                            // Shown under the same isButtonEnable condition as in the tablet
                            // layout.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = getAppDimens().value20dp),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.Top,
                                content = {
                                    TextLabel1B14Regular(
                                        color = getMobileAppColors().dynamicColors.onDynamicColors.color,
                                        text = stringResource(id = R.string.mob_login_select_credential_create_account_hint_short)
                                    )
                                    TextLabel1S14(
                                        text = stringResource(id = R.string.sign_up),
                                        modifier = Modifier
                                            .padding(start = getAppDimens().value4dp)
                                            .clickable {
                                                // Example: with isInAppEnable false and
                                                // isSignUpButtonEnable true, the row is shown and a
                                                // tap opens the redirect link. With isInAppEnable
                                                // true, a tap runs the same action used for back and
                                                // forgot password.
                                                if (domainState.isInAppEnable) {
                                                    (action as () -> Unit).invoke()
                                                } else {
                                                    // Reached only when the row is visible because
                                                    // isSignUpButtonEnable is true.
                                                    signUpWithRedirectLink()
                                                }
                                            },
                                        color = getMobileAppColors().dynamicColors.onDynamicColors.color,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            )
                        }
                    }
                )
            }

            MobileErrorToast(
                isErrorShow.value,
                spamBlockApiError.value,
                {
                    // This callback unblocks the fields first and then notifies the caller.
                    // spamBlockApiError is not cleared here, so submit stays disabled until new
                    // domain state arrives.
                    isSpamBlocked.value = false
                    spamTimeFinishedEvent()
                },
                { isSpamBlocked.value = true },
                hideErrorToastLambda
            )
        }
    )
}
