/*
 * Decides which player controls overlay to show from the current player item and from key presses,
 * and hides it again after a delay. Each new item picks Blocked, Paid, Locked or Full in that
 * priority, unless a Playlist is showing, in which case the overlay is hidden. Changes go through
 * updateControlsState, which cancels the pending hide job and starts a new one for any state other
 * than Gone. controlsState, lastState and timerJob are shared by every path.
 */
package com.tordanor.media_ui.compose.stb

import android.view.KeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_ui.compose.stb.LocalKeyEventsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ControlsHelper(
    private val scope: CoroutineScope,
    private val keyEventManager: LocalKeyEventsManager?,
    private val itemFunc: (() -> StateFlow<PlayerItem?>?)?
) {
    private var keyEventsJob: Job? = null
    /**
     * Holds the one pending hide countdown; each path that starts a new countdown cancels this one
     * first.
     */
    internal var timerJob: Job? = null

    internal var lastItem: PlayerItem? = null
    private val _controlsState: MutableState<StbControlsState> = mutableStateOf<StbControlsState>(StbControlsState.Gone(null))
    internal val controlsState: MutableState<StbControlsState> = _controlsState
    /**
     * The state before the most recent change, or the wrapped Gone value once the timer hides the
     * controls.
     */
    private var lastState: StbControlsState = StbControlsState.Gone(null)

    internal var onKeyEvent: ((KeyEvent) -> Unit)? = null

    init {
        scope.launch {
            val flow: StateFlow<PlayerItem?>? = itemFunc?.invoke()

            // collectLatest cancels work on an item that is still running when a newer one
            // arrives; null items are skipped entirely.
            flow?.collectLatest { item: PlayerItem? ->
                item?.let {
                    // Only a change of mediaAnalyticId counts as a new item, so the same media
                    // emitted again leaves the controls as they are.
                    if (item?.mediaAnalyticId != lastItem?.mediaAnalyticId) {
                        lastState = StbControlsState.Gone(null)
                        lastItem = item

                        if (controlsState.value !is StbControlsState.Playlist) {
                            if (lastItem == null) {
                                updateControlsState(StbControlsState.Gone(null))
                            } else if (lastItem?.isBlocked == true) {
                                updateControlsState(StbControlsState.Blocked)
                            } else if (lastItem?.isPaidContent == true) {
                                updateControlsState(StbControlsState.Paid)
                            } else if (lastItem?.isLocked == true) {
                                updateControlsState(StbControlsState.Locked)
                            } else {
                                updateControlsState(StbControlsState.Full)
                            }
                        } else {
                            // With a playlist open, switching items hides everything directly,
                            // without updateControlsState, so no new timer starts.
                            timerJob?.cancel()
                            _controlsState.value = StbControlsState.Gone(null)
                        }
                    }
                }
            }
        }
    }

    // A key press keeps the visible controls shown (restarting the hide timer) or shows them when hidden.
    fun onKeyEventNew(
        keyEvent: androidx.compose.ui.input.key.KeyEvent,
        isLocked: Boolean,
        isBlocked: Boolean,
        isPaid: Boolean
    ) {
        // Only KeyDown reacts. Re-applying a visible state keeps its value and just restarts the 5
        // s hide timer. From Gone, the flags pick the state with the same Blocked > Paid > Locked
        // > Full priority as item changes.
        if (keyEvent.type == KeyEventType.KeyDown) {
            val value = controlsState.value
            if (value == StbControlsState.Blocked) {
                updateControlsState(StbControlsState.Blocked)
            } else if (value == StbControlsState.Locked) {
                updateControlsState(StbControlsState.Locked)
            } else if (value == StbControlsState.Full) {
                updateControlsState(StbControlsState.Full)
            } else if (value == StbControlsState.Paid) {
                updateControlsState(StbControlsState.Paid)
            } else if (value is StbControlsState.Gone) {
                if (isBlocked) {
                    updateControlsState(StbControlsState.Blocked)
                } else if (isPaid) {
                    updateControlsState(StbControlsState.Paid)
                } else if (isLocked) {
                    updateControlsState(StbControlsState.Locked)
                } else {
                    updateControlsState(StbControlsState.Full)
                }
            } else if (value == StbControlsState.Rewind) {
                updateControlsState(StbControlsState.Rewind)
            } else if (value == StbControlsState.Playlist) {
                updateControlsState(StbControlsState.Playlist)
            }
        }
    }

    /** Restarts the hide countdown of the shown controls with [delayTime] ms. */
    fun updateStateTime(delayTime: Long) {
        timerJob?.cancel()
        // Hidden controls get no countdown; the cancel above still clears any pending one.
        if (controlsState.value is StbControlsState.Gone) return
        timerJob = scope.launch(Dispatchers.IO) {
            delay(delayTime)
            // Gone carries the state that was visible, e.g. Gone(Full) after a full overlay times
            // out.
            val gone = StbControlsState.Gone(controlsState.value)
            lastState = gone
            _controlsState.value = gone
        }
    }

    fun updateControlsState(state: StbControlsState) {
        timerJob?.cancel()
        // The value is written only on a real change, so lastState keeps the previous distinct
        // state: a key press while Full restarts the timer but leaves lastState unchanged.
        if (_controlsState.value != state) {
            lastState = _controlsState.value
            _controlsState.value = state
        }
        if (state !is StbControlsState.Gone) {
            // Every non-Gone state hides itself after 5000 ms unless another call cancels this job
            // first.
            val delayTime = 5000L
            timerJob = scope.launch(Dispatchers.IO) {
                delay(delayTime)
                val gone = StbControlsState.Gone(controlsState.value)
                lastState = gone
                _controlsState.value = gone
            }
        }
    }
}
