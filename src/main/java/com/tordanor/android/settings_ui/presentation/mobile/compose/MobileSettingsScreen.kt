/*
 * Builds the phone settings' entry screen and the shared pieces its pages are made of.
 * MobileSettingsScreen reads the view model's state, wraps the view model in changeScreen and
 * onAction callbacks, and picks the page to draw from domainState. The main page's rows carry
 * BrainActions built by settingsPageAction, and the navigate lambda unwraps them back into
 * settings actions. The file also holds the column every page is laid out in, the clickable row
 * and text button, the main and app-settings item lists, the account portal page and row, and the
 * QR page's entry.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.activity.compose.BackHandler
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B16Bold
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseHeaderPart
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.settings_core.InternalGlobalStates
import com.tordanor.android.settings_core.InternalProfileStates
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel
import com.tvalb.android.R
import kotlinx.coroutines.launch

/**
 * The phone's settings (route SETTINGS): the page of the view model's settings state. The settings
 * open on their main page; a page asked for with a settings navigation (to SETTINGS, carrying the
 * settings action) opens here, other navigations go to the main frame. exitDialog leaves
 * picture-in-picture before a logout.
 */
@Composable
fun MobileSettingsScreen(viewModel: MobileSettingsViewModel, exitDialog: () -> Unit) {
    // Reading uiState.value during composition subscribes the screen, so each new model recomposes
    // it.
    val model = viewModel.uiState.value
    // Runs once per view model and moves a state still at Default to MainScreen. Until that lands,
    // Default already falls into the else branch and shows the main page.
    LaunchedEffect(viewModel) {
        if (viewModel.useCase.model.domainState == SettingsDomainState.Default) viewModel.changeScreen(SettingsDomainState.MainScreen)
    }
    // Both callbacks are ViewModelCallback instances with selector 0 or 1. They are remembered per
    // view model, so children receive the same objects across recompositions.
    val changeScreen = remember(viewModel) { ViewModelCallback(viewModel, 0) }
    val onAction = remember(viewModel) { ViewModelCallback(viewModel, 1) }
    val navigate = remember(viewModel) {
        { action: BrainAction ->
            val data = (action as? BrainAction.NavigateAction)?.data
            // Trace: settingsPageAction(About()) is a NavigateAction to SETTINGS whose data is
            // UpdateModelAction(About()), so only that data reaches onAction. A navigation
            // elsewhere, or one without data, passes through whole.
            if (action is BrainAction.NavigateAction && action.nextScreen == NavigationItems.SETTINGS && data != null) onAction(data)
            else onAction(action)
        }
    }
    Box(modifier = Modifier.fillMaxSize()) {
        // The else branch covers MainScreen, Default and every state not listed. The main page's
        // null actions are dropped there before reaching onAction.
        when (val state = model.domainState) {
            is SettingsDomainState.GlobalScreen -> when (state.state) {
                // A phone has no navigation bar to place: its app settings.
                InternalGlobalStates.Main, InternalGlobalStates.MenuOrientation -> MobileSettingsGlobal(changeScreen)
                InternalGlobalStates.Audio -> MobileSettingsAudio(changeScreen, onAction)
                InternalGlobalStates.Subtitles -> MobileSettingsSubtitles(changeScreen, onAction)
                InternalGlobalStates.AppLanguage -> MobileSettingsLanguages(changeScreen, onAction)
            }
            is SettingsDomainState.ProfileScreen -> when (state.state) {
                InternalProfileStates.CreateProfile -> MobileSettingsProfileCreate(model, changeScreen, onAction)
                // Draws nothing if profileForAction is null. MobileSettingsProfiles sets it before
                // asking for this page.
                InternalProfileStates.EditProfile -> viewModel.useCase.model.profileForAction?.let { MobileSettingsProfileEdit(model, it, changeScreen, onAction) }
                else -> MobileSettingsProfiles(viewModel, model, changeScreen)
            }
            is SettingsDomainState.AccountInfoScreen -> MobileSettingsAccountInfo(model, changeScreen)
            is SettingsDomainState.About -> MobileSettingsAbout(model, changeScreen)
            // These three states are matched by equality as single objects, unlike the is checks
            // above.
            SettingsDomainState.DeviceInfo -> MobileSettingsDeviceInfo(model, changeScreen)
            SettingsDomainState.ChangeUsername -> MobileSettingsChangeUsername(model, changeScreen, onAction)
            SettingsDomainState.ChangePassword -> MobileSettingsChangePassword(model, changeScreen, onAction)
            else -> MobileSettingsMain(navigate, { if (it != null) onAction(it) }, exitDialog)
        }
    }
}

