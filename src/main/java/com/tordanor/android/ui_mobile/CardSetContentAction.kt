package com.tordanor.android.ui_mobile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.mobile.theme.MobileAppMaterialTheme
import com.tvalb.android.R

/**
 * The mobile main frame's content: the app's theme and the nav graph showing the screen of the
 * view model's app state (exitPipMode and startPipMode go to the player screens).
 */
@Composable
fun CardSetContentAction(exitPipMode: () -> Unit, startPipMode: () -> Unit) {
    val activity = LocalContext.current as MobileSingleActivity
    val navController = rememberNavController()
    val route = activity.viewModel.appState.value.route
    MobileAppMaterialTheme(AppConfigProvider.config.getSelectedAppTheme()) {
        NavHost(navController = navController, startDestination = "root", modifier = Modifier.fillMaxSize()) {
            mobileMainGraph(exitPipMode, startPipMode)
        }
    }
    LaunchedEffect(route) {
        // A route whose screen has not joined the graph keeps the current screen.
        if (navController.graph.findNode(route) != null && navController.currentDestination?.route != route) {
            navController.navigate(route) { popUpTo("root") }
        }
    }
}

/**
 * The mobile main frame's screens, one route per MobileUiAppState route. The features' screens
 * join as their packages join the build (LOGIN, HOME, TV, VOD, TV_SHOW, LIVE_EVENTS_MAIN,
 * MY_LIST_MAIN, GLOBAL_SEARCH, SETTINGS, ERROR).
 */
fun NavGraphBuilder.mobileMainGraph(exitPipMode: () -> Unit, startPipMode: () -> Unit) {
    composable("root") {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(stringResource(R.string.app_name)) }
    }
}
