/*
 * Moves catchup playback to the program after the current one, or leaves the player for the main
 * screen when there is none. It reads the Content state fresh on each call and acts only through
 * onAction.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.player

import androidx.compose.runtime.MutableState

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState

class SelectNextProgramOrExit(
    private val uiState: MutableState<CatchupPlayerUiState>,
    private val onAction: (CatchupAction) -> Unit,
) : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        val programs = (uiState.value as CatchupPlayerUiState.Content).programs
        val selectedChannel = (uiState.value as CatchupPlayerUiState.Content).selectedProgram
        // Matching is by id. With 3 programs and the selection at index 2, the index equals
        // lastIndex, so GoToMain is sent. An empty list gives -1 == -1 and also exits. A selection
        // missing from a non-empty list gives -1, so programs[0] is selected.
        val selectIndex = programs.indexOfFirst { currentChannel ->
            selectedChannel.id == currentChannel.id
        }

        if (selectIndex != programs.lastIndex) {
            onAction.invoke(CatchupAction.SelectProgramAction(programs[selectIndex + 1]))
        } else {
            onAction.invoke(CatchupAction.GoToMain(NavigationItems.CATCH_UP_PLAYER))
        }
    }
}
