/*
 * Builds the STB settings pages. Each page goes through StbSettingsPage with a title and a Back
 * handler, which most pages wire to SettingsAction.OnBackAction. Clicks that open another page
 * send SettingsAction.UpdateModelAction with its domain state; the use case then changes screen,
 * and the view model hands the page it left back as previousState. From that previousState each
 * page chooses which item gets isThird, the flag marking the item that takes the focus. Values
 * come from the page's arguments, with AppConfigProvider.config as the fallback. The account QR
 * page fetches its tokened link on entry and again on a one-minute timer.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import com.google.zxing.qrcode.QRCodeWriter
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.SettingsDataDTO
import com.tordanor.android.base_core.domain.account.ChangePasswordDto
import com.tordanor.android.base_core.domain.login.entity.LoginAnnouncement
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.ConnectionEngine
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.AppCountDownTimer
import com.tordanor.android.base_ui.compose.stb.KeyboardFieldType
import com.tordanor.android.base_ui.compose.stb.LocalStbKeyboardController
import com.tordanor.android.base_ui.compose.stb.StbSettingsItem
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.keyboard.KeyboardType
import com.tordanor.android.base_ui.compose.stb.settingLanguagesScrollbar
import com.tordanor.android.base_ui.stb.net_diagnostic.NetworkDiagnosticLayout
import com.tordanor.android.settings_core.InternalGlobalStates
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.settings_ui.presentation.stb.SettingsScreens
import com.tvalb.android.R
import kotlinx.coroutines.launch
import kotlin.reflect.KFunction1

/**
 * The settings menu: account (when the account may be seen), profiles, the app's settings, about
 * and log out; a guest gets sign-in instead of the account and log out. The item of the page the
 * menu came back from takes the focus.
 */
@Composable
fun StbSettingsMainScreen(
    isAccountSettingsVisible: Boolean,
    onKeyLeft: (Int) -> Unit,
    onActionFunc: KFunction1<Action, Unit>,
    previousState: SettingsDomainState?,
) {
    // Filtered once per visibility value. With the account visible the menu is account, profiles,
    // settings, about and log out (5 items). For a guest it is sign in, profiles, settings and
    // about (4).
    val items = remember(isAccountSettingsVisible) {
        SettingsScreens.entries.filter {
            when (it) {
                SettingsScreens.ACCOUNT_SETTINGS, SettingsScreens.LOG_OUT -> isAccountSettingsVisible
                SettingsScreens.SIGN_IN -> !isAccountSettingsVisible
                else -> true
            }
        }
    }
    // Remembered without a key, so it stays the first item from the first composition even if
    // visibility later changes.
    val initialFocusState = remember { items.first().state }
    val navBarController = LocalNavBarController.current
    val focusManager = LocalFocusManager.current
    // The items take Up and report it with their index (Down reports it too): Up goes to the item above, from the
    // first to the top bar. Back leads to the bar, as on the other screens.
    val lastKey = remember { arrayOfNulls<Key>(1) }
    // Acts only when the last key seen was Up. A row below the first moves the focus up. The first
    // row opens the bar only when the bar runs along the top; with a vertical bar nothing happens
    // here.
    val onKeyUp: (Int) -> Unit = { index ->
        if (lastKey[0] == Key.DirectionUp) {
            if (index > 0) focusManager.moveFocus(FocusDirection.Up)
            else if (!AppConfigProvider.config.isVerticalNavBar()) navBarController.open()
        }
    }
    StbSettingsPage(stringResource(R.string.settings_menu_settings), { navBarController.open() }) {
        TvLazyColumn(
            modifier = Modifier.onPreviewKeyEvent { lastKey[0] = it.key; false },
            verticalArrangement = Arrangement.spacedBy(getAppDimens().value4dp),
        ) {
            // Each row is built from StbSettingsMainItemContent, which receives the filtered list,
            // the page returned from, and the first item's state for the initial focus.
            items(items.size) { index ->
                StbSettingsMainItemContent(items, items, previousState, initialFocusState, onKeyUp, onKeyLeft, onActionFunc).item(this, index)
            }
        }
    }
}

/** A settings value shown as an item: its title, the value under it; the first of a page of values takes the focus. */
@Composable
private fun StbSettingsValueItem(title: String, value: String?, onClick: () -> Unit = {}, isThird: Boolean = false) {
    // A null value shows an empty description.
    StbSettingsItem(isThird = isThird, onClick = onClick, title = title, description = value.orEmpty())
}

