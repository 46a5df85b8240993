package com.tordanor.android.base_core.domain.main_frame

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.sse.SseDataDto

/**
 * The main frame's logic as the features see it: they hand it navigation, errors and sign-in
 * requests, and it answers them with brain events.
 */
interface MasterBrain {
    suspend fun onAction(action: BrainAction)
}

sealed class BrainAction : BaseAction() {
    /** Moves from one screen to another; data is the action the next screen starts with. */
    data class NavigateAction(
        val currentScreen: NavigationItems?,
        val nextScreen: NavigationItems,
        val drawerItem: NavigationItems?,
        val data: Action?,
        val mainScopedEvent: Boolean,
    ) : BrainAction()

    /** A request failed: the main frame shows its error. */
    data class ErrorAction(val dataResult: DataResult<*>) : BrainAction()
}

sealed class BrainEvent : BaseEvent() {
    /** Sent before a navigation, so the features drop the values of the screen being left. */
    object PreNavigationClearingEvent : BrainEvent()

    /** A purchase event from the server's event stream. */
    data class SseEvent(val sseDataDto: SseDataDto) : BrainEvent()
}
