/*
 * Renders the change-password form: a header with a back action, masked inputs for the current,
 * new and confirmation passwords, a log-out-other-devices checkbox, an optional common error line
 * and a submit button at the bottom. All field text, error flags, messages, the checkbox value and
 * the submit-enabled flag live in MutableState objects passed in from outside, so the caller owns
 * them and this class only reads and writes them. Each text edit stores the new value, sets that
 * field's error flag from the pattern check, then recomputes submitEnabled from all three flags.
 * Submitting, from the button or from the keyboard Send action on the confirmation field, hands
 * the three raw strings and the checkbox value to onSubmit.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.mobile.theme.mobileAppColors
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.TextReserveR1B12Regular
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseHeaderPart

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import com.tvalb.android.R
import java.util.regex.Pattern

/**
 * Holds no state of its own; every constructor argument is a callback, a layout value, a shared
 * state object or a fixed validation input (pattern and message).
 */
internal class MobileSettingsChangePasswordContent(
    private val onBack: () -> Unit,
    private val oldPasswordString: MutableState<TextFieldValue>,
    private val isErrorOldPsw: MutableState<Boolean>,
    private val errorMessageIdOldPsw: MutableState<String?>,
    private val newPasswordString: MutableState<TextFieldValue>,
    private val isErrorNewPsw: MutableState<Boolean>,
    private val errorMessageIdNewPsw: MutableState<String?>,
    private val confirmPasswordString: MutableState<TextFieldValue>,
    private val onSubmit: (String, String, String, Boolean) -> Unit,
    private val isErrorConfirmPsw: MutableState<Boolean>,
    private val errorMessageIdConfirmPsw: MutableState<String?>,
    private val errorMessageIdCommon: MutableState<String?>,
    private val paddingBottom: Dp,
    private val isPortrait: State<Boolean>,
    private val focusManager: FocusManager,
    private val pswMatcher: Pattern,
    private val invalidPasswordError: String,
    private val submitEnabled: MutableState<Boolean>,
    private val isNeedLogout: MutableState<Boolean>,
) {
    /**
     * Must be called inside a Column: the scope is taken only so the Spacer below can use weight.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        MobileBaseHeaderPart(
            stringResource(id = R.string.stb_v3_settings_change_password_header_content),
            onBack,
            {},
        )

        // Width follows orientation through getScreenFraction; reading isPortrait.value during
        // composition makes this content recompose when that state changes.
        val modifier = Modifier.fillMaxWidth(getScreenFraction(isPortrait.value))
        // Current-password field. On each edit, the negated result of isValidPasswordText becomes
        // isErrorOldPsw, with invalidPasswordError and the field's own message state passed in;
        // submitEnabled is then recomputed from all three flags, not only this field's. Clearing
        // empties the text and recomputes submitEnabled but leaves isErrorOldPsw as it was. The
        // Next action moves focus downward.
        MobileTextInputComponent(
            modifier = modifier,
            isError = isErrorOldPsw,
            errorMessageId = errorMessageIdOldPsw,
            labelId = R.string.stb_v3_current_password_label_text,
            value = oldPasswordString.value,
            onValueChange = { newText ->
                oldPasswordString.value = newText
                isErrorOldPsw.value = !isValidPasswordText(
                    newText.annotatedString.text,
                    pswMatcher,
                    invalidPasswordError,
                    errorMessageIdOldPsw,
                )
                submitEnabled.value = isAllInputsValid(
                    isErrorNewPsw,
                    isErrorOldPsw,
                    isErrorConfirmPsw,
                )
            },
            onClearClick = {
                oldPasswordString.value = TextFieldValue("")
                submitEnabled.value = isAllInputsValid(
                    isErrorNewPsw,
                    isErrorOldPsw,
                    isErrorConfirmPsw,
                )
            },
            keyboardActions = KeyboardActions(
                onNext = { focusManager.moveFocus(FocusDirection.Down) },
            ),
            imeAction = ImeAction.Next,
            isPassword = true,
        )

        val modifier2 = Modifier.fillMaxWidth(getScreenFraction(isPortrait.value))
        // New-password field, wired like the current one but against isErrorNewPsw and
        // errorMessageIdNewPsw; its edit check tests only the pattern and never compares it with
        // the other fields.
        MobileTextInputComponent(
            modifier = modifier2,
            isError = isErrorNewPsw,
            errorMessageId = errorMessageIdNewPsw,
            labelId = R.string.stb_v3_new_password_label_text,
            value = newPasswordString.value,
            onValueChange = { newText ->
                newPasswordString.value = newText
                isErrorNewPsw.value = !isValidPasswordText(
                    newText.annotatedString.text,
                    pswMatcher,
                    invalidPasswordError,
                    errorMessageIdNewPsw,
                )
                submitEnabled.value = isAllInputsValid(
                    isErrorNewPsw,
                    isErrorOldPsw,
                    isErrorConfirmPsw,
                )
            },
            onClearClick = {
                newPasswordString.value = TextFieldValue("")
                submitEnabled.value = isAllInputsValid(
                    isErrorNewPsw,
                    isErrorOldPsw,
                    isErrorConfirmPsw,
                )
            },
            keyboardActions = KeyboardActions(
                onNext = { focusManager.moveFocus(FocusDirection.Down) },
            ),
            imeAction = ImeAction.Next,
            isPassword = true,
        )

        val modifier3 = Modifier.fillMaxWidth(getScreenFraction(isPortrait.value))
        // Confirmation field. Edits check only the pattern, not equality with the new password;
        // the mismatch test is left to onSubmit. Its Send action calls onSubmit without consulting
        // submitEnabled, so onSubmit has to validate again, since the button is the only path
        // gated by that flag.
        MobileTextInputComponent(
            modifier = modifier3,
            isError = isErrorConfirmPsw,
            errorMessageId = errorMessageIdConfirmPsw,
            labelId = R.string.stb_v3_password_confirm_label_text,
            value = confirmPasswordString.value,
            onValueChange = { newText ->
                confirmPasswordString.value = newText
                isErrorConfirmPsw.value = !isValidPasswordText(
                    newText.annotatedString.text,
                    pswMatcher,
                    invalidPasswordError,
                    errorMessageIdConfirmPsw,
                )
                submitEnabled.value = isAllInputsValid(
                    isErrorNewPsw,
                    isErrorOldPsw,
                    isErrorConfirmPsw,
                )
            },
            onClearClick = {
                confirmPasswordString.value = TextFieldValue("")
                submitEnabled.value = isAllInputsValid(
                    isErrorNewPsw,
                    isErrorOldPsw,
                    isErrorConfirmPsw,
                )
            },
            keyboardActions = KeyboardActions(
                onSend = {
                    onSubmit(
                        oldPasswordString.value.annotatedString.text,
                        newPasswordString.value.annotatedString.text,
                        confirmPasswordString.value.annotatedString.text,
                        isNeedLogout.value,
                    )
                },
            ),
            imeAction = ImeAction.Send,
            isPassword = true,
        )

        // Row height is fixed at the 24dp dimension, and the checkbox and label are centred
        // vertically within it.
        val modifierCheckBox = Modifier.fillMaxWidth(getScreenFraction(isPortrait.value))
            .height(appDimens.value24dp)
        Row(
            modifier = modifierCheckBox,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The checkbox only stores its value in isNeedLogout; that value is read when
            // submitting and becomes onSubmit's fourth argument.
            MobileCheckBox(
                isChecked = isNeedLogout.value,
                onValueChange = { enabled ->
                    isNeedLogout.value = enabled
                },
            )

            // The label takes the rest of the row after the checkbox, offset 16dp from it.
            val textItemModifier = Modifier.fillMaxWidth(1f).padding(
                start = appDimens.value16dp,
            )
            TextReserveR1B12Regular(
                text = stringResource(R.string.log_out_all_other_devices),
                color = mobileAppColors.dynamicColors.onDynamicColors.color2,
                modifier = textItemModifier,
            )
        }

        // The common error line is shown only while errorMessageIdCommon holds a non-null value,
        // and that value is displayed as text directly rather than looked up as a resource.
        errorMessageIdCommon.value?.let { errorMessage ->
            val modifier4 = Modifier.fillMaxWidth(1f).padding(
                bottom = appDimens.value16dp,
            ).padding(
                top = appDimens.value2dp,
            )
            TextReserveR1B12Regular(
                text = errorMessage,
                color = mobileAppColors.staticColors.notificationColors.error,
                modifier = modifier4,
            )
        }

        // Weight 1 takes all leftover vertical space in the column, pushing the submit box to the
        // bottom; with no space left it has zero height.
        Spacer(
            modifier = with(columnScope) { Modifier.weight(1f) },
        )

        // Bottom padding comes from the caller rather than from appDimens.
        val modifier5 = Modifier.padding(
            bottom = paddingBottom,
        )
        // propagateMinConstraints is false, so the button keeps its own width fraction instead of
        // being stretched to the box's minimum size.
        Box(
            modifier = modifier5,
            propagateMinConstraints = false,
        ) {
            // Recreates the submit button when the orientation changes
            key(isPortrait.value) {
                val modifier7 = Modifier.fillMaxWidth(getScreenFraction(isPortrait.value))
                    .height(appDimens.value48dp)
                // The button is disabled whenever submitEnabled is false; a click sends the
                // current text of all three fields and the checkbox state to onSubmit.
                BaseMobileButton(
                    modifier = modifier7,
                    text = stringResource(R.string.submit_btn),
                    onClick = {
                        onSubmit(
                            oldPasswordString.value.annotatedString.text,
                            newPasswordString.value.annotatedString.text,
                            confirmPasswordString.value.annotatedString.text,
                            isNeedLogout.value,
                        )
                    },
                    isEnabled = submitEnabled.value,
                )
            }
        }

        // Always enabled, so system back is routed to onBack, the same callback as the header's
        // back action, instead of the default back behaviour.
        BackHandler(
            enabled = true,
            onBack = {
                onBack()
            },
        )
    }
}