@Composable
fun StbSettingsDeviceInfoScreen(dataDTO: SettingsDataDTO?) {
    // Without settings data, the config's auth data is shown. Model and serial fall back to the
    // config's own getters when they are missing.
    val data = dataDTO ?: AppConfigProvider.config.getAuthData()
    // Back goes through LocalSettingsAction, whose default is a no-op, so Back does nothing unless
    // a provider sits above this page.
    val onAction = LocalSettingsAction.current
    StbSettingsPage(stringResource(R.string.mobile_settings_device_information_header_content), { onAction(SettingsAction.OnBackAction) }) {
        StbSettingsValueItem(stringResource(R.string.stb_settings_device_information_id_header_content), data.deviceId, isThird = true)
        StbSettingsValueItem(stringResource(R.string.stb_settings_device_information_model_header_content), data.deviceModel ?: AppConfigProvider.config.getDeviceModel())
        StbSettingsValueItem(stringResource(R.string.stb_settings_device_information_serial_header_content), data.serial ?: AppConfigProvider.config.getSerial())
        StbSettingsValueItem(stringResource(R.string.stb_settings_device_information_mac_header_content), data.mac)
        StbSettingsValueItem(stringResource(R.string.stb_settings_device_information_timezone_header_content), data.timezone)
    }
}

/** Ways back for the pages whose callers hand them no action (the device info). */
internal val LocalSettingsAction = androidx.compose.runtime.staticCompositionLocalOf<(Action) -> Unit> { {} }

/** A page listing languages; the chosen one is checked and takes the focus. */
@Composable
private fun StbLanguagePage(
    title: String,
    languages: List<String>,
    current: String?,
    onBack: () -> Unit,
    items: (List<String>, FocusRequester, androidx.compose.runtime.MutableIntState) -> (TvLazyListScope.() -> Unit),
) {
    val listState = rememberTvLazyListState()
    val requester = remember { FocusRequester() }
    // A current language that is not in the list, or null, makes indexOf return -1, which is
    // raised to 0 so the first row is selected. For example, "de" missing from ["en", "fr"]
    // selects "en".
    val selected = remember { mutableIntStateOf(languages.indexOf(current).coerceAtLeast(0)) }
    StbSettingsPage(title, onBack) {
        // Called on every composition with the list state, the focus requester and the selected
        // index that the rows share.
        scrollToSelectedLanguage(listState, requester, selected)
        // The list has a fixed 270 dp height so it scrolls inside the page, and its scrollbar is
        // drawn from the same list state.
        TvLazyColumn(
            modifier = Modifier.wrapContentWidth().settingLanguagesScrollbar(state = listState).height(270.dp),
            state = listState,
            contentPadding = PaddingValues(getAppDimens().value6dp),
            verticalArrangement = Arrangement.spacedBy(getAppDimens().value4dp),
        ) {
            // The caller's items builder gets the same requester and selected index, so the chosen
            // row can take the focus.
            items(languages, requester, selected)(this)
        }
    }
}

@Composable
fun StbAudioLanguageScreen(onActionFunc: KFunction1<Action, Unit>) {
    // Audio languages come from the system provider, and the current one is the config's default
    // audio language.
    StbLanguagePage(
        stringResource(R.string.stb_v3_settings_audio_lang),
        AppConfigProvider.config.systemProvider.availableLanguages,
        AppConfigProvider.config.getDefaultAudioLang(),
        { onActionFunc(SettingsAction.OnBackAction) },
    ) { langs, requester, selected -> audioLanguageItems(langs, requester, selected, onActionFunc) }
}

@Composable
fun StbAppLangScreen(onActionFunc: KFunction1<Action, Unit>) {
    // Interface languages are listed by their locale's language code, and the selected locale's
    // code marks the current row.
    StbLanguagePage(
        stringResource(R.string.stb_v3_settings_interface_lang),
        AppConfigProvider.config.getAppLangsList().map { it.language },
        AppConfigProvider.config.getSelectedLanguageLocale().language,
        { onActionFunc(SettingsAction.OnBackAction) },
    ) { langs, requester, selected -> appLanguageItems(langs, requester, selected, onActionFunc) }
}

