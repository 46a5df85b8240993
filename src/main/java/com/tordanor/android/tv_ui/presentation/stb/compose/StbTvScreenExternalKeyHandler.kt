/*
 * Key handler for the set-top-box TV screen that turns digit keys into quick channel-select input
 * and routes Back according to the current UI state. Each branch acts only on key-down but reports
 * both the down and the up event as handled, so the paired up event does not reach other handlers.
 * Returning false lets the event go on to the next handler.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose

import androidx.compose.runtime.State
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_ui.compose.stb.StbQCSController
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.android.tv_ui.presentation.TvMainUiState
import com.tordanor.android.tv_ui.presentation.TvUiState

internal class StbTvScreenExternalKeyHandler(
    private val qcsController: StbQCSController,
    private val onAction: (TvAction) -> Unit,
    private val localNavBarController: NavBarController,
    private val uiState: State<TvUiState>,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyStroke: KeyEvent): Boolean {
        var handled = false
        val nativeEvent = keyStroke.nativeKeyEvent
        if (Key(nativeEvent.keyCode).isValidKeyForNumberKeyboardCompose()) {
            if (keyStroke.type == KeyEventType.KeyDown) {
                // Appends the digit from the native event's number, so key 7 adds "7" to the
                // controller's input.
                qcsController.inputAdd(nativeEvent.number.toString())
            }
            handled = true
        } else if (Key(nativeEvent.keyCode) == Key.Back) {
            val tmpState = uiState.value
            val isLoadingType = tmpState is TvMainUiState.LoadingGridType
            val isContentType = tmpState is TvMainUiState.ContentGridType

            // Loading and content grid states go back and move focus onto the nav bar.
            if (isLoadingType || isContentType) {
                if (keyStroke.type == KeyEventType.KeyDown) {
                    onAction.invoke(TvAction.OnBackAction)
                    localNavBarController.updateNavBarState(isFocused = true, contentFeatureFocusRequester = null, onExternalKeyAction = null)
                }
                handled = true
            } else if (tmpState !is TvMainUiState) {
                if (keyStroke.type == KeyEventType.KeyDown) {
                    onAction.invoke(TvAction.OnBackAction)
                    localNavBarController.updateNavBarState(isFocused = false, contentFeatureFocusRequester = null, onExternalKeyAction = null)
                }
                handled = true
            } else if (keyStroke.type != KeyEventType.KeyDown) {
                // Other main states let the key-down pass through and consume the rest
                handled = true
            }
        }
        return handled
    }
}
