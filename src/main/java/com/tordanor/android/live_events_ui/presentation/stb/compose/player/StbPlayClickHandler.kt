/*
 * Reacts to a play click on an entity. For a live event it builds a success action that starts
 * playback. It runs that action at once when the content is already available. Otherwise it hands
 * the action to onAction inside a CheckPaymentStateAction, as the action to run on success.
 */
package com.tordanor.android.live_events_ui.presentation.stb.compose.player

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import kotlin.reflect.KFunction

internal class StbPlayClickHandler(
    private val dialogManager: DialogManager,
    private val onAction: KFunction<*>,
) : (BaseNameEntity) -> Unit {

    override fun invoke(entity: BaseNameEntity) {
        // Any entity other than a LiveEvent is ignored.
        if (entity !is LiveEvent) return
        // Availability is judged from the event's free flag against its purchase info.
        val isSetAvailable = entity.free.isContentAvailable(entity.purchaseInfo)
        val playAction = LiveEventsAction.SelectItemAction(entity)
        val playActionFAction = StbPlayClickSuccessAction(entity, onAction, playAction, dialogManager)
        if (!isSetAvailable) {
            (onAction as (Any) -> Unit).invoke(
                CommonAction.CheckPaymentStateAction(
                    liveEvent = entity,
                    successAction = playActionFAction,
                ),
            )
        } else {
            playActionFAction.invoke()
        }
    }
}
