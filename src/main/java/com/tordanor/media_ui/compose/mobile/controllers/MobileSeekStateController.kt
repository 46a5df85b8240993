package com.tordanor.media_ui.compose.mobile.controllers

import com.tordanor.media_ui.compose.SeekStateController
import com.tordanor.media_ui.compose.entity.MobileBarState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The mobile seek bar's controller; the subclasses place the bar for live and on-demand streams. */
abstract class MobileSeekStateController(
    scope: CoroutineScope,
    val onSeek: (offset: Long?, isOnDemand: Boolean) -> Unit,
) : SeekStateController(scope) {
    private val _barState = MutableStateFlow<MobileBarState>(MobileBarState.Empty)
    val barState: StateFlow<MobileBarState> = _barState

    /** Where the user has put the bar, until the player reaches it. */
    var userBarState: MobileBarState.Active? = null

    abstract fun formUserBarState(state: MobileBarState.Active, value: Long): MobileBarState.Active

    abstract fun consumeSeek(state: MobileBarState)

    fun updateBarState(state: MobileBarState) {
        _barState.value = state
    }

    /**
     * The user moved the bar to [newPosition]. While [isChange] (still dragging) only the bar
     * moves; otherwise the seek is sent, at once for a drag, after [TAP_DELAY_MS] for taps so that
     * several taps make one seek.
     */
    fun onSeekProcess(newPosition: Long, isChange: Boolean, isFromUser: Boolean) {
        val active = barState.value as? MobileBarState.Active ?: return
        val userState = formUserBarState(active, newPosition)
        userBarState = userState
        updateBarState(active.copy(userBarState = userState))
        autoConsumeJob?.cancel()
        if (isChange) return
        autoConsumeJob = scope.launch {
            if (!isFromUser) delay(TAP_DELAY_MS)
            consumeSeek(barState.value)
        }
    }

    companion object {
        const val TAP_DELAY_MS = 1000L
    }
}