/** The account: its details, the username and password changes and the portal's QR code. */
@Composable
fun StbSettingsAccountInfoScreen(
    dataDTO: UserAccountInfo?,
    onActionFunc: KFunction1<Action, Unit>,
    previousState: SettingsDomainState?,
) {
    // Each sub-page opens by sending UpdateModelAction with its domain state, so the use case
    // changes screen and this page becomes previousState.
    val open = { state: SettingsDomainState -> onActionFunc(SettingsAction.UpdateModelAction(state)) }
    StbSettingsPage(stringResource(R.string.stb_v3_settings_account_header_content), { onActionFunc(SettingsAction.OnBackAction) }) {
        StbSettingsValueItem(stringResource(R.string.stb_v3_username_label_text), dataDTO?.username)
        StbSettingsValueItem(stringResource(R.string.login_create_account_email), dataDTO?.email)
        // The item the page came back from takes the focus; on the way in, the username change does.
        val backFrom = listOf(SettingsDomainState.ChangePassword, SettingsDomainState.AccountQr, SettingsDomainState.DeviceInfo).find { it == previousState }
        // backFrom is null on the way in and after returning from the username page, so the
        // username item is focused then. Coming back from the QR page, for example, makes backFrom
        // AccountQr, and only the QR item is marked.
        StbSettingsItem(
            isThird = backFrom == null,
            onClick = { open(SettingsDomainState.ChangeUsername) },
            title = stringResource(R.string.stb_v3_settings_change_username_header_content),
        )
        // The password item exists only when the system provider enables password changes, and it
        // is marked straight from previousState.
        if (AppConfigProvider.config.systemProvider.isChangePasswordEnable) {
            StbSettingsItem(
                isThird = previousState == SettingsDomainState.ChangePassword,
                onClick = { open(SettingsDomainState.ChangePassword) },
                title = stringResource(R.string.stb_v3_settings_change_password_header_content),
            )
        }
        // The QR item appears only with a non-empty account settings link, the same link the QR
        // page encodes.
        if (AppConfigProvider.config.systemProvider.accountSettingsLink.isNotEmpty()) {
            StbSettingsItem(isThird = backFrom == SettingsDomainState.AccountQr, onClick = { open(SettingsDomainState.AccountQr) }, title = stringResource(R.string.v3_scan_qr_to_portal_hint))
        }
        StbSettingsItem(isThird = backFrom == SettingsDomainState.DeviceInfo, onClick = { open(SettingsDomainState.DeviceInfo) }, title = stringResource(R.string.mobile_settings_device_information_header_content))
    }
}

/** The account portal's link as a QR code; its sign-in token is asked again each minute, 15 times at most. */
@Composable
fun StbSettingsAccountSettingsScreen(onActionFunc: KFunction1<Action, Unit>) {
    val url = AppConfigProvider.config.systemProvider.accountSettingsLink
    // The timer is remembered, so every recomposition reuses one timer. The pair holds the tokened
    // link, which is also the image's description, and its QR bitmap.
    val (link, bitmap) = rememberTokenLinkQr(url, remember { mutableStateOf(AppCountDownTimer()) })
    StbSettingsPage(stringResource(R.string.stb_v3_settings_account_header_content), { onActionFunc(SettingsAction.OnBackAction) }) {
        // Nothing is drawn for the code until the first bitmap exists.
        bitmap.value?.let { Image(it.asImageBitmap(), contentDescription = link.value, modifier = Modifier.size(getAppDimens().value172dp)) }
        StbTextBody1Regular(text = stringResource(R.string.v3_scan_qr_to_portal_hint), color = getStbAppColors().material.onSurface)
        // The link is shown as given, without the token the QR code carries.
        StbTextBody1Regular(text = url, color = getStbAppColors().material.onSurface)
        // The page's one item holds the remote's focus, so its Back key leaves the page.
        StbSettingsItem(isThird = true, onClick = { onActionFunc(SettingsAction.OnBackAction) }, title = stringResource(R.string.ok))
    }
}

/**
 * [url] with the shop token, and its QR code: [countDownTimer] asks the token again each minute,
 * 15 times at most, and stops when the caller leaves.
 */
