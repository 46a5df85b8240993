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

    /** The user signs out. */
    object LogoutAction : BrainAction()

    /** A guest asks to sign in or register. */
    object SignRegAction : BrainAction()

    /** A user-started request (a purchase check) begins (true) or ends (false). */
    data class UpdateUserInteractionAction(val isInProgress: Boolean) : BrainAction()

    /** The interface language changed: the main frame shows itself again in it. */
    object UpdateLangAction : BrainAction()

    /** A setting the main frame draws from changed (the navigation bar's place): the frame reads it again. */
    object RefreshAction : BrainAction()
}

sealed class BrainEvent : BaseEvent() {
    /**
     * Sent before a navigation to item, so the features drop the values of the screen being left;
     * on a forced navigation they also start afresh.
     */
    data class PreNavigationClearingEvent(val item: NavigationItems?, val isForceNavigation: Boolean) : BrainEvent()

    /** Sent to the screen being opened with the action it starts with (NavigateAction's data). */
    data class PreNavigationSetupEvent(val action: Action?) : BrainEvent()

    /** The features drop all the values they keep. */
    object ClearEvent : BrainEvent()

    /** A purchase event from the server's event stream. */
    data class SseEvent(val sseDataDto: SseDataDto) : BrainEvent()
}
