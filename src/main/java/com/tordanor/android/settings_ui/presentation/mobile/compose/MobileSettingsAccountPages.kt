/*
 * Builds the account pages that take input: the username change, the password change, profile
 * creation, profile editing and the profile list. Each form page keeps its field text, error
 * flags, messages and submit switch in remembered MutableStates. It passes them to a content
 * function that reads and writes them, then lays the result out in MobileSettingsFormPage. Submits
 * become SettingsAction values sent through onAction, while back and page changes go through
 * changeScreen. The profile list writes the chosen profile into the view model's use-case model
 * before it asks for the edit page, which reads the profile from there.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size16
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B16Bold
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseHeaderPart
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.utils.getPassMatcher
import com.tordanor.android.settings_core.InternalProfileStates
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel
import com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel
import com.tvalb.android.R

/** Whether the screen stands upright, kept as a state the pages' fields follow. */
@Composable
private fun rememberIsPortrait(): State<Boolean> {
    val configuration = LocalConfiguration.current
    // The state is keyed on the configuration, so a rotation recreates it. Any orientation other
    // than landscape counts as upright, an undefined one included.
    return remember(configuration) { derivedStateOf { configuration.orientation != Configuration.ORIENTATION_LANDSCAPE } }
}

/** A settings form page: the form's column over the bottom bar. */
@Composable
private fun MobileSettingsFormPage(content: @Composable androidx.compose.foundation.layout.ColumnScope.() -> Unit) {
    // Unlike MobileScreenColumnLayout, this column does not scroll. Room for the bottom bar comes
    // from the paddingBottom that each content function receives.
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = getAppDimens().value16dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        content = content,
    )
}

/** The username change; the new name is checked as it is typed and sent with the old one. */
@Composable
fun MobileSettingsChangeUsername(model: SettingsUiModel, changeScreen: (SettingsDomainState) -> Unit, onAction: (Action) -> Unit) {
    // With no account info, the field starts empty and the empty string is later sent as the old
    // name.
    val oldUsername = model.accountInfo?.username.orEmpty()
    // The field is not keyed, so account info that arrives later does not overwrite what the user
    // has typed.
    val userName = remember { mutableStateOf(TextFieldValue(oldUsername)) }
    val isError = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    // Starts false. The content function owns any change to it.
    val submitEnabled = remember { mutableStateOf(false) }
    // One invalid-username text serves as the length, the pattern and the empty error below.
    val invalid = stringResource(R.string.login_create_account_username_invalid)
    MobileSettingsFormPage {
        MobileSettingsChangeUsernameContent(
            onBack = { changeScreen(SettingsDomainState.AccountInfoScreen()) },
            userNameString = userName,
            onSubmit = { onAction(SettingsAction.OnChangeUsername(oldUsername, it.text)) },
            maxLength = USERNAME_MAX_LENGTH,
            usernameLengthError = invalid,
            usernamePatternError = invalid,
            usernameEmptyError = invalid,
            isError = isError,
            errorMessageId = errorMessage,
            paddingBottom = getBottomBarPadding().value,
            isPortrait = rememberIsPortrait().value,
            submitEnabled = submitEnabled,
        )
    }
}

/**
 * The longest username the form is given as maxLength.
 */
private const val USERNAME_MAX_LENGTH = 32

