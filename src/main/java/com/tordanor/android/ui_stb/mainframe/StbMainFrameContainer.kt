package com.tordanor.android.ui_stb.mainframe

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.tordanor.android.base_ui.compose.common.BaseComposeActivity
import com.tordanor.android.base_ui.compose.stb.LocalKeyEventManager
import com.tordanor.android.base_ui.compose.stb.LocalKeyEventsManager
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.android.base_ui.compose.stb.popups.ExitPopupController
import com.tordanor.android.ui_stb.mainframe.compose.GlobalKeyListener
import com.tordanor.android.ui_stb.mainframe.compose.MainAppScreenMenuClick
import com.tordanor.android.base_ui.compose.stb.stbAppColors
import com.tordanor.android.ui_stb.mainframe.compose.stbMainGraph

/**
 * The STB main frame: the key manager for the screens, the remote's shortcut keys, and the nav graph showing the screen of the
 * view model's app state.
 */
@Composable
fun StbMainFrameContainer(keyEventsManager: LocalKeyEventsManager, viewModel: StbMainFrameViewModel, exit: () -> Unit) {
    val activity = LocalContext.current as BaseComposeActivity<*>
    val navController = rememberNavController()
    val exitPopupController = remember { ExitPopupController() }
    val navBarController = remember { NavBarController() }
    val globalKeyListener = remember { GlobalKeyListener(MainAppScreenMenuClick(viewModel), activity, viewModel, navBarController) }
    val route = viewModel.appState.value.route
    val focusRequester = remember { FocusRequester() }
    CompositionLocalProvider(LocalKeyEventManager provides keyEventsManager) {
        // The frame holds the focus until a screen takes it, so the remote's shortcut keys (movies,
        // guide, TV, settings, default channel, menu) work on every screen.
        Box(Modifier.fillMaxSize().onPreviewKeyEvent(globalKeyListener).focusRequester(focusRequester).focusable()) {
            NavHost(
                navController = navController,
                startDestination = "root",
                modifier = Modifier.background(stbAppColors.material.background).focusGroup().fillMaxSize(),
            ) {
                stbMainGraph(activity.viewModelFactory!!, exitPopupController, activity.viewModelStore, exit)
            }
        }
    }
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    LaunchedEffect(route) {
        // A route whose screen has not joined the graph keeps the current screen.
        if (navController.graph.findNode(route) != null && navController.currentDestination?.route != route) {
            navController.navigate(route) { popUpTo("root") }
        }
    }
}
