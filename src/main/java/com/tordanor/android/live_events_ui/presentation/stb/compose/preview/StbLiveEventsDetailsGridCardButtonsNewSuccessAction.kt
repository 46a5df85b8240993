/*
 * Decides what pressing play on a live event card does. When invoked, it checks the event's timing
 * and recorded flag. It then either hands the play action to the screen's action handler or posts
 * a not-started dialog through the dialog manager.
 */
package com.tordanor.android.live_events_ui.presentation.stb.compose.preview

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_ui.compose.common.formCounterValue
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.StbDefaultDialogDto
import com.tvalb.android.R
import kotlin.reflect.KFunction

internal class StbLiveEventsDetailsGridCardButtonsNewSuccessAction(
    private val item: LiveEvent,
    private val onActionFunc: KFunction<Unit>,
    private val playAction: Action,
    private val dialogManager: DialogManager,
) : Function0<Unit> {
    override fun invoke() {
        val timeStart = item.startTime.orEmpty()
        val timeEnd = item.endTime.orEmpty()
        val liveStateData = formCounterValue(timeStart, timeEnd)
        // An event is playable while formCounterValue reports it started and not yet ended, or at
        // any time once it is recorded.
        if ((liveStateData.isStarted && !liveStateData.isEnded) || item.recorded) {
            (onActionFunc as (Action) -> Unit).invoke(playAction)
        } else {
            val updatedDialog = StbDefaultDialogDto(R.string.event_not_started)
            dialogManager.updateDefaultDialogDto(updatedDialog)
        }
    }
}
