/*
 * Drives StbPlayerStateHandler with a real StbMediaViewModel and a TordanorVideo player under
 * Robolectric. Items pushed into a state flow stand for the item the feature chose, and the
 * handler's errorState, mediaIdChangedFlow, playerState and seek controller are read back. The
 * init block installs config (PIN, default audio language) and wires the view model's player
 * actions to the video through MediaPlayerActionDispatcher before the handler starts, while
 * release disposes the handler and frees the player after each test. Since the handler works on
 * coroutines and the main looper, waitFor idles the looper and polls for up to five seconds. The
 * rewind test builds a second handler around a BaseMediaInfoEngine whose listener records every
 * setup's isRewind flag.
 */
package com.tordanor.media_ui.compose

import android.os.Looper
import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.ui.input.key.KeyEvent
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngineListener
import com.tordanor.android.base_core.domain.media_info.BaseMediaObject
import com.tordanor.android.base_core.domain.media_info.MediaInfoEvent
import com.tordanor.android.base_core.domain.media_info.TimeValue
import com.tordanor.media_core.MediaModel
import com.tordanor.media_ui.compose.stb.seek_bar.seek_bar_controllers.StbSeekStateControllerLive
import java.util.Collections
import androidx.test.core.app.ApplicationProvider
import com.google.android.exoplayer2.C
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_core.domain.media.TrackType
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.media_ui.compose.entity.ErrorState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.players.TordanorVideo
import com.tordanor.media_ui.players.exo.Exo2Player
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerStateHandlerTest {
    /**
     * Null until a test sets an item; the shared handler reads it through playerItems.
     */
    private val items = MutableStateFlow<PlayerItem?>(null)
    private fun playerItems(): StateFlow<PlayerItem?> = items
    /**
     * A separate flow for the live handler, so the shared handler never reacts to the live
     * channel.
     */
    private val liveItems = MutableStateFlow<PlayerItem?>(null)
    private fun livePlayerItems(): StateFlow<PlayerItem?> = liveItems

    private val video = TordanorVideo(ApplicationProvider.getApplicationContext())
    private val viewModel = StbMediaViewModel()
    private val handler: StbPlayerStateHandler

    init {
        // "fr" is the audio language checked later on the player; the subtitle default is null.
        installTestAppConfig("getPinCode" to "1234", "getDefaultAudioLang" to "fr", "getDefaultSubsLang" to null)
        // Resets the lock utility before any PIN is checked against channel 5.
        PinCodeLockedUtils.setDefaultLockedValues()
        // No engine and an empty player reference; the handler gets its own coroutine scope.
        handler = StbPlayerStateHandler(
            null, viewModel, WeakReference<Exo2Player>(null), ::playerItems, {}, CoroutineScope(SupervisorJob()),
            viewModel.mediaController, {}, { _, _, _, _ -> }, {},
        )
        // The listener has to be set before anything plays, or mediaController.play reaches no
        // player.
        viewModel.setDoPlayerActionListener(MediaPlayerActionDispatcher(video, handler))
        // Started only after the dispatcher is wired.
        handler.start()
    }

    @After
    fun release() {
        // The handler is disposed before the player it drives is released.
        handler.dispose()
        video.releasePlayer()
    }

    private fun waitFor(condition: () -> Boolean) {
        // A deadline five seconds from now.
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) {
            // Under Robolectric's paused looper, tasks posted to the main thread run only when the
            // looper is idled.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Checked once more, so a timeout fails with the condition still false.
        assertTrue(condition())
    }

    /**
     * A live channel without a URL; only its lock flag differs between uses.
     */
    private fun channel(isLocked: Boolean) = PlayerItem(
        name = "Channel 5", id = 5, mediaStatisticsType = MediaStatisticsType.TV, isLocked = isLocked, streamType = StreamType.Live,
    )

    @Test
    fun lockedItemAsksForThePinAndTheRightPinLetsItPlay() {
        items.value = channel(isLocked = true)
        // A locked item stops at the Locked error instead of playing.
        waitFor { handler.errorState.value is ErrorState.Locked }
        assertEquals(ErrorState.Locked("Channel 5", 5), handler.errorState.value)

        // The wrong PIN is refused and the configured "1234" opens channel 5.
        assertFalse(PinCodeLockedUtils.isLockedFeatureEnableWithThisPid("0000", 5))
        assertTrue(PinCodeLockedUtils.isLockedFeatureEnableWithThisPid("1234", 5))
        // The feature builds the item again once the PIN opened it.
        items.value = channel(isLocked = !PinCodeLockedUtils.isLockedChannelEnable(5))
        // The opened item goes on to the player.
        waitFor { handler.mediaIdChangedFlow.value?.isLocked == false }
        // Once the opened item plays, the lock error is cleared.
        assertEquals(ErrorState.NoError, handler.errorState.value)
    }

    @Test
    fun itemUrlReachesThePlayerAtItsPositionWithTheTrackDefaults() {
        // The player's position checked below, 5000, is this item's latestPosition, passed to play
        // through startPosition.
        val item = PlayerItem(name = "Movie", id = 7, mediaStatisticsType = MediaStatisticsType.VOD, latestPosition = 5_000L, streamType = StreamType.Vod)
            .apply { linkProvider = "cdn-a" }
        viewModel.mediaController.play(item, "http://localhost/stream/vod/7.m3u8", item.startPosition!!.toInt(), item.mediaAnalyticId.toString(), item.itemType)

        // The exo player has to exist once play returns; the !! calls throw otherwise.
        val exo = video.exo2Player!!.player!!
        assertEquals("http://localhost/stream/vod/7.m3u8", exo.currentMediaItem?.localConfiguration?.uri.toString())
        assertEquals(5_000L, exo.currentPosition)
        // The "fr" audio default from the config becomes the player's preferred audio language.
        assertEquals(listOf("fr"), exo.trackSelectionParameters.preferredAudioLanguages)
        // The link provider passes from the item to the video.
        assertEquals("cdn-a", video.linkProvider)

        // No subtitle track chosen: the player's text tracks are switched off.
        viewModel.mediaController.selectSubtitlesTrack(null)
        assertTrue(C.TRACK_TYPE_TEXT in exo.trackSelectionParameters.disabledTrackTypes)
    }

    /** The stream's audio, subtitle and quality tracks reach the player state the STB settings and track keys read. */
    @Test
    fun streamTracksReachThePlayersTrackLists() {
        // Two audio tracks, one text track and one video track, with indices 0 to 3.
        val audio = listOf(Track(TrackType.AUDIO, 0, 0, "English", "en", true), Track(TrackType.AUDIO, 1, 0, "French", "fr", false))
        val text = Track(TrackType.TEXT, 2, 0, "English", "en", false)
        val video = Track(TrackType.VIDEO, 3, 0, "720p", null, true)
        // One mixed list goes in; the asserts expect it split by type with the order kept.
        viewModel.mediaController.onTracks(audio + text + video)
        assertEquals(audio, handler.playerState.value.audioList?.data)
        assertEquals(listOf(text), handler.playerState.value.subList?.data)
        assertEquals(listOf(video), handler.playerState.value.videoList?.data)
    }

    /** On a live channel the media info can rewind, the rewind key moves back from live and the engine asks for the rewound stream. */
    @Test
    fun rewindKeyOnARewindableLiveChannelAsksForTheRewoundStream() {
        // Installed again for this test, with the rewind-logic switches set to false.
        installTestAppConfig("getPinCode" to "1234", "isUseOldRewindLogic" to false, "isRestrictFullLengthRewind" to false)
        // Synchronized because the listener is called from coroutines outside the test thread.
        val rewinds = Collections.synchronizedList(mutableListOf<Boolean>())
        val engine = BaseMediaInfoEngine(listener = object : BaseMediaInfoEngineListener {
            override suspend fun onSetupMediaEnvironment(
                id: Int?, rewindPosition: Long, isRewind: Boolean, parentName: String, isLocked: Boolean,
                isNeedChangeOutsideStateToLive: Boolean, isBlocked: Boolean, isTrial: Boolean,
            ) {
                rewinds.add(isRewind)
            }

            // Switching back to live is ignored; only setups are recorded.
            override suspend fun onChangeStateToLive() = Unit
        })
        val liveViewModel = StbMediaViewModel()
        // A second view model and handler, disposed at the end of this test because release only
        // disposes the shared handler.
        val live = StbPlayerStateHandler(
            engine, liveViewModel, WeakReference<Exo2Player>(null), ::livePlayerItems, {}, CoroutineScope(SupervisorJob()),
            liveViewModel.mediaController, {}, { _, _, _, _ -> }, {},
        )
        live.start()
        val item = channel(isLocked = false)
        liveItems.value = item
        // The window is passed to BaseMediaObject once as it is and once negated.
        val window = 7_199_000L
        val rewindable = BaseMediaObject(
            TimeValue.Unconfined(window), TimeValue.Unconfined(0L), 5, "Channel 5", false, "", 5, false, MediaStatisticsType.TV, -window, true, false,
        )
        // The engine's collector starts on its own: the setup is sent until its item is the player's.
        waitFor { engine.postMediaEvent(MediaInfoEvent.Setup(rewindable, null, true)); live.mediaObject.value?.id == 5 && live.seekStateController is StbSeekStateControllerLive }
        // Reports the item as playing before the rewind keys are sent.
        live.updateFromMediaModel(MediaModel(MediaModel.PlayerState.PLAYING, item))

        // One press and release of the rewind key.
        live.seekStateController.doRewind(KeyEvent(NativeKeyEvent(NativeKeyEvent.ACTION_DOWN, NativeKeyEvent.KEYCODE_MEDIA_REWIND)))
        live.seekStateController.doRewind(KeyEvent(NativeKeyEvent(NativeKeyEvent.ACTION_UP, NativeKeyEvent.KEYCODE_MEDIA_REWIND)))
        // Waits until a setup arrives with isRewind true.
        waitFor { rewinds.contains(true) }
        // After the rewind the engine's latest position is negative, behind live.
        assertTrue(engine.getLatestPosition()!! < 0L)
        live.dispose()
    }
}
