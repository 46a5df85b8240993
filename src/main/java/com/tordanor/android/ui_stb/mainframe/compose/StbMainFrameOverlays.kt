package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_core.domain.NotificationDTO
import com.tordanor.android.base_core.domain.NotificationEngine
import com.tordanor.android.base_ui.compose.stb.StbCommonButton
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle0_1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.popups.AnnouncementsController
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.popups.ExitPopupController
import com.tordanor.android.base_ui.compose.stb.app.GlobalKeyManager
import com.tordanor.android.base_core.domain.main_frame.MainFrameDomainModel
import com.tordanor.android.ui_stb.mainframe.StbMainFrameViewModel
import com.tordanor.android.ui_stb.mainframe.StbSingleActivity
import com.tvalb.android.R
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

/** How long a notification stays on screen. */
private const val NOTIFICATION_SHOW_TIME = 3_000L

/** The nav graph's start destination: the frame's background until its state names a screen. */
@Composable
fun RootScreen() {
    Box(Modifier.fillMaxSize().background(getStbAppColors().material.background))
}

/** The app's name, large, while the frame is at its root (before the first screen shows). */
@Composable
fun BigLogoComponent() {
    val viewModel = (LocalContext.current as? StbSingleActivity)?.viewModel ?: return
    if (viewModel.appState.value.route != "root") return
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        StbTextTitle0_1Bold(stringResource(R.string.app_name))
    }
}

/** While the main frame blocks the user's input (a long operation), a progress over the screens. */
@Composable
fun LongOperationScreenNew() {
    val viewModel = (LocalContext.current as? StbSingleActivity)?.viewModel ?: return
    if (!viewModel._isUiBlocked.value) return
    Box(
        Modifier.fillMaxSize().background(getStbAppColors().material.background.copy(alpha = 0.6f)),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = getStbAppColors().material.primary)
    }
}

/** Each change of the frame's screen hands the navigation to [navHostControllerFunc]. */
@Composable
fun StbCoreStateComponent(appViewModel: StbMainFrameViewModel, navHostControllerFunc: () -> Unit) {
    val route = appViewModel.appState.value.route
    LaunchedEffect(route) { navHostControllerFunc() }
}

/** The use cases' notifications (NotificationEngine): the icon and text stbNotificationUpdate picks, for a while. */
@Composable
fun StbNotification() {
    val notificationData = remember { mutableStateOf<NotificationDTO?>(null) }
    LaunchedEffect(Unit) {
        NotificationEngine.notifications.collect { stbNotificationUpdate(it, notificationData) }
    }
    val data = notificationData.value ?: return
    LaunchedEffect(data) {
        delay(NOTIFICATION_SHOW_TIME)
        notificationData.value = null
    }
    Box(Modifier.fillMaxSize().padding(getAppDimens().value24dp), contentAlignment = Alignment.TopEnd) {
        Row(
            Modifier
                .background(getStbAppColors().material.surface, RoundedCornerShape(getAppDimens().value8dp))
                .padding(getAppDimens().value16dp),
            horizontalArrangement = Arrangement.spacedBy(getAppDimens().value8dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(painterResource(data.iconResId), null, Modifier.size(getAppDimens().value24dp), tint = getStbAppColors().material.primary)
            StbTextBody1Bold(stringResource(data.textResId))
        }
    }
}

/**
 * The exit question while [exitPopupController] shows it: exit leaves through [exitParent], cancel or Back closes it
 * and gives the focus back to the bar, which asked it.
 */
@Composable
fun StbExitDialog(exitPopupController: ExitPopupController, exitParent: () -> Unit) {
    if (!exitPopupController.isVisible) return
    val close = ExitPopupVisibility(exitPopupController, false)
    val requester = remember { FocusRequester() }
    val navBarController = LocalNavBarController.current
    DisposableEffect(Unit) { onDispose { navBarController.open() } }
    StbDialogBox(onBack = close) {
        StbTextTitle2Bold(stringResource(R.string.mobile_v3_exit))
        Row(horizontalArrangement = Arrangement.spacedBy(getAppDimens().value16dp)) {
            StbCommonButton(textId = R.string.mobile_v3_exit, requester = requester, onClick = exitParent)
            StbCommonButton(textId = R.string.cancel_btn, onClick = close)
        }
    }
    LaunchedEffect(Unit) { requester.requestFocus() }
}

@Composable
internal fun StbDialogBox(onBack: () -> Unit, content: @Composable () -> Unit) {
    Box(
        Modifier
            .fillMaxSize()
            .background(getStbAppColors().material.background.copy(alpha = 0.8f))
            .onKeyEvent { if (it.key == Key.Back) { onBack(); true } else false }
            .focusGroup(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier.background(getStbAppColors().material.surface, RoundedCornerShape(getAppDimens().value8dp)).padding(getAppDimens().value24dp),
            verticalArrangement = Arrangement.spacedBy(getAppDimens().value24dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) { content() }
    }
}

/**
 * The server's announcements over the screens while [announcementsController] shows them; they take the focus again
 * whenever it goes (the bar or the screen under them asking for it), the D-pad stays on their buttons, and once
 * closed, the bar takes it.
 */
@Composable
fun StbAnnouncementsScreen(announcementsController: AnnouncementsController) {
    if (!announcementsController.isShow.value || announcementsController.announcement.value.isNullOrEmpty()) return
    val navBarController = LocalNavBarController.current
    DisposableEffect(Unit) { onDispose { navBarController.open() } }
    val requester = remember { FocusRequester() }
    val announcementList = remember { Ref.ObjectRef<List<*>?>() }
    val hasFocus = remember { mutableStateOf(false) }
    Box(Modifier.onFocusChanged { hasFocus.value = it.hasFocus }.focusProperties { onExit = { cancelFocusChange() } }.focusGroup()) {
        StbAnnouncementsScreenContent(announcementsController, requester).invoke()
    }
    LaunchedEffect(hasFocus.value) {
        if (!hasFocus.value) runCatching { StbAnnouncementsFocusEffect(requester, announcementsController, announcementList).invoke(this) }
    }
}

/**
 * A key before the soft keyboard sees it: while the main frame blocks the user's input every key
 * stops here; otherwise a signed-in frame's shortcut keys act (the global listener) and the rest go on.
 */
fun GlobalKeyManager.onKeyBeforeSoftKeyboard(keyEvent: KeyEvent, model: MainFrameDomainModel, appViewModel: StbMainFrameViewModel): Boolean =
    appViewModel._isUiBlocked.value || (model.isLoginCompleted() && onGlobalKeyEvent(keyEvent))
