/*
 * Back-press callback for the set-top-box TV screen that sends a back action to the view model
 * unless the current UI state is the player state.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose

import androidx.compose.runtime.State
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.tv_ui.presentation.TvPlayerUiState
import com.tordanor.android.tv_ui.presentation.TvUiState
import com.tordanor.android.tv_ui.presentation.stb.StbTvViewModel

internal class StbTvScreenBackAction(
    private val viewModel: StbTvViewModel,
    private val uiState: State<TvUiState>,
) : () -> Unit {
    /**
     * The state is read at press time, so in player mode the press is silently ignored here.
     */
    override fun invoke() {
        val isPlayerMode = uiState.value is TvPlayerUiState
        if (!isPlayerMode) {
            viewModel.onAction(TvAction.OnBackAction)
        }
    }
}
