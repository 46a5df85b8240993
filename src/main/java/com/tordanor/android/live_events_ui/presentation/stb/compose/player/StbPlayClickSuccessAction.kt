/*
 * Runs once playback of a live event is allowed. It starts the event when the event is live now or
 * recorded. Otherwise it shows an event-not-started dialog through the dialog manager.
 */
package com.tordanor.android.live_events_ui.presentation.stb.compose.player

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_ui.compose.common.formCounterValue
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.StbDefaultDialogDto
import com.tvalb.android.R
import kotlin.reflect.KFunction

internal class StbPlayClickSuccessAction(
    private val entity: BaseNameEntity,
    private val onAction: KFunction<*>,
    private val playAction: LiveEventsAction.SelectItemAction,
    private val dialogManager: DialogManager,
) : () -> Unit {

    override fun invoke() {
        // Missing start or end times are passed as empty strings. The entity must be a LiveEvent,
        // or the cast throws.
        val counterValue = formCounterValue(
            (entity as LiveEvent).startTime.orEmpty(),
            entity.endTime.orEmpty(),
        )
        // This reads as (started and not ended) or recorded. A recorded event plays at any time,
        // while a live one plays only inside its window. An ended event that was not recorded also
        // gets the not-started dialog.
        if (counterValue.isStarted && !counterValue.isEnded || entity.recorded) {
            (onAction as (LiveEventsAction) -> Unit).invoke(playAction)
        } else {
            dialogManager.updateDefaultDialogDto(StbDefaultDialogDto(R.string.event_not_started))
        }
    }
}