@Composable
fun rememberTokenLinkQr(url: String, countDownTimer: MutableState<AppCountDownTimer>): Pair<State<String?>, State<Bitmap?>> {
    // Counts the timer-driven requests and is passed to refreshAccountLink together with the
    // timer.
    val tokenRequestCount = remember { mutableIntStateOf(0) }
    val linkToken = remember { mutableStateOf<String?>(null) }
    val link = remember { mutableStateOf<String?>(null) }
    val bitmap: MutableState<Bitmap?> = remember { mutableStateOf(null) }
    val scope = rememberCoroutineScope()
    // qrSize is the image's 172 dp converted to pixels, the size handed to the bitmap builder.
    val qrSize = getAppDimens().getPxByDp(getAppDimens().value172dp).toFloat()
    // Wrapped in remember so the timer is set up once when this enters composition, not on each
    // recomposition.
    remember {
        countDownTimer.value.setupTimer(TOKEN_REFRESH_MS, TOKEN_REFRESH_MS) { left ->
            if (left == 0L) {
                tokenRequestCount.intValue += 1
                scope.launch {
                    refreshAccountLink(url, tokenRequestCount, linkToken, link, countDownTimer)
                    createLinkQrBitmap(QRCodeWriter(), qrSize, link, bitmap)
                }
            }
        }
    }
    // The first link and code are fetched at once on entry, without waiting for the timer's first
    // minute.
    LaunchedEffect(Unit) {
        refreshAccountLink(url, tokenRequestCount, linkToken, link, countDownTimer)
        createLinkQrBitmap(QRCodeWriter(), qrSize, link, bitmap)
    }
    // Leaving composition stops the timer, and the remembered coroutine scope is cancelled at the
    // same time.
    DisposableEffect(Unit) { onDispose { countDownTimer.value.stopTimer() } }
    return link to bitmap
}

/**
 * One minute, that is 60,000 ms between token requests.
 */
private const val TOKEN_REFRESH_MS = 60_000L

/** A guest's settings: sign in (the main frame's sign-in and registration). */
@Composable
fun StbSettingsGuestScreen(onKeyLeft: (Int) -> Unit, onActionFunc: KFunction1<Action, Unit>, previousState: SettingsDomainState?) {
    StbSettingsPage(stringResource(R.string.guest_mode_dialog_title), { onActionFunc(SettingsAction.OnBackAction) }) {
        StbTextBody1Regular(text = stringResource(R.string.guest_mode_dialog_message), color = getStbAppColors().material.onSurface)
        // The only item takes the focus, and pressing Left reports index 0 to the caller. Clicking
        // sends the main frame's sign-in and registration action.
        StbSettingsItem(isFirst = true, isThird = true, onClick = { onActionFunc(BrainAction.SignRegAction) }, onKeyLeft = { onKeyLeft(0) }, title = stringResource(R.string.sign_in))
    }
}

/**
 * The app's own settings: audio, subtitles and interface languages and the time format (24 h or
 * 12 h, chosen in turn on click).
 */
@Composable
fun StbInnerSettingsMainScreen(
    setTimeFormat: (Int) -> Unit,
    onActionFunc: KFunction1<Action, Unit>,
    previousState: SettingsDomainState?,
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    // The list is read once. A stored format outside it is clamped, so a stored 5 with two formats
    // becomes 1. coerceIn needs the list to be non-empty.
    val timeFormats = remember { AppConfigProvider.config.systemProvider.getTimeFormatList(context) }
    val timeFormat = remember { mutableIntStateOf(AppConfigProvider.config.getTimeFormat().coerceIn(timeFormats.indices)) }
    val timeFormatText = remember { mutableStateOf(timeFormats[timeFormat.intValue]) }
    // Each click steps to the next format and wraps around. With two formats, index 1 goes to (1 +
    // 1) % 2 = 0, and the text and setTimeFormat follow the new index.
    val changeTimeFormat = {
        timeFormat.intValue = (timeFormat.intValue + 1) % timeFormats.size
        timeFormatText.value = timeFormats[timeFormat.intValue]
        setTimeFormat(timeFormat.intValue)
    }
    // The title resources name the rows. Their order is the page order, and namedItemContent
    // matches on them to pick each row's page and value.
    val namedItems = remember {
        listOf(
            R.string.stb_v3_settings_audio_lang,
            R.string.stb_v3_settings_subtitles_lang,
            R.string.stb_v3_settings_interface_lang,
            R.string.stb_v3_settings_time_format,
            R.string.stb_settings_menu_orientation,
        )
    }
    val config = AppConfigProvider.config
    StbSettingsPage(stringResource(R.string.settings_menu_settings), { onActionFunc(SettingsAction.OnBackAction) }) {
        // Returning from a language or orientation page passes that page in, so its row is
        // focused. Any other previous screen counts as Main, which focuses the first row.
        TvLazyColumn(
            verticalArrangement = Arrangement.spacedBy(getAppDimens().value4dp),
            content = StbInnerSettingsMainScreenItems(
                namedItems,
                config.getDefaultAudioLang(),
                config.getDefaultSubsLang() ?: stringResource(R.string.subtitles_off),
                config.getSelectedLanguageLocale().language,
                stringResource(if (config.isVerticalNavBar()) R.string.stb_settings_menu_orientation_vertical else R.string.stb_settings_menu_orientation_horizontal),
                (previousState as? SettingsDomainState.GlobalScreen)?.state ?: InternalGlobalStates.Main,
                timeFormatText,
                changeTimeFormat,
                onActionFunc,
            ),
        )
    }
}