/** The password change: the current, new and confirmed password; optionally the other devices sign out. */
@Composable
fun MobileSettingsChangePassword(model: SettingsUiModel, changeScreen: (SettingsDomainState) -> Unit, onAction: (Action) -> Unit) {
    // Starts empty and is not prefilled, unlike the username field.
    val old = remember { mutableStateOf(TextFieldValue()) }
    val new = remember { mutableStateOf(TextFieldValue()) }
    val confirm = remember { mutableStateOf(TextFieldValue()) }
    val isErrorOld = remember { mutableStateOf(false) }
    val isErrorNew = remember { mutableStateOf(false) }
    val isErrorConfirm = remember { mutableStateOf(false) }
    val errorOld = remember { mutableStateOf<String?>(null) }
    val errorNew = remember { mutableStateOf<String?>(null) }
    val errorConfirm = remember { mutableStateOf<String?>(null) }
    // Starts true here, unlike the other form pages, whose submit switch starts false.
    val submitEnabled = remember { mutableStateOf(true) }
    val isNeedLogout = remember { mutableStateOf(false) }
    // Both texts are resolved during composition and captured by the submit handler below.
    val invalidPassword = stringResource(R.string.login_create_account_password_invalid)
    val confirmError = stringResource(R.string.login_reset_password_password_confirm_not_match)
    // Remembered once, so the submit handler and the content receive the same matcher instance and
    // check against one rule set.
    val matcher = remember { getPassMatcher() }
    // The server's message for a failed change (a wrong current password).
    val errorCommon = remember(model.errorMessage) { mutableStateOf(model.errorMessage) }
    // Keyed only on onAction. The states and the matcher it receives are remembered objects that
    // stay the same, so it reads their current values without being rebuilt.
    val onSubmit = remember(onAction) {
        MobileSettingsChangePasswordOnSubmit(
            isErrorOld, matcher, invalidPassword, errorOld, isErrorNew, errorNew, isErrorConfirm, errorConfirm, confirmError, onAction,
        )
    }
    // Built on every composition and run inside the form page's column. The portrait state and the
    // focus manager are passed whole, so the content reads them itself.
    val content = MobileSettingsChangePasswordContent(
        { changeScreen(SettingsDomainState.AccountInfoScreen()) },
        old, isErrorOld, errorOld, new, isErrorNew, errorNew, confirm, onSubmit, isErrorConfirm, errorConfirm, errorCommon,
        getBottomBarPadding(), rememberIsPortrait(), LocalFocusManager.current, matcher, invalidPassword, submitEnabled, isNeedLogout,
    )
    MobileSettingsFormPage { content(this) }
}

/** A new profile: its name, with the circle of initials it will show. */
@Composable
fun MobileSettingsProfileCreate(model: SettingsUiModel, changeScreen: (SettingsDomainState) -> Unit, onAction: (Action) -> Unit) {
    val name = remember { mutableStateOf(TextFieldValue()) }
    val isError = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    val submitEnabled = remember { mutableStateOf(false) }
    // Remembered so the same requester survives recomposition and the content can keep using it.
    val focusRequester = remember { FocusRequester() }
    // Back returns to the profile list (MainProfile). A blank name is dropped; otherwise the
    // trimmed text is sent. For example, "  Kids " goes out as "Kids", and "   " sends nothing.
    val content = MobileSettingsProfileCreateContent(
        { changeScreen(SettingsDomainState.ProfileScreen(InternalProfileStates.MainProfile)) },
        model, name, focusRequester,
        { value -> if (value.text.isNotBlank()) onAction(SettingsAction.OnCreateProfile(value.text.trim())) },
        stringResource(R.string.enter_your_profile_name), isError, errorMessage, getBottomBarPadding().value, rememberIsPortrait(), submitEnabled,
    )
    MobileSettingsFormPage { content.invoke(this) }
}

/**
 * A profile's new name: sent once it passes the check; with the name unchanged, the profile (but the
 * account's default one) offers its deletion instead.
 */
@Composable
fun MobileSettingsProfileEdit(model: SettingsUiModel, editProfile: Profile, changeScreen: (SettingsDomainState) -> Unit, onAction: (Action) -> Unit) {
    // Keyed on editProfile, so opening another profile refills the field with its name, and a null
    // name gives an empty field. The error, message, submit and dialog states below are not keyed
    // and carry over.
    val name = remember(editProfile) { mutableStateOf(TextFieldValue(editProfile.name.orEmpty())) }
    val isError = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    val submitEnabled = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    // One text serves both as the short-name error and as the hint the content receives.
    val errorToShort = stringResource(R.string.enter_your_profile_name)
    // Rebuilt whenever the edited profile or onAction changes, so the handler always captures the
    // profile shown now and its current name state.
    val onSubmit = remember(editProfile, onAction) {
        ProfileEditOnSubmit(0, errorToShort, errorMessage, isError, submitEnabled, onAction, editProfile, name)
    }
    val content = MobileSettingsProfileEditContent(
        { changeScreen(SettingsDomainState.ProfileScreen(InternalProfileStates.MainProfile)) },
        model, name, onSubmit, errorToShort, isError, errorMessage, getBottomBarPadding().value, editProfile,
        rememberIsPortrait(), submitEnabled, showDeleteDialog,
    )
    MobileSettingsFormPage { content.invoke(this) }
}

