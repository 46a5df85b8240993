package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import androidx.lifecycle.ViewModelProvider
import com.tordanor.android.di.screenViewModel
import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_ui.compose.stb.popups.ExitPopupController
import com.tordanor.android.login_ui.presentation.stb.StbLoginViewModel
import com.tordanor.android.login_ui.presentation.stb.compose.StbLoginScreen

/**
 * A feature's screen in a focus group: the bar hands the focus to it (its first place) when the screen named no
 * place of its own.
 */
@Composable
private fun StbScreenHost(content: @Composable () -> Unit) {
    val bar = LocalNavBarController.current
    val requester = remember { FocusRequester().also { bar.setBasicContentRequesterForFeature(it) } }
    Box(Modifier.focusRequester(requester).focusGroup()) { content() }
}

/**
 * The STB main frame's screens, one route per StbUiAppState route: the frame's own screens
 * (root, LOGIN, ERROR), and the features' screens through MainAppScreenComposable2 (EPG, global
 * search, HOME: their media and search models in the frame's store) and MainAppScreenComposable3
 * (the rest, their models in the entry's store).
 */
fun NavGraphBuilder.stbMainGraph(
    viewModelFactory: ViewModelProvider.Factory,
    exitPopupController: ExitPopupController,
    viewModelStore: ViewModelStore,
    exitParent: () -> Unit,
) {
    composable("root") { RootScreen() }
    listOf(NavigationItems.EPG, NavigationItems.GLOBAL_SEARCH, NavigationItems.HOME).forEachIndexed { screen, item ->
        val content = MainAppScreenComposable2(viewModelFactory, viewModelStore, screen)
        composable(item.name) { entry -> StbScreenHost { content(this, entry) } }
    }
    listOf(
        NavigationItems.TV, NavigationItems.MY_LIST_MAIN, NavigationItems.BUNDLE_LIST, NavigationItems.VOD, NavigationItems.TV_SHOW,
        NavigationItems.SETTINGS, NavigationItems.LIVE_EVENTS_MAIN, NavigationItems.CATCH_UP,
    ).forEachIndexed { screen, item ->
        val content = MainAppScreenComposable3(viewModelFactory, screen)
        composable(item.name) { entry -> StbScreenHost { content(this, entry) } }
    }
    composable(NavigationItems.LOGIN.name) { entry ->
        StbLoginScreen(entry.viewModelStore.screenViewModel<StbLoginViewModel>(viewModelFactory))
    }
    val errorContent = MainAppScreenLambda13(viewModelStore, 0, viewModelFactory, exitParent)
    composable("ERROR") { entry ->
        // The error model lives in the frame's store; closing the screen leaves the app.
        errorContent(this, entry, currentComposer, 0)
    }
}
