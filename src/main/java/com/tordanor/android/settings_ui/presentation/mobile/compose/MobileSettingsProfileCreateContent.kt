/*
 * Renders the new-profile form: a header with a back action, a round avatar whose fill and
 * initials follow the typed name, a name field, and a submit button pushed to the bottom of the
 * enclosing column. The name, error flag, error message and submit-enabled flag are MutableState
 * objects owned by the caller. Edits write into them, and recomposition reads them back, so the
 * caller sets their starting values. The keyboard Send action and the button both pass the current
 * TextFieldValue to onSubmit. The header back action and the system back action both call onBack.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size16

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel
import com.tvalb.android.R
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseHeaderPart

/**
 * Holds the callbacks and the shared states that invoke reads and writes; errorToShort is the
 * message stored in errorMessageId whenever the typed name is blank.
 */
internal class MobileSettingsProfileCreateContent(
    private val onBack: () -> Unit,
    private val model: SettingsUiModel,
    private val newProfileName: MutableState<TextFieldValue>,
    private val focusRequester: FocusRequester,
    private val onSubmit: (TextFieldValue) -> Unit,
    private val errorToShort: String,
    private val isError: MutableState<Boolean>,
    private val errorMessageId: MutableState<String>,
    private val paddingBottom: Float,
    private val isPortrait: State<Boolean>,
    private val submitEnabled: MutableState<Boolean>,
) {
    /**
     * Must be called from inside a column, because the spacer below takes its weight from the
     * passed ColumnScope.
     */
    @Composable
    fun invoke(
        columnScope: ColumnScope,
    ) {
        // The empty rightContent lambda leaves the right side of the header blank.
        MobileBaseHeaderPart(
            title = stringResource(id = R.string.new_profile),
            onBack = onBack,
            rightContent = {},
        )
        // This is null when profilesDataDTO is null, and then the avatar uses
        // getColorByIndexNew(0) instead of the palette below.
        val profile = model.profilesDataDTO?.profiles
        Box(
            modifier = Modifier
                .size(getAppDimens().value64dp)
                .background(
                    // The avatar color follows the profile's position; an unknown name takes the next slot
                    if (profile != null) {
                        // indexOfLast means that with duplicate names the last match wins. For
                        // example, with three profiles, typing the second profile's name gives 1
                        // and color2, while a name matching none gives 3 and color4.
                        when (profile.indexOfLast { it.name == newProfileName.value.text }.let {
                            if (it == -1) profile.size else it
                        }) {
                            // Only slots 0 to 4 map to palette colors. With five or more existing
                            // profiles, a new name yields 5 or more and the circle becomes
                            // transparent.
                            0 -> getMobileAppColors().staticColors.staticAdditionalColors.additional.color
                            1 -> getMobileAppColors().staticColors.staticAdditionalColors.additional.color2
                            2 -> getMobileAppColors().staticColors.staticAdditionalColors.additional.color3
                            3 -> getMobileAppColors().staticColors.staticAdditionalColors.additional.color4
                            4 -> getMobileAppColors().staticColors.staticAdditionalColors.additional.color5
                            else -> Color.Transparent
                        }
                    } else {
                        getColorByIndexNew(0)
                    },
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The initials are recomputed on every keystroke, because this reads
            // newProfileName.value during composition.
            TextBodyB1Size16(
                text = newProfileName.value.text.formShortProfileString(),
                color = getMobileAppColors().dynamicColors.onDynamicColors.color,
            )
        }
        // Rebuilt when the orientation changes
        key(isPortrait.value) {
            // isBlank treats whitespace-only text such as "  " as empty, which turns the error on,
            // stores errorToShort and disables submit. Any other text clears the message to "" and
            // enables submit. The clear action resets the text and disables submit but leaves
            // isError and errorMessageId as they were.
            MobileTextInputComponent(
                value = newProfileName.value,
                onValueChange = { value ->
                    newProfileName.value = value
                    val isNameEmpty = value.text.isBlank()
                    isError.value = isNameEmpty
                    errorMessageId.value = if (isNameEmpty) errorToShort else ""
                    submitEnabled.value = !isNameEmpty
                },
                onClearClick = {
                    newProfileName.value = TextFieldValue()
                    submitEnabled.value = false
                },
                keyboardActions = KeyboardActions(
                    onSend = {
                        onSubmit(newProfileName.value)
                    }
                ),
                imeAction = ImeAction.Send,
                isError = isError,
                errorMessageId = errorMessageId,
                modifier = Modifier
                    .focusRequester(focusRequester)
                    .fillMaxWidth(getScreenFraction(isPortrait.value)),
                isPassword = false,
            )
            // The weighted spacer takes the column's leftover height, which pushes the button box
            // to the bottom.
            Spacer(modifier = with(columnScope) { Modifier.weight(1f) })
            // paddingBottom is read as dp and keeps the button off the bottom edge.
            Box(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .padding(bottom = paddingBottom.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // The button uses the same width fraction as the text field, so the two line up in
                // either orientation.
                BaseMobileButton(
                    text = stringResource(id = R.string.submit_btn),
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth(getScreenFraction(isPortrait.value))
                        .height(getAppDimens().value48dp),
                    isEnabled = submitEnabled.value,
                    onClick = {
                        onSubmit(newProfileName.value)
                    }
                )
            }
        }
        // Routes the system back gesture to the same onBack as the header arrow.
        BackHandler(onBack = onBack)
    }
}
