/*
 * Builds the top-level main-frame screen as a full-size Scaffold whose modifier routes key events
 * to the global key manager. The Scaffold's content is handed to MainAppScreenContent. The
 * constructor arguments are only held so they can be passed on. Most go straight to the content.
 * model is used only for soft-keyboard interception, and appViewModel is used both there and in
 * the content.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onInterceptKeyBeforeSoftKeyboard
import androidx.compose.ui.input.key.onKeyEvent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavHostController
import com.tordanor.android.base_core.domain.main_frame.MainFrameDomainModel
import com.tordanor.android.base_ui.compose.stb.app.LocalGlobalKeyManager
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.popups.AnnouncementsController
import com.tordanor.android.base_ui.compose.stb.popups.ExitPopupController
import com.tordanor.android.ui_stb.mainframe.StbMainFrameViewModel
import kotlin.reflect.KFunction

class MainAppScreenBody(
    private val model: MainFrameDomainModel,
    private val appViewModel: StbMainFrameViewModel,
    private val navController: NavHostController,
    private val navBarOrientation: MutableState<Boolean>,
    private val menuClick: KFunction<Unit>,
    private val exit: () -> Unit,
    private val announcementsController: AnnouncementsController,
    private val exitPopupController: ExitPopupController,
    private val exitParent: () -> Unit,
    private val navHostControllerFunc: () -> Unit,
    private val viewModelFactory: ViewModelProvider.Factory,
    private val viewModelStore: ViewModelStore
) {
    /**
     * The opt-in is needed because onInterceptKeyBeforeSoftKeyboard is marked as an experimental
     * Compose UI API.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    operator fun invoke() {
        // The key manager is read from a composition local and may be null. In that case both
        // handlers below evaluate to false and no key event is consumed.
        val keyManager = LocalGlobalKeyManager.current
        // The padding values the Scaffold passes to its content go on to MainAppScreenContent,
        // which applies them to the navigation host.
        Scaffold(
            // Key events go through the global key manager before the focused content
            modifier = Modifier
                .fillMaxSize()
                .focusGroup()
                .onKeyEvent { keyManager?.onGlobalKeyEvent(it) == true }
                .onInterceptKeyBeforeSoftKeyboard {
                    // This handler sees keys before any soft keyboard does, and returning true
                    // consumes the key. When the manager is null or returns false, the key
                    // continues to the keyboard and the focused content.
                    keyManager?.onKeyBeforeSoftKeyboard(it, model, appViewModel) == true
                },
            containerColor = getStbAppColors().material.background,
            content = { values ->
                MainAppScreenContent(
                    navController, navBarOrientation, menuClick, exit, announcementsController,
                    exitPopupController, exitParent, appViewModel, navHostControllerFunc, viewModelFactory, viewModelStore
                ).invoke(values)
            },
        )
    }
}