/** The rows of the app's settings are of one kind. */
internal fun namedItemContentType(index: Int): Any = "settings_item"

/** One row of the app's settings: its title, its value, and the page (or change) it opens. */
@Composable
internal fun namedItemContent(
    index: Int,
    displayedAudioLang: String,
    displayedSubsLang: String,
    displayedAppLang: String,
    currOrientationValue: String,
    previousState: InternalGlobalStates,
    nameList: List<Int>,
    timeFormatText: MutableState<String>,
    changeTimeFormatAction: () -> Unit,
    onActionFunc: KFunction1<SettingsAction, Unit>,
) {
    val name = nameList[index]
    // A title that matches none of these, here the time format, gets no page and shows the current
    // format text, so its click cycles the format instead of opening a page.
    val (page, value) = when (name) {
        R.string.stb_v3_settings_audio_lang -> InternalGlobalStates.Audio to displayedAudioLang
        R.string.stb_v3_settings_subtitles_lang -> InternalGlobalStates.Subtitles to displayedSubsLang
        R.string.stb_v3_settings_interface_lang -> InternalGlobalStates.AppLanguage to displayedAppLang
        R.string.stb_settings_menu_orientation -> InternalGlobalStates.MenuOrientation to currOrientationValue
        else -> null to timeFormatText.value
    }
    // The marked row is the one whose page was just left. A null page never matches, and on the
    // way in (Main) the first row is marked.
    StbSettingsItem(
        isThird = page == previousState || (index == 0 && previousState == InternalGlobalStates.Main),
        onClick = {
            if (page != null) onActionFunc(SettingsAction.UpdateModelAction(SettingsDomainState.GlobalScreen(page)))
            else changeTimeFormatAction()
        },
        title = stringResource(name),
        description = value,
    )
}

/**
 * The network: the address and provider the server sees, and the network diagnostic, which checks
 * the API server each time it is shown (its settings mode: the result, and a button to check again).
 */
@Composable
fun StbSettingsNetworkDetailsScreen(dataDTO: SettingsDataDTO?, connectionEngine: ConnectionEngine, onActionFunc: KFunction1<Action, Unit>) {
    val scope = rememberCoroutineScope()
    StbSettingsPage(stringResource(R.string.stb_settings_network_header_content), { onActionFunc(SettingsAction.OnBackAction) }) {
        StbSettingsValueItem(stringResource(R.string.stb_settings_device_information_external_ip_header_content), dataDTO?.externalIp, isThird = true)
        StbSettingsValueItem(stringResource(R.string.stb_settings_device_information_isp_header_content), dataDTO?.isp)
        // The factory runs once per view. It hands the diagnostic layout the connection engine and
        // this composition's scope, which is cancelled when the page leaves.
        AndroidView({ NetworkDiagnosticLayout(it).apply { setNetworkCheckingPresenter(connectionEngine, scope) } })
    }
}

