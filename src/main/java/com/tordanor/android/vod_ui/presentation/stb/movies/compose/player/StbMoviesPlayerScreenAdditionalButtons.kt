/*
 * Draws the favorite toggle button for the movie player's extra button row and reports to the
 * caller how many buttons this row counts. It reads the selected movie from the shared UI state on
 * every composition. A click goes to the injected favEndedClick callback with that movie. The icon
 * and size depend on whether the movie is already a favorite and on modeOffOnDemand.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies.compose.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import com.tordanor.media_ui.compose.stb.settings.StbPlayerButton
import com.tvalb.android.R

import kotlin.reflect.KFunction

internal class StbMoviesPlayerScreenAdditionalButtons(
    private val uiState: MutableState<MoviePlayerUiState>,
    private val favEndedClick: (entity: BaseNameEntity) -> Unit,
) : @Composable (Boolean, KFunction<*>, Modifier, (Int) -> Unit, Boolean, Boolean) -> Unit {

    @Composable
    override fun invoke(
        modeOffOnDemand: Boolean,
        extendedStateFunc: KFunction<*>,
        keyEventsMod: Modifier,
        updateButtonsCount: (Int) -> Unit,
        sameContentState: Boolean,
        calledByUser: Boolean,
    ) {
        // Expects the state to be Content; any other MoviePlayerUiState makes this cast throw
        // ClassCastException.
        val selectedItem = (uiState.value as MoviePlayerUiState.Content).selectedItem
        val isGuestMode = AppConfigProvider.config.isGuestMode()

        // The count is reported before any drawing and does not depend on the selected item: 0
        // only for a guest with modeOffOnDemand false, otherwise 1.
        updateButtonsCount(if (!modeOffOnDemand && isGuestMode) (0) else (1))

        // No button is drawn for guests or when nothing is selected.
        if (selectedItem != null && !AppConfigProvider.config.isGuestMode()) {
            val isProgressPopupMenuFavFocusRequester = remember { FocusRequester() }
            val favIconRes = if (selectedItem.isFavorite) R.drawable.ic_stb_redesign_check else R.drawable.ic_stb_redesign_plus
            // For example, modeOffOnDemand true gives the 40dp button and false gives the 80dp
            // one.
            val buttonSize = if (modeOffOnDemand) {
                getAppDimens().value40dp
            } else {
                getAppDimens().value80dp
            }
            // Opposite of the current favorite icon
            val toggledFavIconRes = if (selectedItem.isFavorite) R.drawable.ic_stb_redesign_plus else R.drawable.ic_stb_redesign_check
            // Keyed on selectedItem so the lambda is rebuilt when the selection changes; without
            // the key a click would keep passing the first movie it captured.
            val onClick = remember(selectedItem) { { favEndedClick(selectedItem) } }

            StbPlayerButton(
                keyEventsMod,
                onClick,
                favIconRes,
                false,
                buttonSize,
                modeOffOnDemand,
                null,
                extendedStateFunc,
                isProgressPopupMenuFavFocusRequester,
                toggledFavIconRes,
            )
        }
    }
}