/** Opens a settings page from the main settings page's items. */
internal fun settingsPageAction(state: SettingsDomainState): BrainAction = BrainAction.NavigateAction(
    NavigationItems.SETTINGS,
    NavigationItems.SETTINGS,
    NavigationItems.SETTINGS,
    SettingsAction.UpdateModelAction(state),
    false,
)

/** The account portal: opened in the browser with the account's sign-in token; the page shows its link. */
@Composable
fun MobileSettingsAccountPortalScreen(viewModel: MobileSettingsViewModel, exitDialog: () -> Unit) {
    val context = LocalContext.current
    val token = remember { mutableStateOf<String?>(null) }
    val link = remember { mutableStateOf<String?>(null) }
    val inBrowser = remember { mutableStateOf(false) }
    // Back here calls the view model directly, since this page receives no changeScreen callback.
    val back = { viewModel.changeScreen(SettingsDomainState.MainScreen) }
    // Keyed on Unit, so the portal opens once each time this page enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) {
        openAccountPortal(AppConfigProvider.config.systemProvider.accountSettingsLink, context, token, link, inBrowser)
    }
    MobileScreenColumnLayout {
        MobileBaseHeaderPart(stringResource(R.string.stb_v3_settings_account_header_content), back)
        // The link state starts null and shows as empty until openAccountPortal fills it.
        MobileSettingsBlock { MobileSettingsInfoItem(stringResource(R.string.v3_scan_qr_to_portal_hint), link.value) }
    }
    BackHandler(onBack = back)
}

/** A settings page's column: scrolled when longer than the screen, unless its content scrolls itself (a lazy list). */
@Composable
internal fun MobileScreenColumnLayout(scrolled: Boolean = true, content: @Composable ColumnScope.() -> Unit) {
    val dimens = getAppDimens()
    // verticalScroll comes before padding, so the padding scrolls with the content. Lazy content
    // must pass scrolled = false, because a vertical-scroll parent measures its child with
    // unbounded height. Rows are spaced 16dp apart.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .then(if (scrolled) Modifier.verticalScroll(rememberScrollState()) else Modifier)
            .padding(horizontal = dimens.value16dp, vertical = dimens.value12dp),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(dimens.value16dp),
        content = content,
    )
}

/** The room the main frame's bottom bar takes at the screen's bottom. */
@Composable
internal fun getBottomBarPadding(): Dp = getAppDimens().value72dp

/** A text button in the settings' text colour. */
@Composable
internal fun ActionTextButton(modifier: Modifier, caption: String, onClick: () -> Unit) {
    // The caption takes the settings' text colour instead of the button's default content colour.
    TextButton(onClick = onClick, modifier = modifier) {
        TextLabel1B16Bold(text = caption, color = getMobileAppColors().dynamicColors.onDynamicColors.color)
    }
}

/** A settings row: its title, its value on the right; a click runs onClick with action. */
@Composable
internal fun MobileSettingsClickItemActionClick(onClick: (BrainAction) -> Unit, action: BrainAction, title: String, value: String? = null) {
    // The action is captured as given, so a row sends the same BrainAction on every tap.
    MobileSettingsRow(title, value) { onClick(action) }
}

/** A settings row that opens the settings page state. */
@Composable
internal fun MobileSettingsClickItemState(onClick: (SettingsDomainState) -> Unit, state: SettingsDomainState, title: String, value: String? = null) {
    // Used inside pages whose changeScreen takes states rather than BrainActions.
    MobileSettingsRow(title, value) { onClick(state) }
}

/**
 * The one clickable row behind both ClickItem wrappers and the QR and portal rows. The whole row
 * takes the tap, and the value shows only when it is neither null nor empty.
 */
@Composable
private fun MobileSettingsRow(title: String, value: String?, onClick: () -> Unit) {
    val dimens = getAppDimens()
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = dimens.value16dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TextLabel1B16Bold(text = title, modifier = Modifier.weight(1f))
        if (!value.isNullOrEmpty()) TextBodyB1Size14(text = value, color = getMobileAppColors().dynamicColors.onDynamicColors.color2)
    }
}