/** The password change: the current, new and confirmed password are typed on the keyboard. */
@Composable
fun StbSettingsChangePasswordScreen(onActionFunc: KFunction1<Action, Unit>) {
    // Without a keyboard controller in the composition, the page draws nothing.
    val keyboard = LocalStbKeyboardController.current ?: return
    val fields = listOf(
        KeyboardFieldType.Password to R.string.stb_v3_current_password_label_text,
        KeyboardFieldType.NewPassword to R.string.stb_v3_new_password_label_text,
        KeyboardFieldType.ConfirmPassword to R.string.stb_v3_password_confirm_label_text,
    )
    // The typed values are read from the keyboard controller on each composition, and missing ones
    // count as empty.
    val old = keyboard.fieldsData[KeyboardFieldType.Password].orEmpty()
    val new = keyboard.fieldsData[KeyboardFieldType.NewPassword].orEmpty()
    val confirm = keyboard.fieldsData[KeyboardFieldType.ConfirmPassword].orEmpty()
    // One requester per field, plus one at the end for the change button.
    val requesters = remember { List(fields.size + 1) { FocusRequester() } }
    // On the way in and each time the keyboard closes, the first field still empty takes the focus, else the change.
    LaunchedEffect(keyboard.isKeyboardVisible) {
        if (!keyboard.isKeyboardVisible) {
            // If the current password is typed and the new one is empty, this gives index 1. If
            // all three are typed it gives -1, which becomes 3, the button. runCatching drops the
            // exception requestFocus throws when its requester is not yet attached to an item.
            runCatching { requesters[listOf(old, new, confirm).indexOfFirst { it.isEmpty() }.takeIf { it >= 0 } ?: fields.size].requestFocus() }
        }
    }
    StbSettingsPage(stringResource(R.string.stb_v3_settings_change_password_header_content), { onActionFunc(SettingsAction.OnBackAction) }) {
        // Each field opens the full keyboard bound to its field type and label. The description
        // shows one asterisk per typed character.
        fields.forEachIndexed { index, (type, label) ->
            StbSettingsItem(
                requester = requesters[index],
                onClick = { keyboard.setupAndShowKeyboard(KeyboardType.FULL, type, label, R.string.stb_v3_password_hint_text) { } },
                title = stringResource(label),
                description = "*".repeat(keyboard.fieldsData[type].orEmpty().length),
            )
        }
        // The mismatch note appears only once a new password is typed and the confirmation differs
        // from it.
        if (new.isNotEmpty() && new != confirm) {
            StbTextBody1Regular(text = stringResource(R.string.login_reset_password_password_confirm_not_match), color = getStbAppColors().material.error)
        }
        // Clicking sends the change only with a current password, a non-empty new one and a
        // matching confirmation. Otherwise the click does nothing.
        StbSettingsItem(
            onClick = {
                if (old.isNotEmpty() && new.isNotEmpty() && new == confirm) {
                    onActionFunc(SettingsAction.OnChangePassword(ChangePasswordDto(old, new, false)))
                }
            },
            title = stringResource(R.string.change_password),
            requester = requesters[fields.size],
        )
    }
}

/**
 * The profiles: each one made active on click (the frame goes home), renamed or deleted from its
 * row's items, and a new one added.
 */
@Composable
fun StbProfilesScreenRemake(
    list: ListDto<Profile>,
    selectedProfile: Profile?,
    isEditable: Boolean,
    onBack: () -> Unit,
    onDelete: (Profile) -> Unit,
    onEdit: (Profile) -> Unit,
    onCreate: () -> Unit,
    onActivate: (Profile) -> Unit,
    onActionFunc: KFunction1<Action, Unit>,
) {
    StbSettingsPage(stringResource(R.string.settings_menu_profiles), onBack) {
        TvLazyColumn(verticalArrangement = Arrangement.spacedBy(getAppDimens().value4dp)) {
            items(list.data.size) { index ->
                val profile = list.data[index]
                // The active profile is marked, or the first row when no profile is active. Only
                // the active profile shows the active description.
                StbSettingsItem(
                    isThird = profile == selectedProfile || (selectedProfile == null && index == 0),
                    onClick = { onActivate(profile) },
                    title = profile.name.orEmpty(),
                    description = if (profile == selectedProfile) stringResource(R.string.profile_set_active) else "",
                )
                // Edit and delete rows follow each profile only when the list is editable.
                if (isEditable) {
                    StbSettingsItem(onClick = { onEdit(profile) }, title = stringResource(R.string.edit_profile))
                    StbSettingsItem(onClick = { onDelete(profile) }, title = stringResource(R.string.stbv3_delete_profile))
                }
            }
            // The add item always closes the list.
            item { StbSettingsItem(onClick = onCreate, title = stringResource(R.string.add_profile)) }
        }
    }
}

