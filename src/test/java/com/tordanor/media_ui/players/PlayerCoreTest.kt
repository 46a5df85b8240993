/*
 * Exercises MediaPresenterImpl against a real TordanorVideo without any UI. A listener set in init
 * records every action and maps it onto calls on the video, so OPEN starts the engine and attaches
 * it back to the presenter. One test walks play, pause, seek, continue and stop, reading the
 * engine after each step. The other checks that asking for the current condition from a second
 * thread does not throw.
 */
package com.tordanor.media_ui.players

import androidx.test.core.app.ApplicationProvider
import com.tordanor.media_core.MediaAction
import com.tordanor.media_ui.compose.MediaPlayerAction
import com.tordanor.media_ui.players.exo.Exo2Player
import com.tordanor.media_ui.presenter.MediaPresenterImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class PlayerCoreTest {
    /**
     * Built with the application context; JUnit creates a new test object for each test, so every
     * test gets a fresh video and presenter.
     */
    private val video = TordanorVideo(ApplicationProvider.getApplicationContext())
    private val presenter = MediaPresenterImpl()
    private val sent = mutableListOf<MediaAction>()

    init {
        // Set in init, so it is in place before any test calls the presenter.
        presenter.doPlayerAction = object : MediaPresenterImpl.DoPlayerAction {
            override fun sendPlayerAction(mediaAction: MediaAction) {
                sent.add(mediaAction)
                when (mediaAction.playerAction) {
                    // OPEN passes the action's fields to playUrl and then attaches the new
                    // Exo2Player to the presenter, so exo2Player must be non-null once playUrl
                    // returns.
                    MediaPlayerAction.OPEN -> video.playUrl(
                        mediaAction.url, mediaAction.seekToPosition, mediaAction.mediaId, mediaAction.mediaStatisticsType,
                        mediaAction.drm, mediaAction.playWReady, null, null, mediaAction.analyticsInfo, null,
                    ).also { presenter.attachPlayer(video.exo2Player!!) }
                    MediaPlayerAction.PAUSE -> video.mediaView?.pauseVideo(mediaAction.analyticsInfo)
                    MediaPlayerAction.START -> video.mediaView?.continueVideo()
                    MediaPlayerAction.SEEK_TO_POSITION -> video.mediaView?.seekToPosition(mediaAction.seekToPosition)
                    MediaPlayerAction.STOP -> video.stopVideo(mediaAction.analyticsInfo, false)
                    MediaPlayerAction.RELEASE -> video.releasePlayer()
                    else -> Unit
                }
            }
        }
    }

    /**
     * Releases the engine after each test, including after a failure.
     */
    @After
    fun release() = video.releasePlayer()

    @Test
    fun urlReachesThePlayerAtItsPositionAndActionsFollow() {
        // The call goes through the OPEN branch, so the engine exists as soon as it returns.
        presenter.play(null, "http://localhost/stream/vod/1.m3u8", startPosition = 5_000, mediaId = "1")

        val exo = video.exo2Player!!.player!!
        assertEquals("http://localhost/stream/vod/1.m3u8", exo.currentMediaItem?.localConfiguration?.uri.toString())
        // The 5 000 ms position comes from startPosition, carried in the action's seekToPosition.
        assertEquals(5_000L, exo.currentPosition)
        assertTrue(exo.playWhenReady)
        assertEquals("http://localhost/stream/vod/1.m3u8", video.url)

        presenter.pausePlaying()
        assertFalse(exo.playWhenReady)

        presenter.seekToPosition(42_000)
        assertEquals(42_000L, exo.currentPosition)

        presenter.continuePlaying()
        assertTrue(exo.playWhenReady)
        // continuePlaying's last recorded action is START.
        assertEquals(MediaPlayerAction.START, sent.last().playerAction)

        // After systemStop(true) the video holds no engine and no URL.
        presenter.systemStop(true)
        assertNull(video.exo2Player)
        assertNull(video.url)
    }

    @Test
    fun anotherThreadAsksForTheConditionWithoutTouchingThePlayer() {
        presenter.play(null, "http://localhost/stream/vod/1.m3u8", startPosition = 5_000, mediaId = "1")

        var failure: Throwable? = null
        // runCatching stores an exception from the worker thread, where the runner would not see
        // it, so the main thread can assert on it; join() makes the check wait for the thread to
        // end.
        thread { runCatching { presenter.getCurrentMediaCondition() }.onFailure { failure = it } }.join()
        assertNull(failure)
    }
}
