/*
 * Shows the first step of in-app registration: e-mail, username and password fields, a submit
 * button and an error toast over the form. The three fields live in remembered local state.
 * Validity is worked out again from that state on every recomposition. It decides both the field
 * error marks and whether submit is enabled. Submitting sends a CreateSubscriberAction through the
 * given action function. A server error comes back as a non-null block, which shows the toast
 * until the next edit. Back sends BackAction instead of leaving the screen directly.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose.accountScreens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import com.tordanor.android.base_core.domain.login.InAppRegistration
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B28Bold
import com.tordanor.android.base_ui.utils.getPassMatcher
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileErrorToast
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileLoginTextInputComponent
import com.tvalb.android.R
import kotlin.reflect.KFunction1

/**
 * Registration in the app, its first step: e-mail, username and password of the new subscriber.
 * Submit is enabled while all three are valid; the server's error shows in the toast.
 */
@Composable
fun MobileCreateSubscriberScreen(
    action: KFunction1<LoginAction, Unit>,
    block: LoginStateErrorBlock?,
    spamTimeFinishedEvent: () -> Unit,
) {
    // The system back press is taken over, so the login flow decides where back leads.
    BackHandler { action(LoginAction.BackAction) }
    val dimens = getAppDimens()
    val email = remember { mutableStateOf(TextFieldValue("")) }
    val username = remember { mutableStateOf(TextFieldValue("")) }
    val password = remember { mutableStateOf(TextFieldValue("")) }
    val showErrorToast = remember { mutableStateOf(false) }
    // Keyed on block, so the toast opens only when a different block arrives. If the same block is
    // passed again after the toast was hidden by an edit, it does not reopen.
    LaunchedEffect(block) { showErrorToast.value = block != null }
    // Remembered so that every field and the toast share one stable lambda across recompositions.
    val hideErrorToast = remember { { showErrorToast.value = false } }

    val isEmailError = email.value.text.isNotEmpty() &&
        !android.util.Patterns.EMAIL_ADDRESS.matcher(email.value.text).matches()
    // The password check follows the same rule. An empty field is not an error, and typed text
    // must fully match the pattern from getPassMatcher.
    val isPasswordError = password.value.text.isNotEmpty() && !getPassMatcher().matcher(password.value.text).matches()
    // All three fields must be non-empty and neither format check may fail. The username is only
    // checked for being non-empty. For example, a valid e-mail, username "x" and a password
    // failing the matcher leave submit disabled.
    val isSubmitEnable = email.value.text.isNotEmpty() && username.value.text.isNotEmpty() &&
        password.value.text.isNotEmpty() && !isEmailError && !isPasswordError
    // The lambda checks isSubmitEnable again, as captured in this composition, before sending, so
    // a click reaching it while invalid sends nothing.
    val submit = {
        if (isSubmitEnable) {
            action(
                LoginAction.InAppRegistrationAction(
                    InAppRegistration.CreateSubscriberAction(email.value.text, username.value.text, password.value.text)
                )
            )
        }
    }

    // A Box lets the toast, drawn after the column, lie over the form instead of taking a place in
    // its layout.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize().padding(dimens.value24dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            TextTitle1B28Bold(text = stringResource(R.string.sign_up), modifier = Modifier.fillMaxWidth())
            Spacer(modifier = Modifier.size(dimens.value24dp))
            // Each field's edit also hides the toast. Once the user changes any input, the server
            // error stops showing until a new block arrives.
            MobileLoginTextInputComponent(
                keyboardType = KeyboardType.Email,
                value = email.value,
                onValueChange = { email.value = it; hideErrorToast() },
                labelRes = R.string.login_create_account_email,
                onClearClick = { email.value = TextFieldValue("") },
                imeAction = ImeAction.Next,
                isError = isEmailError,
                errorTextRes = R.string.login_create_account_email_invalid,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(modifier = Modifier.size(dimens.value16dp))
            MobileLoginTextInputComponent(
                keyboardType = KeyboardType.Text,
                value = username.value,
                onValueChange = { username.value = it; hideErrorToast() },
                labelRes = R.string.stb_v3_username_label_text,
                onClearClick = { username.value = TextFieldValue("") },
                imeAction = ImeAction.Next,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(modifier = Modifier.size(dimens.value16dp))
            // This field is masked and ends with the Done action. Its error message appears only
            // while isPasswordError is true.
            MobileLoginTextInputComponent(
                keyboardType = KeyboardType.Password,
                value = password.value,
                onValueChange = { password.value = it; hideErrorToast() },
                labelRes = R.string.stb_v3_password_label_text,
                onClearClick = { password.value = TextFieldValue("") },
                imeAction = ImeAction.Done,
                isError = isPasswordError,
                errorTextRes = R.string.login_create_account_password_invalid,
                modifier = Modifier.fillMaxWidth(),
                isPassword = true,
            )
            Spacer(modifier = Modifier.size(dimens.value24dp))
            // The button's enabled state and the submit lambda's own check both use the same
            // isSubmitEnable value.
            BaseMobileButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(R.string.submit_btn),
                isEnabled = isSubmitEnable,
                onClick = submit,
            )
        }
        // The toast gets the block to show, the shared hide lambda, and spamTimeFinishedEvent
        // passed through unchanged.
        MobileErrorToast(
            visible = showErrorToast.value,
            block = block,
            spamTimeFinishedEvent = spamTimeFinishedEvent,
            hideErrorToast = hideErrorToast,
        )
    }
}
