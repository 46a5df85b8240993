/*
 * Runs two seek controllers directly on a TestScope with a StandardTestDispatcher, so any seek
 * they schedule runs only when advanceUntilIdle is called. Each controller's seek callback records
 * its arguments in a list. video() builds a playing VideoState from a position, duration, offset
 * and rewind span.
 */
package com.tordanor.media_ui.compose

import androidx.compose.ui.input.key.KeyEvent
import android.view.KeyEvent as NativeKeyEvent
import com.tordanor.media_core.MediaModel
import com.tordanor.media_ui.compose.entity.MobileBarState
import com.tordanor.media_ui.compose.entity.VideoState
import com.tordanor.media_ui.compose.mobile.controllers.seek_bar_controls.SeekStateControllerOnDemand
import com.tordanor.media_ui.compose.stb.seek_bar.seek_bar_controllers.StbSeekStateControllerLive
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceUntilIdle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SeekStateControllersTest {
    /**
     * One scope shared by both tests; nothing in it runs until it is advanced.
     */
    private val scope = TestScope(StandardTestDispatcher())

    /**
     * Only position, duration, offset and rewind vary; the other arguments are fixed for all
     * tests.
     */
    private fun video(position: Long, duration: Long, offset: Long? = null, rewind: Long = 0L) =
        VideoState(duration, position, offset, null, true, true, true, rewind, MediaModel.PlayerState.PLAYING, null, false)

    @Test
    fun mobileBarSeekReachesThePlayerAtTheChosenPosition() {
        val seeks = mutableListOf<Pair<Long?, Boolean>>()
        val controller = SeekStateControllerOnDemand(scope) { offset, isOnDemand -> seeks.add(offset to isOnDemand) }
        // 60 s into a 600 s item, which makes the bar active.
        controller.updateVideoState(video(60_000, 600_000))
        assertTrue(controller.barState.value is MobileBarState.Active)

        // Dragging only moves the bar; letting go seeks to where it was left.
        controller.onSeekProcess(120_000, isChange = true, isFromUser = true)
        // Advancing runs anything scheduled; the drag still seeks nothing.
        scope.advanceUntilIdle()
        assertTrue(seeks.isEmpty())
        controller.onSeekProcess(150_000, isChange = false, isFromUser = true)
        scope.advanceUntilIdle()
        // The release seeks to 150 s with isOnDemand true.
        assertEquals(listOf<Pair<Long?, Boolean>>(150_000L to true), seeks)
    }

    @Test
    fun stbRewindKeysMoveTheLiveOffsetAndSeekAfterRelease() {
        val seeks = mutableListOf<Long>()
        // Records only the delta each seek is given.
        val controller = StbSeekStateControllerLive(scope) { delta, _ -> seeks.add(delta) }
        // An offset of 0 with a 3,600,000 ms rewind span.
        controller.updateVideoState(video(0, 0, offset = 0L, rewind = 3_600_000))

        val down = KeyEvent(NativeKeyEvent(NativeKeyEvent.ACTION_DOWN, NativeKeyEvent.KEYCODE_MEDIA_REWIND))
        val up = KeyEvent(NativeKeyEvent(NativeKeyEvent.ACTION_UP, NativeKeyEvent.KEYCODE_MEDIA_REWIND))
        controller.doRewind(down)
        controller.doRewind(down)
        controller.doRewind(up)
        // The seek is scheduled, not run, so nothing is recorded before the scope advances.
        assertTrue(seeks.isEmpty())
        scope.advanceUntilIdle()
        // Two presses held in one direction: 10 s, then 20 s back.
        assertEquals(listOf(-30_000L), seeks)

        // A position update from the player while the key is down keeps the press.
        seeks.clear()
        // A fresh controller, so no press left in the first one counts here.
        val next = StbSeekStateControllerLive(scope) { delta, _ -> seeks.add(delta) }
        next.updateVideoState(video(0, 0, offset = 0L, rewind = 3_600_000))
        next.doRewind(down)
        // The same state arriving again while the key is held.
        next.updateVideoState(video(0, 0, offset = 0L, rewind = 3_600_000))
        next.doRewind(up)
        scope.advanceUntilIdle()
        // A single press moves back 10 s.
        assertEquals(listOf(-10_000L), seeks)
    }
}
