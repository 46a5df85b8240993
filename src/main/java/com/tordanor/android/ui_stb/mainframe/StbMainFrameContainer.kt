package com.tordanor.android.ui_stb.mainframe

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.rememberNavController
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.common.BaseComposeActivity
import com.tordanor.android.base_ui.compose.stb.LocalKeyEventManager
import com.tordanor.android.base_ui.compose.stb.LocalKeyEventsManager
import com.tordanor.android.base_ui.compose.stb.app.GlobalKeyManager
import com.tordanor.android.base_ui.compose.stb.app.LocalGlobalKeyManager
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavSelectedController
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavSelectedController
import com.tordanor.android.base_ui.compose.stb.popups.AnnouncementsController
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.ExitPopupController
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.base_ui.main_frame.MainFramePresenterImpl
import com.tordanor.android.ui_stb.mainframe.compose.ExitPopupVisibility
import com.tordanor.android.ui_stb.mainframe.compose.GlobalKeyListener
import com.tordanor.android.ui_stb.mainframe.compose.MainAppScreenBody
import com.tordanor.android.ui_stb.mainframe.compose.MainAppScreenLaunchJob
import com.tordanor.android.ui_stb.mainframe.compose.MainAppScreenMenuClick
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/**
 * The STB main frame: the key managers for the screens (the remote's shortcut keys first), the
 * nav bar's controllers fed by the view model's bar events, the screens' dialog manager, the announcement and activity event
 * collectors, and MainAppScreenBody with the nav graph showing the screen of the view model's app
 * state.
 */
@Composable
fun StbMainFrameContainer(keyEventsManager: LocalKeyEventsManager, viewModel: StbMainFrameViewModel, exit: () -> Unit) {
    val activity = LocalContext.current as BaseComposeActivity<*>
    val navController = rememberNavController()
    val exitPopupController = remember { ExitPopupController() }
    val announcementsController = remember { AnnouncementsController() }
    val dialogManager = remember { DialogManager() }
    val navBarController = remember { NavBarController() }
    val navSelectedController = remember { NavSelectedController() }
    val focusRequester = remember { FocusRequester() }
    val frameFocused = remember { mutableStateOf(false) }
    val navBarOrientation = remember { mutableStateOf(AppConfigProvider.config.isVerticalNavBar()) }
    val globalKeyManager = remember {
        GlobalKeyManager(GlobalKeyListener(MainAppScreenMenuClick(viewModel), activity, viewModel, navBarController), null)
    }
    val navigate = remember {
        {
            // A route whose screen has not joined the graph keeps the current screen.
            val route = viewModel.appState.value.route
            if (navController.graph.findNode(route) != null && navController.currentDestination?.route != route) {
                navController.navigate(route) { popUpTo("root") }
            }
        }
    }
    LaunchedEffect(Unit) { MainAppScreenLaunchJob(this, viewModel, announcementsController, navBarOrientation).launch() }
    LaunchedEffect(Unit) {
        launch(start = CoroutineStart.UNDISPATCHED) { viewModel.barEvents.collect { navSelectedController.onBarEvent(it) } }
        // A recreated frame (a new interface language) asks again for the bar its state shows: that event came before it.
        viewModel.generateUiAppState((viewModel.mainFramePresenter as MainFramePresenterImpl).mainFrameUseCase.getMainFrameModel())
    }
    CompositionLocalProvider(
        LocalKeyEventManager provides keyEventsManager,
        LocalGlobalKeyManager provides globalKeyManager,
        LocalNavBarController provides navBarController,
        LocalNavSelectedController provides navSelectedController,
        LocalDialogManager provides dialogManager,
    ) {
        // The frame holds the focus until a screen takes it, so the remote's shortcut keys reach
        // the global key manager on every screen.
        Box(
            Modifier.fillMaxSize().onFocusChanged { frameFocused.value = it.isFocused }
                .onKeyEvent { frameFocused.value && globalKeyManager.onGlobalKeyEvent(it) }
                .focusRequester(focusRequester).focusable()
        ) {
            MainAppScreenBody(
                (viewModel.mainFramePresenter as MainFramePresenterImpl).mainFrameUseCase.getMainFrameModel(),
                viewModel, navController, navBarOrientation, viewModel::onAction, remember { ExitPopupVisibility(exitPopupController, true) }, announcementsController,
                exitPopupController, exit, navigate, activity.viewModelFactory!!, activity.viewModelStore,
            ).invoke()
        }
    }
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
}
