/*
 * Draws a profile-edit screen into a parent column: a header with back, a coloured circle showing
 * a short form of the name being typed, a name input, and at the bottom either a submit button or
 * a delete-profile action. All mutable state comes from the caller as MutableState objects, and
 * this code both reads and writes them. Each edit updates profileNameEdited and recomputes
 * submitEnabled, which in turn drives the avatar text, the button's enabled state and which bottom
 * action appears. The instance is invoked as a composable with the parent's ColumnScope, which the
 * weighted spacer needs.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseHeaderPart
import com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel
import com.tvalb.android.R

class MobileSettingsProfileEditContent(private val onBack: () -> Unit,
                                       private val model: SettingsUiModel,
                                       private val profileNameEdited: MutableState<TextFieldValue>,
                                       private val onSubmit: (String) -> Unit,
                                       private val errorToShort: String,
                                       private val isError: MutableState<Boolean>,
                                       private val errorMessage: MutableState<String>,
                                       private val paddingBottom: Float,
                                       private val editProfile: Profile,
                                       private val isPortrait: State<Boolean>,
                                       private val submitEnabled: MutableState<Boolean>,
                                       private val showDeleteDialog: MutableState<Boolean>) {
    /**
     * The suppression covers the casts of the typed states to MutableState<Any?> that the shared
     * ProfileEditClickAction constructor requires.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(p1: ColumnScope) {
        val scope = p1
        MobileBaseHeaderPart(stringResource(id = R.string.edit_profile), onBack = onBack)
        // The fallback to 0 applies only when the model has no profile list; an id missing from an
        // existing list gives -1 from indexOfFirst, and that value is passed on to
        // getColorByIndexNew.
        val profileIndex = model.profilesDataDTO?.profiles?.indexOfFirst {
            it.id == editProfile.id
        } ?: 0
        val color = getColorByIndexNew(profileIndex)
        Box(
            modifier = Modifier
                .size(getAppDimens().value64dp)
                .background(color, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // This is derived from the live text on each recomposition, so the circle follows
            // every keystroke rather than the saved name.
            val shortProfileName = profileNameEdited.value.text.formShortProfileString()

            TextBodyB1Size16(
                text = shortProfileName,
                color = getMobileAppColors().dynamicColors.onDynamicColors.color
            )
        }
        MobileTextInputComponent(
            value = profileNameEdited.value,
            onValueChange = remember(errorToShort) {
                { value: TextFieldValue ->
                    profileNameEdited.value = value
                    // Validation runs on the trimmed text, so "  Bob  " is judged as "Bob", while
                    // the field keeps the spaces.
                    submitEnabled.value = isValidProfileName(errorMessage, isError, errorToShort, value.text.trim())
                }
            },
            onClearClick = remember {
                // With classId 0 this clears the field to an empty TextFieldValue and disables
                // submit.
                ProfileEditClickAction(
                    profileNameEdited as MutableState<Any?>,
                    submitEnabled as MutableState<Any?>,
                    0
                )
            },
            keyboardActions = KeyboardActions(onSend = {
                onSubmit.invoke(profileNameEdited.value.text)
            }),
            imeAction = ImeAction.Send,
            isError = isError,
            errorMessageId = errorMessage,
            modifier = Modifier.fillMaxWidth(getScreenFraction(isPortrait.value))
        )
        // weight is only available inside ColumnScope, hence with(scope); it pushes the bottom box
        // to the screen's lower edge.
        Spacer(modifier = with(scope) { Modifier.weight(1f) })

        Box(modifier = Modifier
            .fillMaxWidth(1f)
            .padding(bottom = paddingBottom.dp)
        ) {
            // The comparison uses the raw text, so a saved name "Anna" typed as "Anna " still
            // shows the submit button.
            if (editProfile.name != profileNameEdited.value.text) {
                Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                    BaseMobileButton(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth(getScreenFraction(isPortrait.value))
                            .height(getAppDimens().value48dp),
                        text = stringResource(id = R.string.submit_btn),
                        onClick = {
                            onSubmit.invoke(profileNameEdited.value.text)
                        },
                        isEnabled = submitEnabled.value
                    )
                }
            } else if (editProfile.id != model.profilesDataDTO?.defaultProfileId) {
                // Delete appears only when the name is unchanged and the profile is not the
                // model's default one; it merely raises showDeleteDialog for the caller to act on.
                ActionTextButton(modifier = Modifier.align(Alignment.BottomCenter), caption = stringResource(id = R.string.stbv3_delete_profile), onClick = {
                    showDeleteDialog.value = true
                })
            }
        }
        // System back is routed to the same onBack as the header.
        BackHandler { onBack.invoke() }
    }

}
