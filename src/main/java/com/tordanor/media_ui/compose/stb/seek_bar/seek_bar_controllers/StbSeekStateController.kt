package com.tordanor.media_ui.compose.stb.seek_bar.seek_bar_controllers

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import com.tordanor.media_ui.compose.SeekStateController
import com.tordanor.media_ui.compose.entity.VideoState
import com.tordanor.media_ui.compose.stb.seek_bar.RewindDirection
import com.tordanor.media_ui.compose.stb.seek_bar.StbBarState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The STB seek bar's controller. Rewind and fast-forward keys move the user's mark on the bar
 * ([userBarState]), faster while a key is held in one direction; once the key is released and
 * [CONSUME_DELAY_MS] passes without another press, the seek is sent through [onSeek].
 */
abstract class StbSeekStateController(
    scope: CoroutineScope,
    protected val onSeek: (timeMs: Long, isLongTap: Boolean) -> Unit,
) : SeekStateController(scope) {
    private val _barState = MutableStateFlow<StbBarState>(StbBarState.Empty)
    internal val barState: StateFlow<StbBarState> = _barState

    /** The user's mark on the bar, until it is played. */
    internal var userBarState: StbBarState? = null

    /** The bar for what the player reports. */
    internal abstract fun barStateOf(value: VideoState): StbBarState

    /** The seek [onSeek] gets for the user's mark on [bar]. */
    internal abstract fun seekValueOf(bar: StbBarState.Active, user: StbBarState.Active): Long

    override fun updateVideoState(value: VideoState) {
        _videoState.value = value
        val bar = barStateOf(value)
        val user = userBarState
        // The mark is dropped once the player has got there (within a step).
        if (user is StbBarState.Active && user.direction == RewindDirection.None && autoConsumeJob?.isActive != true && kotlin.math.abs(user.currentValue - bar.currentValue) <= STEP_MS) {
            userBarState = null
        }
        _barState.value = if (bar is StbBarState.Active) bar.copy(userBarState = userBarState) else bar
    }

    fun doFastForward(event: KeyEvent) = move(event, RewindDirection.Right)

    fun doRewind(event: KeyEvent) = move(event, RewindDirection.Left)

    private fun move(event: KeyEvent, direction: RewindDirection) {
        val bar = barState.value as? StbBarState.Active ?: return
        if (!bar.isSeekEnable) return
        when (event.type) {
            KeyEventType.KeyDown -> {
                autoConsumeJob?.cancel()
                val user = userBarState as? StbBarState.Active ?: bar
                val speed = if (user.direction == direction) (user.speedFactor + 1).coerceAtMost(MAX_SPEED) else 1
                val step = STEP_MS * speed * if (direction == RewindDirection.Left) -1 else 1
                val from = bar.barRange.start.toLong()
                val to = bar.barRange.endInclusive.toLong()
                val newValue = (user.currentValue + step).coerceIn(from, to)
                val width = (to - from).toFloat()
                val mark = user.copy(
                    currentValue = newValue,
                    userBarState = null,
                    speedFactor = speed,
                    progressPercent = if (width > 0f) (newValue - from) / width else 0f,
                    direction = direction,
                )
                userBarState = mark
                _barState.value = bar.copy(userBarState = mark)
            }

            KeyEventType.KeyUp -> {
                val mark = userBarState as? StbBarState.Active ?: return
                autoConsumeJob?.cancel()
                autoConsumeJob = scope.launch {
                    delay(CONSUME_DELAY_MS)
                    val current = barState.value as? StbBarState.Active ?: return@launch
                    val stopped = mark.copy(speedFactor = 1, direction = RewindDirection.None)
                    userBarState = stopped
                    _barState.value = current.copy(userBarState = stopped)
                    onSeek(seekValueOf(current, mark), mark.speedFactor > 1)
                }
            }

            else -> Unit
        }
    }

    companion object {
        const val STEP_MS = 10_000L
        const val MAX_SPEED = 8
        const val CONSUME_DELAY_MS = 1_000L
    }
}

/** While nothing seekable plays: the bar stays empty. */
class StbSeekStateControllerEmpty(scope: CoroutineScope) : StbSeekStateController(scope, { _, _ -> }) {
    override fun barStateOf(value: VideoState): StbBarState = StbBarState.Empty

    override fun seekValueOf(bar: StbBarState.Active, user: StbBarState.Active): Long = 0L
}

/** On-demand streams: the bar runs from 0 to the duration and a seek goes to the marked position. */
class StbSeekStateControllerOnDemand(
    scope: CoroutineScope,
    onSeek: (timeMs: Long, isLongTap: Boolean) -> Unit,
) : StbSeekStateController(scope, onSeek) {
    override fun barStateOf(value: VideoState): StbBarState {
        if (value.duration <= 0L) return StbBarState.Empty
        return StbBarState.Active(
            value.currentPosition, true, value.duration, 0f..value.duration.toFloat(), null, 1,
            value.currentPosition.toFloat() / value.duration, true, value.duration, value.isLiveLikeOnDemand,
            RewindDirection.None, 0f,
        )
    }

    override fun seekValueOf(bar: StbBarState.Active, user: StbBarState.Active): Long = user.currentValue
}

/**
 * Live streams: the bar runs from the rewind window's start (-rewindDuration) to live (0) and shows
 * the offset; a seek is the change of offset.
 */
class StbSeekStateControllerLive(
    scope: CoroutineScope,
    onSeek: (timeMs: Long, isLongTap: Boolean) -> Unit,
) : StbSeekStateController(scope, onSeek) {
    override fun barStateOf(value: VideoState): StbBarState {
        val offset = value.offset ?: 0L
        val rewind = value.rewindDuration
        return StbBarState.Active(
            offset, value.isSeekEnable, rewind, -rewind.toFloat()..0f, null, 1,
            if (rewind > 0L) (rewind + offset).toFloat() / rewind else 1f, false, value.duration,
            value.isLiveLikeOnDemand, RewindDirection.None, offset.toFloat(),
        )
    }

    override fun seekValueOf(bar: StbBarState.Active, user: StbBarState.Active): Long = user.currentValue - bar.currentValue
}
