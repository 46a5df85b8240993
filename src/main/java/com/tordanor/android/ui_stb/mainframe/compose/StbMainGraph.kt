package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.stb.popups.ExitPopupController
import com.tvalb.android.R

/**
 * The STB main frame's screens, one route per StbUiAppState route. The features' screens join as
 * their packages join the build (LOGIN, HOME, TV, VOD, TV_SHOW, EPG, CATCH_UP, LIVE_EVENTS_MAIN,
 * MY_LIST_MAIN, GLOBAL_SEARCH, SETTINGS, ERROR).
 */
fun NavGraphBuilder.stbMainGraph(
    viewModelFactory: ViewModelProvider.Factory,
    exitPopupController: ExitPopupController,
    viewModelStore: ViewModelStore,
    exitParent: () -> Unit,
) {
    composable("root") { StbRootScreen() }
}

/** Before the main frame knows its state: the app's name. */
@Composable
private fun StbRootScreen() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        StbTextTitle2Bold(stringResource(R.string.app_name))
    }
}
