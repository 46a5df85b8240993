package com.tordanor.android.ui_stb.mainframe.compose

import androidx.lifecycle.ViewModelProvider
import com.tordanor.android.di.screenViewModel
import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.epg_ui.presentation.stb.StbEpgViewModel
import com.tordanor.android.epg_ui.presentation.stb.compose.StbEpgScreen
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import com.tordanor.android.mainscreen_ui.presentation.atb.StbMainViewModel
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.StbMainScreen
import com.tordanor.android.my_list_ui.stb.StbMyListViewModel
import com.tordanor.android.my_list_ui.stb.compose.StbMyListScreen
import com.tordanor.android.base_ui.compose.stb.popups.ExitPopupController
import com.tordanor.android.settings_ui.presentation.stb.StbSettingsViewModel
import com.tordanor.android.login_ui.presentation.stb.StbLoginViewModel
import com.tordanor.android.login_ui.presentation.stb.compose.StbLoginScreen
import com.tordanor.android.error_feature.presentation.stb.StbErrorViewModel
import com.tordanor.android.error_feature.presentation.stb.compose.StbErrorScreen
import com.tordanor.android.vod_ui.presentation.stb.movies.StbMoviesViewModel
import com.tordanor.android.tv_ui.presentation.stb.StbTvViewModel
import com.tordanor.android.tv_ui.presentation.stb.compose.StbTvScreen
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.StbMoviesScreen
import com.tordanor.android.settings_ui.presentation.stb.compose.StbSettingsScreen

/**
 * The STB main frame's screens, one route per StbUiAppState route. The features' screens join as
 * their packages join the build (LOGIN, HOME, TV, VOD, TV_SHOW, EPG, CATCH_UP, LIVE_EVENTS_MAIN,
 * MY_LIST_MAIN, GLOBAL_SEARCH, SETTINGS, ERROR); LOGIN, EPG, HOME, TV, VOD, MY_LIST_MAIN, SETTINGS and ERROR have joined.
 */
fun NavGraphBuilder.stbMainGraph(
    viewModelFactory: ViewModelProvider.Factory,
    exitPopupController: ExitPopupController,
    viewModelStore: ViewModelStore,
    exitParent: () -> Unit,
) {
    composable("root") { RootScreen() }
    composable(NavigationItems.EPG.name) { entry ->
        val model = entry.viewModelStore.screenViewModel<StbEpgViewModel>(viewModelFactory)
        val mediaModel = ViewModelProvider(viewModelStore, viewModelFactory)[StbMediaViewModel::class.java]
        StbEpgScreen(model, mediaModel)
    }
    composable(NavigationItems.HOME.name) { entry ->
        val model = entry.viewModelStore.screenViewModel<StbMainViewModel>(viewModelFactory)
        val mediaModel = ViewModelProvider(viewModelStore, viewModelFactory)[StbMediaViewModel::class.java]
        StbMainScreen(model, mediaModel)
    }
    composable(NavigationItems.MY_LIST_MAIN.name) { entry ->
        val model = entry.viewModelStore.screenViewModel<StbMyListViewModel>(viewModelFactory)
        StbMyListScreen(model)
    }
    composable(NavigationItems.SETTINGS.name) { entry ->
        val model = entry.viewModelStore.screenViewModel<StbSettingsViewModel>(viewModelFactory)
        StbSettingsScreen(model)
    }
    composable(NavigationItems.LOGIN.name) { entry ->
        val model = entry.viewModelStore.screenViewModel<StbLoginViewModel>(viewModelFactory)
        StbLoginScreen(model)
    }
    composable(NavigationItems.TV.name) { entry ->
        val model = entry.viewModelStore.screenViewModel<StbTvViewModel>(viewModelFactory)
        val mediaModel = ViewModelProvider(entry.viewModelStore, viewModelFactory)[StbMediaViewModel::class.java]
        StbTvScreen(mediaModel, model)
    }
    composable(NavigationItems.VOD.name) { entry ->
        val model = entry.viewModelStore.screenViewModel<StbMoviesViewModel>(viewModelFactory)
        ViewModelProvider(entry.viewModelStore, viewModelFactory)[StbMediaViewModel::class.java]
        StbMoviesScreen(model)
    }
    composable("ERROR") {
        // The error model lives in the frame's store; closing the screen leaves the app.
        val model = viewModelStore.screenViewModel<StbErrorViewModel>(viewModelFactory)
        StbErrorScreen(model, exitParent)
    }
}