/** The main settings items: account, profiles, the app's settings, the QR sign-in scan and about. */
@Composable
internal fun MobileSettingsItems(changeScreen: (BrainAction) -> Unit, onQrClick: () -> Unit) {
    // Guest mode hides the account and profiles rows along with their dividers, which leaves
    // settings, QR scan and about.
    if (!AppConfigProvider.config.isGuestMode()) {
        MobileSettingsClickItemActionClick(changeScreen, settingsPageAction(SettingsDomainState.AccountInfoScreen()), stringResource(R.string.stb_v3_settings_account_header_content))
        MobileSettingsDivider()
        MobileSettingsClickItemActionClick(changeScreen, settingsPageAction(SettingsDomainState.ProfileScreen(InternalProfileStates.MainProfile)), stringResource(R.string.settings_menu_profiles))
        MobileSettingsDivider()
    }
    MobileSettingsClickItemActionClick(changeScreen, settingsPageAction(SettingsDomainState.GlobalScreen(InternalGlobalStates.Main)), stringResource(R.string.settings_menu_settings))
    MobileSettingsDivider()
    // The QR row calls onQrClick directly instead of sending a BrainAction.
    MobileSettingsRow(stringResource(R.string.mobile_settings_scan_qr_header_content), null, onQrClick)
    MobileSettingsDivider()
    MobileSettingsClickItemActionClick(changeScreen, settingsPageAction(SettingsDomainState.About()), stringResource(R.string.stb_v3_settings_about_header_content))
}

/** The account portal's item: the portal opens in the browser with the account's sign-in token. */
@Composable
internal fun MobileAccountSettingsItems(changeScreen: (BrainAction) -> Unit) {
    val context = LocalContext.current
    // The scope is tied to this row's composition, so a portal opening still running is cancelled
    // when the row leaves the screen.
    val scope = rememberCoroutineScope()
    // The same three states are remembered and handed to every click's call.
    val token = remember { mutableStateOf<String?>(null) }
    val link = remember { mutableStateOf<String?>(null) }
    val inBrowser = remember { mutableStateOf(false) }
    MobileSettingsRow(stringResource(R.string.v3_scan_qr_to_portal_hint), null) {
        scope.launch { openAccountPortal(AppConfigProvider.config.systemProvider.accountSettingsLink, context, token, link, inBrowser) }
    }
}

/** The app's settings: the audio, subtitle and interface languages. */
@Composable
internal fun MobileSettingsGlobal(changeScreen: (SettingsDomainState) -> Unit) {
    val config = AppConfigProvider.config
    val back = { changeScreen(SettingsDomainState.MainScreen) }
    MobileScreenColumnLayout {
        MobileBaseHeaderPart(stringResource(R.string.settings_menu_settings), back)
        MobileSettingsBlock {
            // Each row shows the current value: the audio code, the subtitle code (or the
            // localised off text when none is set), and the interface locale's language code.
            MobileSettingsClickItemState(changeScreen, SettingsDomainState.GlobalScreen(InternalGlobalStates.Audio), stringResource(R.string.stb_v3_settings_audio_lang), config.getDefaultAudioLang())
            MobileSettingsDivider()
            MobileSettingsClickItemState(changeScreen, SettingsDomainState.GlobalScreen(InternalGlobalStates.Subtitles), stringResource(R.string.stb_v3_settings_subtitles_lang), config.getDefaultSubsLang() ?: stringResource(R.string.subtitles_off))
            MobileSettingsDivider()
            MobileSettingsClickItemState(changeScreen, SettingsDomainState.GlobalScreen(InternalGlobalStates.AppLanguage), stringResource(R.string.stb_v3_settings_interface_lang), config.getSelectedLanguageLocale().language)
        }
    }
    BackHandler(onBack = back)
}

/**
 * The QR sign-in scan (route SETTINGS_QR_CODE): the camera reads a code another device shows and sends it;
 * leaving it asks changeScreen for the settings' main page.
 */
@Composable
fun MobileSettingsQRScreen(viewModel: MobileSettingsViewModel, model: com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel, changeScreen: (SettingsDomainState) -> Unit) {
    // Rebuilt when the model or view model changes. Any value the content passes back that is not
    // a SettingsDomainState becomes a request for MainScreen.
    val content = remember(model, viewModel) { MobileSettingsQRScreenContent(model, { changeScreen(it as? SettingsDomainState ?: SettingsDomainState.MainScreen) }, viewModel) }
    content.Content()
}