/** Asks whether to delete the profile; the account's profiles have no deletion on the server, so both answers go back. */
@Composable
fun StbDeleteProfileScreen(profile: Profile, onActionFunc: KFunction1<Action, Unit>) {
    StbSettingsPage(stringResource(R.string.stbv3_delete_profile), { onActionFunc(SettingsAction.OnBackAction) }) {
        StbTextBody1Regular(text = profile.name.orEmpty(), color = getStbAppColors().material.onSurface)
        StbSettingsItem(isThird = true, onClick = { onActionFunc(SettingsAction.OnBackAction) }, title = stringResource(R.string.delete_profile_dialog_negative_button))
    }
}

/** The app and the device: the app's name and version, then the device's details and its network. */
@Composable
fun StbSettingsAboutScreen(dataDTO: SettingsDataDTO?, onActionFunc: KFunction1<Action, Unit>, previousState: SettingsDomainState?) {
    val config = AppConfigProvider.config
    StbSettingsPage(stringResource(R.string.stb_v3_settings_about_header_content), { onActionFunc(SettingsAction.OnBackAction) }) {
        // The app's name is the title and its version is the value.
        StbSettingsValueItem(config.getAppName(), config.getAppVersion())
        // Device info is marked unless the user came back from network details, in which case the
        // network item is marked instead.
        StbSettingsItem(
            isThird = previousState != SettingsDomainState.NetworkDetails,
            onClick = { onActionFunc(SettingsAction.UpdateModelAction(SettingsDomainState.DeviceInfo)) },
            title = stringResource(R.string.mobile_settings_device_information_header_content),
            description = (dataDTO ?: config.getAuthData()).deviceId.orEmpty(),
        )
        StbSettingsItem(
            isThird = previousState == SettingsDomainState.NetworkDetails,
            onClick = { onActionFunc(SettingsAction.UpdateModelAction(SettingsDomainState.NetworkDetails)) },
            title = stringResource(R.string.stb_settings_network_header_content),
        )
    }
}

/** The terms of agreement: their subject and text, and a button to go back. */
@Composable
fun StbToaScreen(isLoading: Boolean = false, toa: LoginAnnouncement, onScroll: (Int) -> Unit = {}, onBack: () -> Unit) {
    StbSettingsPage(toa.subject.orEmpty(), onBack) {
        // While loading, only the OK item shows, so the page still has a focusable item.
        if (!isLoading) StbTextBody1Regular(text = toa.message.orEmpty(), color = getStbAppColors().material.onSurface)
        StbSettingsItem(isThird = true, onClick = onBack, title = stringResource(R.string.ok))
    }
}

/** Where the navigation bar stands: along the top or the left side; the current place takes the focus. */
@Composable
fun StbNavBarOrientationSettingsScreen(onActionFunc: KFunction1<Action, Unit>) {
    // The current orientation is read from the config when the page composes.
    val isVertical = AppConfigProvider.config.isVerticalNavBar()
    StbSettingsPage(stringResource(R.string.stb_settings_menu_orientation), { onActionFunc(SettingsAction.OnBackAction) }) {
        // false is the top bar and true the side bar. The item whose flag equals the current one
        // is marked, and a click sends that item's flag.
        listOf(false to R.string.stb_settings_menu_orientation_horizontal, true to R.string.stb_settings_menu_orientation_vertical).forEach { (vertical, title) ->
            StbSettingsItem(isThird = vertical == isVertical, onClick = { onActionFunc(SettingsAction.OnNavBarOrientationChanged(vertical)) }, title = stringResource(title))
        }
    }
}

/** The UI kit's texts the log-out page shows. */
enum class SUiKitStringsId(val resId: Int) {
    LOG_OUT(R.string.v3_log_out),
    YES(R.string.ui_kit_yes),
    NO(R.string.ui_kit_no),
}

/** Reads a UI kit text; a title-cased one starts with a capital. */
object SStringProxy {
    @Composable
    fun getString(id: SUiKitStringsId, isTitleCase: Boolean = false): String {
        val text = stringResource(id.resId)
        // Only the first character changes, so "log out" becomes "Log out".
        return if (isTitleCase) text.replaceFirstChar { it.titlecase() } else text
    }
}

/** The log-out page's fonts (the app's own condensed and sans faces). */
val ProximaNovaCondensed_Bold = FontFamily(Font(R.font.ibm_plex_sans_condensed, FontWeight.Bold))
val ProximaNova_SemiBold = FontFamily(Font(R.font.product_sans, FontWeight.SemiBold))
