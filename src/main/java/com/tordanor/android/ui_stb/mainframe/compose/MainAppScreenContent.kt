/*
 * Lays out the main frame inside the Scaffold's padding. It shows a navigation host that starts at
 * the "root" route and holds the main graph. Then it adds a vertical or horizontal navigation bar,
 * chosen by a shared flag. After that come overlays for announcements, the exit dialog, other
 * dialogs, long operations, core state, the big logo and notifications. The exit popup controller
 * and exitParent go both into the graph and into the exit dialog, so both work against the same
 * controller instance.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.tordanor.android.base_ui.compose.stb.nav_bar.StbNavigationBarHorizontal
import com.tordanor.android.base_ui.compose.stb.nav_bar.StbNavigationBarVertical
import com.tordanor.android.base_ui.compose.stb.popups.AnnouncementsController
import com.tordanor.android.base_ui.compose.stb.popups.ExitPopupController
import com.tordanor.android.base_ui.compose.stb.popups.StbDialogManagerDialog
import com.tordanor.android.ui_stb.mainframe.StbMainFrameViewModel
import kotlin.reflect.KFunction

/**
 * Holds the dependencies only to hand them on, either to the navigation graph or to the bar and
 * overlay composables below.
 */
class MainAppScreenContent(
    private val navController: NavHostController,
    private val navBarOrientation: MutableState<Boolean>,
    private val menuClick: KFunction<Unit>,
    private val exit: () -> Unit,
    private val announcementsController: AnnouncementsController,
    private val exitPopupController: ExitPopupController,
    private val exitParent: () -> Unit,
    private val appViewModel: StbMainFrameViewModel,
    private val navHostControllerFunc: () -> Unit,
    private val viewModelFactory: ViewModelProvider.Factory,
    private val viewModelStore: ViewModelStore
) {

    @Composable
    operator fun invoke(values: PaddingValues) {
        // Enter and exit transitions are both None, so a route change replaces the screen with no
        // animation.
        NavHost(
            navController = navController,
            startDestination = "root",
            modifier = Modifier
                .background(Color.Transparent, RectangleShape)
                .padding(values)
                .focusGroup()
                .fillMaxSize(),
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None },
        ) {
            // Builds the destinations from the view model factory and store given here. It also
            // passes the same exit controller and exitParent that StbExitDialog receives below.
            stbMainGraph(viewModelFactory, exitPopupController, viewModelStore, exitParent)
        }

        // The navigation bar is drawn either vertically or horizontally
        if (navBarOrientation.value) {
            // A true value selects the vertical bar and false the horizontal one. Because the
            // state is read during composition, changing it recomposes this function and swaps the
            // bar. Both bars get the same menuClick and exit callbacks.
            StbNavigationBarVertical(menuClick, exit)
        } else {
            StbNavigationBarHorizontal(menuClick, exit)
        }

        StbAnnouncementsScreen(announcementsController = announcementsController)
        StbExitDialog(exitPopupController = exitPopupController, exitParent = exitParent)
        StbDefaultDialog()
        StbDialogManagerDialog()
        LongOperationScreenNew()
        // This is the only overlay that receives the main-frame view model and
        // navHostControllerFunc.
        StbCoreStateComponent(appViewModel, navHostControllerFunc)
        BigLogoComponent()
        StbNotification()
    }
}
