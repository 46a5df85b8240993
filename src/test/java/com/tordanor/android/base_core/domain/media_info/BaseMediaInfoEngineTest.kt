package com.tordanor.android.base_core.domain.media_info

import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.installTestAppConfig
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BaseMediaInfoEngineTest {

    private val dvr = 7_199_000L

    /** A live channel that may be rewound two hours back, as TvUseCase sets it up. */
    private val channel = BaseMediaObject(
        TimeValue.Unconfined(dvr), TimeValue.Unconfined(0L), 5, "Channel", false, "", 5, false,
        MediaStatisticsType.TV, -dvr, true, false
    )

    private class RecordingListener : BaseMediaInfoEngineListener {
        val rewindPositions: MutableList<Boolean> = Collections.synchronizedList(mutableListOf())
        @Volatile var liveCount = 0

        override suspend fun onSetupMediaEnvironment(
            id: Int?, rewindPosition: Long, isRewind: Boolean, parentName: String, isLocked: Boolean,
            isNeedChangeOutsideStateToLive: Boolean, isBlocked: Boolean, isTrial: Boolean,
        ) {
            rewindPositions.add(isRewind)
        }

        override suspend fun onChangeStateToLive() {
            liveCount++
        }
    }

    private fun BaseMediaInfoEngine.awaitState(predicate: (MediaInfoState) -> Boolean): MediaInfoState =
        runBlocking { withTimeout(5_000) { mediaInfoState.first(predicate) } }

    /** An engine set up with [channel]: the event flow keeps no events until the engine's collector runs, so setup is repeated. */
    private fun setUpEngine(listener: RecordingListener): BaseMediaInfoEngine {
        val engine = BaseMediaInfoEngine(listener = listener)
        var state: MediaInfoState? = null
        repeat(50) {
            if (state == null) {
                engine.postMediaEvent(MediaInfoEvent.Setup(channel, null, true))
                state = try {
                    runBlocking { withTimeout(100) { engine.mediaInfoState.first { it is MediaInfoState.Default } } }
                } catch (e: TimeoutCancellationException) {
                    null
                }
            }
        }
        assertEquals(5, state!!.rewindObject.id)
        return engine
    }

    @Test
    fun rewindShiftsWithinTheWindowAndReturnsToLive() {
        installTestAppConfig("isUseOldRewindLogic" to false, "isRestrictFullLengthRewind" to false)
        val listener = RecordingListener()
        val engine = setUpEngine(listener)

        engine.postMediaEvent(MediaInfoEvent.Rewind(-60_000L, false))
        val shifted = engine.awaitState { it is MediaInfoState.Shifted } as MediaInfoState.Shifted
        assertEquals(-60_000L, shifted.offsetValue)
        assertEquals(-60_000L, engine.getLatestPosition())
        // The listener hears of the shift just after the state changes.
        runBlocking { withTimeout(5_000) { while (listener.rewindPositions.isEmpty()) delay(10) } }
        assertTrue(listener.rewindPositions.last())

        // Past the start of the window the offset stops at the window's length.
        engine.postMediaEvent(MediaInfoEvent.Rewind(-100_000_000L, false))
        val capped = engine.awaitState { it is MediaInfoState.Shifted && it.offsetValue < -60_000L } as MediaInfoState.Shifted
        assertTrue("offset ${capped.offsetValue}", capped.offsetValue in -(dvr + 10)..-(dvr - 10))

        // Forward past live (or within 5 s of it) is live again.
        val liveBefore = listener.liveCount
        engine.postMediaEvent(MediaInfoEvent.Rewind(dvr - 3_000L, false))
        engine.awaitState { it is MediaInfoState.Default }
        assertEquals(null, engine.getOffsetValue())
        assertEquals(null, engine.getLatestPosition())
        runBlocking { withTimeout(5_000) { while (listener.liveCount == liveBefore) delay(10) } }
        assertEquals(liveBefore + 1, listener.liveCount)

        engine.postMediaEvent(MediaInfoEvent.Clear)
        engine.awaitState { it is MediaInfoState.Disable }
    }

    /** A channel's stream loads once its environments are set, though its programmes come again just after (its list's page brings them). */
    @Test
    fun aProgrammeRefreshKeepsTheStreamsLoad() {
        installTestAppConfig("isUseOldRewindLogic" to false, "isRestrictFullLengthRewind" to false)
        val engine = setUpEngine(RecordingListener())
        val loaded = AtomicBoolean()
        engine.postMediaEvent(MediaInfoEvent.UpdateRewindEnvironments(false, "stream", false) { loaded.set(true) })
        runBlocking { withTimeout(5_000) { while (engine.continueUrl != "stream") delay(1) } }
        engine.postMediaEvent(MediaInfoEvent.Setup(channel, null, true))
        runBlocking { withTimeout(5_000) { while (!loaded.get()) delay(10) } }
    }
}
