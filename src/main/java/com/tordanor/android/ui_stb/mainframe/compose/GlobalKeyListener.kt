/*
 * Turns remote-control key events into main-frame actions: navigating to the movie, guide, TV or
 * settings screens, opening the Wi-Fi settings screen, starting the default channel, or toggling
 * the nav bar. Each recognised key is consumed on both its down and up events, but its action runs
 * only on KeyDown, so one press acts once. The default-channel and menu keys first read the
 * current main-frame model through the view model's presenter. They act only when the app is not
 * in a login, relogin or error state and the current destination is non-null and outside
 * LOGIN_GROUP.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.LOGIN_GROUP
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.main_frame.AppState
import com.tordanor.android.base_core.domain.main_frame.MainFrameAction
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.android.base_ui.main_frame.MainFramePresenterImpl
import com.tordanor.android.ui_stb.mainframe.StbMainFrameViewModel
import com.tordanor.android.ui_stb.mainframe.StbSingleActivity

// Raw remote-control key codes handled alongside the named Compose keys
private const val MOVIE_KEY_CODE = 131
private const val TV_GUIDE_KEY_CODE = 132
private const val WIFI_SETTINGS_KEY_CODE = 134
private const val SETTINGS_KEY_CODE = 136
private const val DEFAULT_CHANNEL_KEY_CODE = 141

/**
 * As a (KeyEvent) -> Boolean function, an instance can be passed wherever a key-handler lambda of
 * that shape is expected; a true result marks the event as handled.
 */
internal class GlobalKeyListener(
    private val menuClick: (Action) -> Unit,
    private val context: Context,
    private val appViewModel: StbMainFrameViewModel,
    private val navBarController: NavBarController,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        var consume = false
        // Codes are compared on the native event so the raw codes above and the named Compose keys
        // (Tv, F4, F6, Menu) can be checked the same way.
        val event: android.view.KeyEvent = keyEvent.nativeKeyEvent
        if (event.keyCode == MOVIE_KEY_CODE) {
            // The KeyUp of the same key still reaches the consume = true line below, so no other
            // handler sees half of the press.
            if (keyEvent.type == KeyEventType.KeyDown) {
                menuClick.invoke(MainFrameAction.ColdNavigationAction(NavigationItems.MOVIE_MAIN, false))
            }
            consume = true
        } else if (event.keyCode == TV_GUIDE_KEY_CODE) {
            if (keyEvent.type == KeyEventType.KeyDown) {
                menuClick.invoke(MainFrameAction.ColdNavigationAction(NavigationItems.EPG, false))
            }
            consume = true
        } else if (event.keyCode == Key.Tv.nativeKeyCode) {
            if (keyEvent.type == KeyEventType.KeyDown) {
                menuClick.invoke(MainFrameAction.ColdNavigationAction(NavigationItems.TV_MAIN_SCREEN, false))
            }
            consume = true
        } else if (event.keyCode == Key.F4.nativeKeyCode ||
            event.keyCode == WIFI_SETTINGS_KEY_CODE
        ) {
            if (keyEvent.type == KeyEventType.KeyDown) {
                val activity = context as StbSingleActivity
                // This is the platform Wi-Fi settings action; if no activity resolves it, a long
                // toast is shown instead of the exception escaping.
                val intent = Intent("android.settings.WIFI_SETTINGS")
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(activity, "Sorry, settings are not available", Toast.LENGTH_LONG).show()
                }
            }
            consume = true
        } else if (event.keyCode == Key.F6.nativeKeyCode ||
            event.keyCode == SETTINGS_KEY_CODE
        ) {
            if (keyEvent.type == KeyEventType.KeyDown) {
                menuClick.invoke(MainFrameAction.ColdNavigationAction(NavigationItems.SETTINGS, false))
            }
            consume = true
        } else if (event.keyCode == DEFAULT_CHANNEL_KEY_CODE) {
            if (keyEvent.type == KeyEventType.KeyDown) {
                val mainFrame = (appViewModel.mainFramePresenter as MainFramePresenterImpl).mainFrameUseCase
                    .getMainFrameModel()
                var destination =
                    mainFrame.domainState.featureConfig?.currentNavigationDestination

                // Worked case: in AppState.LoginState the whole condition is false, so nothing
                // starts, yet the key is still consumed. A null destination is also rejected by
                // the final check.
                if ((mainFrame.domainState !is AppState.LoginState &&
                            mainFrame.domainState !is AppState.ReLoginState &&
                            mainFrame.domainState !is AppState.ErrorState &&
                            !LOGIN_GROUP.contains(destination)) &&
                    destination != null
                ) {
                    menuClick(MainFrameAction.StartDefaultChannelAction)
                }
            }
            consume = true
        } else if (event.keyCode == Key.Menu.nativeKeyCode) {
            if (keyEvent.type == KeyEventType.KeyDown) {
                val mainFrame = (appViewModel.mainFramePresenter as MainFramePresenterImpl).mainFrameUseCase
                    .getMainFrameModel()
                var destination =
                    mainFrame.domainState.featureConfig?.currentNavigationDestination

                if ((mainFrame.domainState !is AppState.LoginState &&
                            mainFrame.domainState !is AppState.ReLoginState &&
                            mainFrame.domainState !is AppState.ErrorState &&
                            !LOGIN_GROUP.contains(destination)) &&
                    destination != null
                ) {
                    // Passes the inverse of the current focus, so a focused bar is told false and
                    // an unfocused one true.
                    navBarController.updateNavBarState(!(navBarController.isFocused))
                }
            }
            consume = true
        }
        // False for every other key code, leaving the event to other handlers.
        return consume
    }
}
