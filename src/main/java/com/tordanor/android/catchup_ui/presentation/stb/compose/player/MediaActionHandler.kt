/*
 * Turns player transport actions into catchup actions. Next and Prev move the selection through
 * the program list of the current Content state, Live asks for the live stream, and any other
 * action is ignored. Each branch reads uiState at the moment it is called, so it works on the
 * latest selection. uiState must be CatchupPlayerUiState.Content or the casts throw. This class
 * never writes uiState and sends changes only through onAction.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.player

import androidx.compose.runtime.MutableState

import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import com.tordanor.media_ui.compose.MediaAction

class MediaActionHandler(
    private val uiState: MutableState<CatchupPlayerUiState>,
    private val onAction: (CatchupAction) -> Unit,
) : (MediaAction) -> Unit {

    override fun invoke(p1: MediaAction) {
        if (p1 == MediaAction.Next) {
            // Next passes true and Prev passes false as the direction flag. If the result is null,
            // or has the id of the current selection, nothing is sent and no skip event is logged.
            getNewItemForSelect(
                (uiState.value as CatchupPlayerUiState.Content).selectedProgram,
                true,
                (uiState.value as CatchupPlayerUiState.Content).programs,
            )?.let { newCatchupProgramme ->
                if (newCatchupProgramme.id != (uiState.value as CatchupPlayerUiState.Content).selectedProgram.id) {
                    // The skip event goes out before the selection action. When no analytics
                    // engine is set, ?. drops the event but the selection is still sent.
                    AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
                    onAction.invoke(CatchupAction.SelectProgramAction(newCatchupProgramme))
                }
            }
        } else if (p1 == MediaAction.Prev) {
            getNewItemForSelect(
                (uiState.value as CatchupPlayerUiState.Content).selectedProgram,
                false,
                (uiState.value as CatchupPlayerUiState.Content).programs,
            )?.let { newCatchupProgramme ->
                if (newCatchupProgramme.id != (uiState.value as CatchupPlayerUiState.Content).selectedProgram.id) {
                    AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
                    onAction.invoke(CatchupAction.SelectProgramAction(newCatchupProgramme))
                }
            }
        } else if (p1 == MediaAction.Live) {
            // Live needs no list lookup, so it works whatever program is selected.
            onAction.invoke(CatchupAction.Live)
        }
    }
}