/** The account's profiles: a click makes one active (the frame goes home); a new one can be added. */
@Composable
fun MobileSettingsProfiles(viewModel: MobileSettingsViewModel, model: SettingsUiModel, changeScreen: (SettingsDomainState) -> Unit) {
    // With no profile data, the list holds only the add row.
    val profiles = model.profilesDataDTO?.profiles.orEmpty()
    // When this is null, no profile's id matches below and no row is marked active.
    val active = model.settingsDataDTO?.profileId
    val back = { changeScreen(SettingsDomainState.MainScreen) }
    MobileScreenColumnLayout {
        MobileBaseHeaderPart(stringResource(R.string.settings_menu_profiles), back)
        MobileSettingsBlock {
            profiles.forEachIndexed { index, profile ->
                MobileSettingsProfileItem(
                    profile, index,
                    {
                        // This must be set before the page change: MobileSettingsScreen reads
                        // profileForAction for EditProfile and draws nothing when it is null.
                        viewModel.useCase.model.profileForAction = profile
                        changeScreen(SettingsDomainState.ProfileScreen(InternalProfileStates.EditProfile))
                    },
                    { viewModel.onAction(SettingsAction.OnActivateProfile(profile, NavigationItems.HOME)) },
                    profile.id.toString() == active,
                )
                // A divider follows every profile, the last one included, so it also separates the
                // last profile from the add row.
                MobileSettingsDivider()
            }
            MobileSettingsClickItemState(changeScreen, SettingsDomainState.ProfileScreen(InternalProfileStates.CreateProfile), stringResource(R.string.add_profile))
        }
    }
    // System back does the same as the header's back and returns to the main settings page.
    androidx.activity.compose.BackHandler(onBack = back)
}

/** A profile's row: its initials in its colour, its name; the active one is marked. */
@Composable
internal fun MobileSettingsProfileItem(profile: Profile, index: Int, clickEdit: () -> Unit, clickActivate: () -> Unit, active: Boolean) {
    val dimens = getAppDimens()
    // The whole row activates the profile. The edit label has its own clickable inside the row and
    // takes the taps that land on it, so those open the editor instead.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = clickActivate).padding(vertical = dimens.value12dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The circle's colour comes from the list position, not from the profile, so reordering
        // profiles changes their colours.
        Box(Modifier.size(dimens.value40dp).background(getColorByIndexNew(index), CircleShape), contentAlignment = Alignment.Center) {
            // Initials trace: " anna  maria lee" trims and splits into three words, and the first
            // two give "AM". An empty or all-space name gives an empty string, so the circle shows
            // no letters.
            TextBodyB1Size16(text = profile.name.orEmpty().formShortProfileString())
        }
        // The active row gets the localised marker in brackets, as in "Anna (<profile_set_active
        // text>)".
        TextLabel1B16Bold(
            text = profile.name.orEmpty() + if (active) " (" + stringResource(R.string.profile_set_active) + ")" else "",
            modifier = Modifier.weight(1f).padding(start = dimens.value12dp),
        )
        TextBodyB1Size16(text = stringResource(R.string.edit_profile), modifier = Modifier.clickable(onClick = clickEdit))
    }
}

/** A profile's colour by its place in the list (five colours; later places have none). */
@Composable
internal fun getColorByIndexNew(index: Int): Color = with(getMobileAppColors().staticColors.staticAdditionalColors.additional) {
    // Positions 5 and beyond get a transparent circle, so only the first five profiles show a
    // coloured background.
    when (index) {
        0 -> color
        1 -> color2
        2 -> color3
        3 -> color4
        4 -> color5
        else -> Color.Transparent
    }
}

/** A profile name's initials: the first letters of its first two words, upper-cased. */
internal fun String.formShortProfileString(): String =
    trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2).joinToString("") { it.first().uppercase() }

/** A check box: a rounded square, filled when checked; a click turns it over. */
@Composable
internal fun MobileCheckBox(isChecked: Boolean, onValueChange: (Boolean) -> Unit) {
    // The box is stateless: a click passes the flipped value out, and the box only changes when
    // the caller feeds the new isChecked back in. Border and fill share one colour, so a checked
    // box reads as a solid square.
    val colors = getMobileAppColors()
    val shape = RoundedCornerShape(getAppDimens().value4dp)
    Box(
        modifier = Modifier
            .size(getAppDimens().value20dp)
            .border(getAppDimens().value2dp, colors.dynamicColors.onDynamicColors.color, shape)
            .background(if (isChecked) colors.dynamicColors.onDynamicColors.color else Color.Transparent, shape)
            .clickable { onValueChange(!isChecked) },
    )
}
