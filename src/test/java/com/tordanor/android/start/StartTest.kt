package com.tordanor.android.start

import android.view.View
import com.tordanor.android.base_core.DateFormatUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.domain.movie.MoviesModel
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.domain.main_frame.AppState
import com.tordanor.android.base_core.domain.main_frame.MainFrameEvent
import com.tordanor.android.base_core.domain.main_frame.NavigationBarItems
import com.tordanor.android.base_ui.main_frame.MainFramePresenterImpl
import com.tordanor.android.base_ui.compose.stb.nav_bar.StbNavBarUiEvent
import com.tordanor.android.base_ui.compose.stb.nav_bar.titleRes
import androidx.lifecycle.viewModelScope
import com.tvalb.android.R
import kotlinx.coroutines.launch
import com.tordanor.android.ui_mobile.MobileSingleActivity
import com.tordanor.android.base_ui.compose.mobile.pipModeState
import com.tordanor.android.ui_stb.mainframe.StbSingleActivity
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import com.tordanor.android.base_core.domain.media.TrackType
import com.tordanor.media_ui.players.exo.Exo2Player
import com.tordanor.android.base_core.domain.media_info.MediaInfoState
import android.app.NotificationManager
import android.content.Context
import android.media.AudioTrack
import com.google.firebase.messaging.RemoteMessage
import com.tordanor.android.push.PushServiceFirebase
import com.tordanor.android.awaitUntil
import android.os.Looper
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.Snapshot
import com.tordanor.media_ui.compose.entity.ErrorState
import org.robolectric.shadows.ShadowChoreographer
import java.util.concurrent.atomic.AtomicBoolean
import com.tordanor.android.ui_stb.mainframe.screensaver.AnyEventListener
import com.tordanor.android.ui_stb.mainframe.screensaver.ScreenSaverTimeCheckingService
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.robolectric.Robolectric
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun tearDown() {
        AppStart.closeAll()
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
        FirebaseRemoteConfig.reset()
    }

    /** A TV box opens the STB frame with the push's extras; the API now points at the server. */
    @Test
    fun tvBoxRoutesToStbWithExtras() {
        val start = AppStart("tv").launch(mapOf("contentType" to "tv_channel", "contentId" to "7"))
        assertTrue(start.main is StbSingleActivity)
        assertEquals("tv_channel", start.forwardIntent.getStringExtra("contentType"))
        assertEquals("7", start.forwardIntent.getStringExtra("contentId"))
        assertEquals(start.server.url, start.app.component.provideApiProvider.get().baseUrl)
    }

    /** A phone opens the mobile frame; signed out, the main frame asks for sign-in, and the PIN signs in to HOME. */
    @Test
    fun phoneRoutesToMobileAndAsksForSignIn() {
        val start = AppStart("phone").launch()
        val activity = start.main as MobileSingleActivity
        val useCase = (activity.viewModel.mainFramePresenter as MainFramePresenterImpl).mainFrameUseCase
        start.idle()
        assertTrue(useCase.mainFrameModel.domainState is AppState.LoginState)
        assertEquals("LOGIN", activity.viewModel.appState.value.route)

        listOf("tap:Sign in with PIN", "tap:PIN code", "text:1234", "tap:OK").forEach { start.step(it) }
        awaitUntil { start.idle(); activity.viewModel.appState.value.route == "HOME" }
    }

    /** On a phone "Forgot password" asks for the e-mail, and the account's e-mail leads to the code sent to it. */
    @Test
    fun phoneForgottenPasswordAsksForTheEmailCode() {
        val start = AppStart("phone").launch()
        listOf("tap:Sign in with username", "tap:Forgot password", "tap:Email", "text:demo@example.com", "tap:Verify and continue")
            .forEach { start.step(it) }
        start.shown("The code expires")
    }

    /** On a phone a wrong password shows the server's error. */
    @Test
    fun phoneWrongPasswordShowsTheServersError() {
        val start = AppStart("phone").launch()
        listOf("tap:Sign in with username", "tap:Username or email", "text:demo", "tap:Password", "text:wrong999", "tap:Submit")
            .forEach { start.step(it) }
        start.shown("Wrong username or password")
    }

    /** Signed in, the STB frame opens HOME with the configured bar, and the server's announcements come. */
    @Test
    fun signedInTvBoxOpensHomeAndGetsAnnouncements() {
        val start = AppStart("tv").signedIn()
        start.launch()
        val activity = start.main as StbSingleActivity
        val useCase = start.app.component.provideMainFramePresenterProvider.get().mainFrameUseCase
        val announcements = runBlocking {
            withTimeout(10_000) {
                useCase.eventFlow.map { it?.event }.filterIsInstance<MainFrameEvent.AnnouncementEvent>().first()
            }
        }
        assertEquals("Welcome", announcements.announcementList.data.announcements!!.first().subject)
        assertEquals("demo", announcements.announcementList.data.tokens!!["username"])
        assertEquals("HOME", activity.viewModel.appState.value.route)
        assertTrue(useCase.mainFrameModel.barItems.isNotEmpty())
        assertEquals(AppConfigProvider.config.isTvEnable(), useCase.mainFrameModel.barItems.any { it.navigationItem == NavigationItems.TV_MAIN_SCREEN })
    }

    /** The PIN sign-in brings the operator's features and the home rows; the STB bar offers the features and each item opens its screen, which the bar marks. */
    @Test
    fun pinSignInOpensEveryBarScreen() {
        val start = pinSignedInTvBox()
        start.screenshot("home")
        val viewModel = (start.main as StbSingleActivity).viewModel
        var marked: NavigationBarItems? = null
        viewModel.viewModelScope.launch { viewModel.barEvents.collect { if (it is StbNavBarUiEvent.Activate) marked = it.item } }
        mapOf("TV" to "TV", "Live events" to "LIVE_EVENTS_MAIN", "Movies" to "VOD", "TV shows" to "TV_SHOW", "Guide" to "EPG",
            "Catch-up" to "CATCH_UP", "My list" to "MY_LIST_MAIN", "Search" to "GLOBAL_SEARCH").forEach { (title, route) ->
            start.shown(title)
            start.step("tap:$title")
            awaitUntil { viewModel.appState.value.route == route && marked?.let { start.app.getString(it.titleRes()) } == title }
            if (route != "GLOBAL_SEARCH") start.step("MENU")
        }
    }

    /**
     * Once the sign-in's announcements close, the bar holds the focus: Right, Right and OK open live
     * events, Down goes to the screen's rows and OK opens the first event's preview, where OK on the paid event offers its popup.
     */
    @Test
    fun dpadLeadsFromTheBarIntoAScreen() {
        val start = pinSignedInTvBox()
        listOf("DPAD_RIGHT", "DPAD_RIGHT", "ENTER").forEach { start.step(it) }
        awaitUntil { (start.main as StbSingleActivity).viewModel.appState.value.route == "LIVE_EVENTS_MAIN" }
        start.shown("Live now")
        start.step("DPAD_DOWN")
        start.step("ENTER")
        start.shown("A quartet plays standards")
        // The paid event's "How to watch" shows the unavailable-content popup.
        listOf("ENTER", "wait:Sorry, channel is unavailable").forEach(start::step)
        start.shown("Sorry, channel is unavailable")
    }

    /** Back on the bar asks whether to exit; Back closes the question and the bar keeps the remote, so Back asks again and Exit closes the app. */
    @Test
    fun backOnTheBarAsksToExitAgainAfterACancel() {
        val start = pinSignedInTvBox()
        listOf("BACK", "wait:Cancel", "BACK").forEach(start::step)
        assertFalse(start.screenTexts().contains("Cancel"))
        start.step("BACK")
        start.shown("Cancel")
        assertTrue(start.screenTexts().contains("Movies You May Like"))
        start.step("ENTER")
        awaitUntil { start.idle(); start.main.isFinishing }
    }

    /** A failed request the use cases hand the main frame opens the error screen, which shows the device's serial number and MAC. */
    @Test
    fun aFailedRequestShowsTheErrorScreenWithTheDevicesIds() {
        val start = pinSignedInTvBox()
        android.provider.Settings.Secure.putString(start.app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4")
        val brain = start.app.component.provideMainFramePresenterProvider.get().mainFrameUseCase
        runBlocking { brain.onAction(BrainAction.ErrorAction(DataResult.error<Any>(internalErrorResult = InternalErrorResult.NETWORK_ERROR))) }
        awaitUntil { start.idle(); (start.main as StbSingleActivity).viewModel.appState.value.route == "ERROR" }
        // The serial number and the MAC both come from the device's id here.
        awaitUntil { start.idle(); "a1b2c3d4" in start.screenTexts() }
    }

    /** The guide from the bar: Down reaches its categories, then its grid; OK offers the programme live (a dialog) and OK plays it. */
    @Test
    fun guideFromTheBarPlaysAProgrammeLive() {
        val start = pinSignedInTvBox()
        repeat(5) { start.step("DPAD_RIGHT") }
        start.step("ENTER")
        start.shown("News 24")
        listOf("DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER").forEach { start.step(it) }
        start.shown("Watch live")
        start.step("DPAD_CENTER")
        val useCase = start.app.component.provideMainFramePresenterProvider.get().mainFrameUseCase
        awaitUntil { useCase.mainFrameModel.domainState.featureConfig?.currentNavigationDestination == NavigationItems.TV_PLAYER }
        // Back from the playing programme: the guide again, with its bar, and its grid holds the remote (Back goes to the bar).
        start.awaitSound()
        start.step("BACK")
        start.shown("Morning Headlines")
        start.shown("My list")
        start.step("BACK")
        start.shown("News 24")
    }

    /** Typed on the search's keyboard with the remote, "har" finds a movie that OK opens; Back returns to the search with its bar; a TV show found opens with its seasons. */
    @Test
    fun tvSearchFromTheBarOpensAResultAndBackReturns() {
        val start = pinSignedInTvBox()
        repeat(8) { start.step("DPAD_RIGHT") }
        start.step("ENTER")
        start.shown("Search")
        // From "1": down to "a", right to "h"; back to "a"; down to "n", right to "r"; down and right to the Search key.
        (listOf("DPAD_DOWN") + List(7) { "DPAD_RIGHT" } + "ENTER" + List(7) { "DPAD_LEFT" } + "ENTER" +
            "DPAD_DOWN" + List(4) { "DPAD_RIGHT" } + listOf("ENTER", "DPAD_DOWN", "DPAD_RIGHT", "ENTER")).forEach { start.step(it) }
        start.shown("Harbour Lights")
        listOf("DPAD_DOWN", "ENTER").forEach { start.step(it) }
        start.shown("A dock worker uncovers a smuggling ring.")
        start.step("BACK")
        start.shown("Search")
        start.shown("My list")
        // "ward" (the keyboard's Search key) finds a TV show, which opens with its seasons.
        (listOf("text:ward") + List(3) { "DPAD_DOWN" } + List(3) { "DPAD_RIGHT" } + listOf("ENTER", "wait:Ward Nine", "DPAD_DOWN", "DPAD_DOWN", "ENTER")).forEach { start.step(it) }
        start.shown("Select season")
    }

    /**
     * Catch-up from the bar: the first archive takes the focus; Down and Right reach the locked Cinema Classic and
     * OK opens its archive, Right its days (OK chooses one; Back and Down lead through the bar back to them), then a
     * programme; OK asks for the PIN in the player, and the account's PIN plays it.
     */
    @Test
    fun catchUpFromTheBarPlaysALockedArchivesProgrammeAfterThePin() {
        val start = pinSignedInTvBox()
        repeat(6) { start.step("DPAD_RIGHT") }
        start.step("ENTER")
        // The archives show (their programmes of today only once one has ended, after midnight not at once).
        start.shown("20 Cinema Classic")
        // The first archive takes the focus once it shows.
        start.idle()
        listOf("DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER").forEach { start.step(it) }
        // The chosen archive shows its days; OK on one shows its programmes. Back opens the bar, Down returns to the days.
        start.idle()
        listOf("DPAD_RIGHT", "DPAD_CENTER", "BACK", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER").forEach { start.step(it) }
        start.shown("Enter the PIN code")
        start.typeAccountPinOnKeypad()
        // The player shows the programme in place of the archives and the PIN.
        awaitUntil { start.idle(); start.screenTexts().none { it == "NEWS" || it.endsWith(" Dec") || it.startsWith("Enter the PIN code") } }
        assertEquals("CATCH_UP", (start.main as StbSingleActivity).viewModel.appState.value.route)
    }

    /** A locked channel from the TV screen asks for the PIN; the account's PIN, typed on the keypad, plays it. */
    @Test
    fun aLockedChannelPlaysAfterTheAccountsPin() {
        val start = pinSignedInTvBox()
        start.step("DPAD_RIGHT")
        start.step("ENTER")
        start.shown("Cinema Classic")
        listOf("DPAD_DOWN", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER").forEach { start.step(it) }
        start.shown("Enter the PIN code")
        start.typeAccountPinOnKeypad()
        awaitUntil { start.idle(); start.screenTexts().let { "Cinema Classic" in it && it.none { t -> t.startsWith("Enter the PIN code") } } }
        assertEquals(7, start.app.component.provideTvUseCaseProvider.get().model.selectedChannelItem?.id)
    }

    /**
     * Back from the TV screen's categories gives the focus back to its first channel; back from a channel's player
     * the focus is on that channel: Right and OK play the geo-blocked one beside it.
     */
    @Test
    fun backFromAChannelsPlayerTheRemoteGoesOnFromIt() {
        val start = pinSignedInTvBox()
        listOf("DPAD_RIGHT", "ENTER", "wait:World Report", "DPAD_DOWN", "DPAD_LEFT", "BACK").forEach(start::step)
        awaitUntil { start.idle(); start.focusedTexts() == listOf("News 24") }
        listOf("DPAD_RIGHT", "DPAD_CENTER").forEach(start::step)
        start.awaitSound()
        start.step("BACK")
        awaitUntil { start.idle(); start.focusedTexts() == listOf("World Report") }
        listOf("DPAD_RIGHT", "DPAD_CENTER").forEach(start::step)
        start.shown("This content is not available in your region")
    }

    /** A number typed with the remote's digits, in the player or over the channel grid, plays its channel. */
    @Test
    fun aTypedChannelNumberPlaysItsChannel() {
        val start = pinSignedInTvBox()
        val model = start.app.component.provideTvUseCaseProvider.get().model
        listOf("DPAD_RIGHT", "ENTER", "wait:World Report", "DPAD_DOWN", "DPAD_CENTER").forEach(start::step)
        start.awaitSound()
        listOf("1", "2").forEach(start::step)
        awaitUntil { start.idle(); model.selectedChannelItem?.id == 6 }
        // Over the grid: 20 is the locked Cinema Classic, which asks for the PIN.
        listOf("BACK", "wait:News 24", "2", "0").forEach(start::step)
        start.shown("Enter the PIN code to watch this content")
        assertTrue("Cinema Classic" in start.screenTexts())
    }

    /** The remote's rewind key on a live channel that can be rewound plays the channel's rewind stream at the offset. */
    @Test
    fun rewindingALiveChannelPlaysItFromTheOffset() {
        val start = pinSignedInTvBox()
        val engine = start.app.component.provideTvUseCaseProvider.get().mediaInfoEngine
        listOf("DPAD_RIGHT", "ENTER", "wait:World Report", "DPAD_DOWN", "DPAD_CENTER").forEach(start::step)
        start.awaitSound()
        assertEquals(false, start.video()?.url?.contains("position="))
        start.step("MEDIA_REWIND")
        awaitUntil { start.idle(); start.video()?.url?.contains("/tv/live/1/index.m3u8?position=") == true }
        assertTrue(engine.mediaInfoState.value is MediaInfoState.Shifted)
        assertEquals(-10_000L, engine.offsetValue)
        start.awaitSound()
    }

    /**
     * A movie from the bar's Movies: OK on a card opens its details and OK plays it; the remote's play/pause key pauses
     * it (its sound stops) and plays it on; fast-forward seeks, and once the app is left the
     * movie keeps its place for its next play; Back leaves the player for the details.
     */
    @Test
    fun aMovieFromTheBarPlaysAndBackReturnsToItsDetails() {
        val start = pinSignedInTvBox()
        listOf("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "ENTER").forEach { start.step(it) }
        start.shown("Night Train")
        listOf("DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER").forEach { start.step(it) }
        start.shown("More like this")
        start.step("DPAD_CENTER")
        val model = start.app.component.provideMoviesUseCaseProvider.get().model
        awaitUntil { start.idle(); model.getMovieGlobalState() is MoviesModel.GlobalMoviesModelState.Player }
        start.awaitSound()
        start.step("MEDIA_PLAY_PAUSE")
        awaitUntil { start.idle(); start.soundTrack?.playState == AudioTrack.PLAYSTATE_PAUSED }
        start.step("MEDIA_PLAY_PAUSE")
        awaitUntil { start.idle(); start.soundTrack?.playState == AudioTrack.PLAYSTATE_PLAYING }
        // Fast-forward seven times (10 s each, more while the keys come fast) seeks past the first minute; leaving the app
        // keeps that place.
        repeat(7) { start.step("MEDIA_FAST_FORWARD") }
        awaitUntil { start.idle(); (start.video()?.exo2Player?.currentPosition ?: 0) >= 70_000 }
        start.mainController.pause().resume()
        start.step("BACK")
        awaitUntil { start.idle(); model.getMovieGlobalState() is MoviesModel.GlobalMoviesModelState.Preview }
        start.shown("More like this")
        // Played again, the movie goes on from there.
        start.step("DPAD_CENTER")
        start.awaitSound()
        assertTrue((start.video()?.exo2Player?.currentPosition ?: 0) >= 70_000)
    }

    /**
     * The remote's audio key (F5) in a movie's player lists its sound's languages, and its subtitle key (F7) its
     * subtitles; the settings' first page leads to its picture's qualities. The chosen ones play.
     */
    @Test
    fun aMoviesSoundAndSubtitlesAreChosenFromThePlayersPages() {
        val start = pinSignedInTvBox()
        listOf("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "ENTER", "wait:Night Train", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER", "wait:More like this", "DPAD_CENTER").forEach(start::step)
        start.awaitSound()
        val language = { type: TrackType -> Exo2Player.tracksOf(start.video()!!.exo2Player!!.player!!.currentTracks).singleOrNull { it.type == type && it.isSelected }?.language }
        assertEquals("en", language(TrackType.AUDIO))
        listOf("F5", "tap:Deutsch").forEach(start::step)
        awaitUntil { start.idle(); language(TrackType.AUDIO) == "de" }
        start.awaitSound()
        assertEquals(null, language(TrackType.TEXT))
        listOf("F7", "tap:English").forEach(start::step)
        awaitUntil { start.idle(); language(TrackType.TEXT) == "en" }
        // The settings' first page lists the picture's qualities too.
        val qualities = { Exo2Player.tracksOf(start.video()!!.exo2Player!!.player!!.currentTracks).filter { it.type == TrackType.VIDEO && it.isSelected }.map { it.name } }
        assertEquals(listOf("720p", "480p"), qualities())
        listOf("F5", "BACK", "tap:Quality", "tap:480p").forEach(start::step)
        awaitUntil { start.idle(); qualities() == listOf("480p") }
    }

    /** A paid movie's "How to watch" waits for its purchase; the server's purchase event reaches the movies, whose open movie is then the account's. */
    @Test
    fun aPurchaseEventFromTheServerReachesTheOpenMovie() {
        val start = pinSignedInTvBox()
        listOf("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "ENTER", "wait:Night Train", "DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER",
            "wait:More like this", "DPAD_CENTER").forEach(start::step)
        start.shown("This title is not in your subscription")
        val model = start.app.component.provideMoviesUseCaseProvider.get().model
        assertNull(model.selectedMovie?.purchaseInfo)
        (java.net.URL(start.server.url + "api/test/purchases").openConnection() as java.net.HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write("""{"username": "demo", "itemId": 102, "type": "VOD_PURCHASE_EVENT"}""".toByteArray()) }
            assertEquals(200, responseCode)
        }
        awaitUntil { start.idle(); model.selectedMovie?.purchaseInfo != null }
        awaitUntil { start.idle(); "How to watch" !in start.screenTexts() }
        start.shown("Play")
        assertTrue(start.screenTexts().none { it.startsWith("This title is not in your subscription") })
    }

    /** A show's purchase event from the server closes the unpaid popup and its details offer play. */
    @Test
    fun aPurchaseEventFromTheServerReachesTheOpenShow() {
        val start = pinSignedInTvBox { it.server.accounts.first { a -> a.username == "demo" }.purchases.clear() }
        listOf("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "ENTER", "wait:Ward Nine", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER",
            "wait:How to watch", "DPAD_CENTER").forEach(start::step)
        start.shown("This title is not in your subscription")
        val model = start.app.component.provideTvShowUseCaseProvider.get().model
        (java.net.URL(start.server.url + "api/test/purchases").openConnection() as java.net.HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write("""{"username": "demo", "itemId": 202, "type": "TV_SHOW_PURCHASE_EVENT", "metadata": {"tvShowId": 202}}""".toByteArray()) }
            assertEquals(200, responseCode)
        }
        awaitUntil { start.idle(); model.selectedTvShowItem?.purchaseInfo != null }
        awaitUntil { start.idle(); "How to watch" !in start.screenTexts() }
        start.shown("Play")
        assertTrue(start.screenTexts().none { it.startsWith("This title is not in your subscription") })
    }

    /**
     * A show's season selection from its details starts on the first season; the remote moves to an episode and OK plays
     * it; its place past the first minute is saved on the server when the app is left.
     */
    @Test
    fun aTvShowsEpisodeIsChosenWithTheRemote() {
        val start = pinSignedInTvBox()
        listOf("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "ENTER").forEach { start.step(it) }
        start.shown("Ward Nine")
        listOf("DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER").forEach { start.step(it) }
        start.shown("Select season")
        listOf("DPAD_RIGHT", "DPAD_CENTER").forEach { start.step(it) }
        start.shown("Night Shift")
        listOf("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_CENTER").forEach { start.step(it) }
        val model = start.app.component.provideTvShowUseCaseProvider.get().model
        awaitUntil { start.idle(); model.tvShowGlobalState is TvShowModel.GlobalTvShowModelState.Player }
        assertEquals("Night Shift", model.selectedEpisodeItem?.name)
        // Fast-forward past the first minute, then leave the app: the server keeps the episode's place.
        start.awaitSound()
        repeat(7) { start.step("MEDIA_FAST_FORWARD") }
        awaitUntil { start.idle(); (start.video()?.exo2Player?.currentPosition ?: 0) >= 70_000 }
        start.mainController.pause().resume()
        val progress = start.server.accounts.first { it.username == "demo" }.progress
        awaitUntil { start.idle(); (progress["episode:${model.selectedEpisodeItem?.id}"] ?: 0) >= 70_000 }
    }

    /** A free live event from the bar plays from its preview, and rewinds; Back returns to the preview, then to the events. */
    @Test
    fun aLiveEventFromTheBarPlaysAndBackStepsBackThroughItsScreens() {
        val start = pinSignedInTvBox()
        listOf("DPAD_RIGHT", "DPAD_RIGHT", "ENTER").forEach { start.step(it) }
        start.shown("Live now")
        listOf("DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER").forEach { start.step(it) }
        start.shown("The full race")
        start.step("DPAD_CENTER")
        val model = start.app.component.provideLiveEventsUseCaseProvider.get().model
        awaitUntil { start.idle(); model.state is LiveEventsState.Player }
        // The marathon can be rewound: the remote's rewind key plays its rewind stream.
        start.awaitSound()
        start.step("MEDIA_REWIND")
        awaitUntil { start.idle(); start.video()?.url?.contains("/media/live-event-rewind/1/") == true }
        start.step("BACK")
        start.shown("The full race")
        assertTrue(model.state is LiveEventsState.Preview)
        start.step("BACK")
        start.shown("Upcoming")
        assertTrue(model.state is LiveEventsState.Main)
    }

    /**
     * A channel bundle from the home rows lists its channels; OK plays one not bought, its hint holds the
     * player's focus, so Back leaves the player for the bundle and Back again returns home.
     */
    @Test
    fun aPaidChannelFromAHomeBundleShowsItsHintAndBackStepsBackHome() {
        val start = pinSignedInTvBox()
        repeat(7) { start.step("DPAD_DOWN") }
        start.step("ENTER")
        start.shown("Sport Two")
        start.step("ENTER")
        val model = start.app.component.provideTvUseCaseProvider.get().model
        awaitUntil { start.idle(); model.globalTvState is TvModel.GlobalTvModelState.PLAYER }
        start.shown("How to watch")
        start.step("BACK")
        awaitUntil { start.idle(); model.globalTvState is TvModel.GlobalTvModelState.LIST }
        start.step("BACK")
        awaitUntil { start.idle(); (start.main as StbSingleActivity).viewModel.appState.value.route == "HOME" }
    }

    /**
     * The settings key opens the settings; by the remote alone OK opens the account, OK its username change,
     * whose saved name the account shows with the frame's notification, then its password change; Down and OK the
     * device information, and
     * Back steps back to the account (the item it left focused) and to the menu.
     */
    @Test
    fun tvSettingsAccountPagesFollowTheRemote() {
        val start = signedInTvBox()
        start.step("F6")
        start.shown("Log out")
        start.step("ENTER")
        start.shown("Change password")
        start.step("ENTER")
        start.shown("Ok")
        listOf("text:X", "DPAD_DOWN", "ENTER").forEach { start.step(it) }
        start.shown("Username changed")
        assertTrue(start.screenTexts().contains("Xdemo"))
        // The password change: each field on the keyboard, the focus on the next one after it, then the change.
        listOf("DPAD_DOWN", "ENTER").forEach { start.step(it) }
        start.shown("Confirm password")
        for (password in listOf("demo1234", "abcd5678", "abcd5678")) listOf("ENTER", "text:$password", "DPAD_DOWN", "ENTER").forEach { start.step(it) }
        start.step("ENTER")
        start.shown("Your password has been changed")
        assertEquals("abcd5678", start.server.accounts.first { it.username == "Xdemo" }.password)
        listOf("DPAD_DOWN", "ENTER").forEach { start.step(it) }
        start.shown("Device ID")
        start.step("BACK")
        start.shown("Change username")
        start.step("BACK")
        start.shown("Log out")
    }

    /** In the settings menu Up steps back up the items, and from the first item it (or Back) leads to the bar, where Back asks to exit. */
    @Test
    fun tvSettingsMenuUpAndBackLeadToTheBar() {
        val start = signedInTvBox()
        listOf("F6", "wait:Log out", "DPAD_DOWN", "DPAD_DOWN", "DPAD_UP", "ENTER").forEach(start::step)
        start.shown("Edit profile")
        val viewModel = (start.main as StbSingleActivity).viewModel
        listOf("BACK", "wait:Log out", "DPAD_UP", "DPAD_UP", "DPAD_RIGHT", "ENTER").forEach(start::step)
        awaitUntil { start.idle(); viewModel.appState.value.route == "TV" }
        listOf("F6", "wait:Log out", "BACK", "BACK").forEach(start::step)
        start.shown("Cancel")
    }

    /** With the operator's account portal configured, the account offers its QR page, which the remote's Back leaves. */
    @Test
    fun tvAccountPortalQrPageIsLeftWithBack() {
        val start = signedInTvBox(remoteConfig = "ACCOUNT_SETTINGS_LINK=https://portal.example/account\n")
        start.step("F6")
        start.shown("Log out")
        start.step("ENTER")
        start.shown("Change password")
        listOf("DPAD_DOWN", "DPAD_DOWN", "ENTER").forEach { start.step(it) }
        start.shown("https://portal.example/account")
        start.step("BACK")
        start.shown("Change username")
        start.step("BACK")
        start.shown("Log out")
    }

    /**
     * A profile renamed by the remote: the settings' profiles, Down to its edit and OK; the name's field takes
     * the typed text, OK on the page saves it on the server and returns to the profiles, and Back to the menu.
     */
    @Test
    fun tvProfileIsRenamedWithTheRemote() {
        val start = signedInTvBox()
        start.step("F6")
        start.shown("Log out")
        listOf("DPAD_DOWN", "ENTER").forEach { start.step(it) }
        start.shown("Edit profile")
        listOf("DPAD_DOWN", "ENTER").forEach { start.step(it) }
        start.shown("Ok")
        listOf("text:X", "DPAD_DOWN", "ENTER").forEach { start.step(it) }
        start.shown("XDemo")
        start.step("BACK")
        start.shown("Log out")
    }

    /** The app settings' Menu position puts the navigation bar along the left side at once, its entries one under another. */
    @Test
    fun tvMenuPositionPutsTheBarOnTheLeft() {
        val start = signedInTvBox()
        listOf("F6", "wait:Log out", "DPAD_DOWN", "DPAD_DOWN", "ENTER", "wait:Menu position", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER",
            "wait:Left", "DPAD_DOWN", "ENTER", "wait:Menu position").forEach(start::step)
        assertTrue(AppConfigProvider.config.isVerticalNavBar())
        val (home, tv) = listOf("Home", "TV").map(start::boundsOf)
        assertTrue("$home above $tv", home.left == tv.left && home.bottom <= tv.top)
    }

    /** The settings' About page leads to the network page, whose diagnostic reaches the server and shows that the connection works. */
    @Test
    fun tvNetworkPageChecksTheServer() {
        val start = signedInTvBox()
        listOf("F6", "wait:Log out", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER", "wait:Device information", "DPAD_DOWN", "ENTER", "wait:Provider").forEach(start::step)
        awaitUntil { start.idle(); start.main.findViewById<View>(R.id.stb_network_diagnostic_successful_settings_description)?.isShown == true }
    }

    /** The settings' Log out page holds the remote: OK on its first button (YES) signs out, Back returns to the menu. */
    @Test
    fun tvLogOutPageSignsOutWithOk() {
        val start = signedInTvBox()
        listOf("F6", "wait:Log out", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER", "wait:YES", "DPAD_CENTER").forEach(start::step)
        start.shown("Sign in with PIN")
    }

    @Test
    fun tvLogOutPageBackReturnsToTheMenu() {
        val start = signedInTvBox()
        listOf("F6", "wait:Log out", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER", "wait:YES", "BACK").forEach(start::step)
        start.shown("Profiles")
    }

    /**
     * A profile made active with the remote (the frame goes home, telling it in its notification) is the one the
     * profiles mark from then on.
     */
    @Test
    fun tvActivatedProfileStaysMarked() {
        val start = signedInTvBox()
        val openProfiles = {
            start.step("F6")
            start.shown("Log out")
            listOf("DPAD_DOWN", "ENTER").forEach { start.step(it) }
            start.shown("Edit profile")
        }
        openProfiles()
        listOf("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER").forEach { start.step(it) }
        // The profiles page marks its active profile with the notification's text too.
        awaitUntil { (start.textCount("Profile is now active") > (if ("Edit profile" in start.screenTexts()) 1 else 0)).also { if (!it) start.idle() } }
        start.shown("Movies You May Like")
        openProfiles()
        val texts = start.screenTexts()
        assertEquals(texts.indexOf("Kids") + 1, texts.indexOf("Profile is now active"))
        assertEquals("12", start.app.component.provideSharedPreferencesProvider.get().getStoredSettingsData().profileId)
    }

    /**
     * A new interface language from the settings is kept on the device and recreates the frame in it, which
     * comes back on the settings with its bar.
     */
    @Test
    fun tvInterfaceLanguageChangeRecreatesTheFrameInIt() {
        val start = signedInTvBox()
        val before = start.main
        start.step("F6")
        start.shown("Log out")
        listOf("DPAD_DOWN", "DPAD_DOWN", "ENTER").forEach { start.step(it) }
        start.shown("Interface language")
        listOf("DPAD_DOWN", "DPAD_DOWN", "ENTER").forEach { start.step(it) }
        start.shown("Français")
        start.step("tap:Français")
        awaitUntil { start.idle(); start.main !== before }
        assertEquals("fr", start.main.resources.configuration.locales[0].language)
        start.shown("Log out")
        start.shown("Guide")
    }

    /** A movie added to the favourites with the remote reaches the analytics endpoint as the account's statistics row. */
    @Test
    fun aFavouriteMovieReachesTheAnalyticsEndpoint() {
        val start = pinSignedInTvBox()
        listOf("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "ENTER", "wait:Night Train", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER",
            "wait:More like this", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER").forEach(start::step)
        val client = start.app.component.provideApiProvider.get().httpClient
        val statistics = { client.newCall(okhttp3.Request.Builder().url(start.server.url + "api/analytics").build()).execute().use { it.body!!.string() } }
        awaitUntil { start.idle(); com.google.gson.Gson().fromJson(statistics(), Array<String>::class.java).any { "'favorite_added','101','MOVIE'" in it } }
    }

    /** Signs in on a TV box with the PIN, as its user does, and closes the announcements with the remote (Left and Right between Dismiss all and Next, OK on Next, OK on the last one's button). */
    private fun pinSignedInTvBox(beforeSignIn: (AppStart) -> Unit = {}): AppStart {
        val start = AppStart("tv").launch()
        beforeSignIn(start)
        listOf("tap:Sign in with PIN", "ENTER", "tap:1", "tap:2", "tap:3", "tap:4", "tap:Ok", "ENTER").forEach {
            if (it.startsWith("tap:")) start.shown(it.removePrefix("tap:"))
            start.step(it)
        }
        start.shown("Dismiss all")
        listOf("DPAD_LEFT", "DPAD_RIGHT", "ENTER").forEach(start::step)
        start.shown("2/2")
        start.step("ENTER")
        start.shown("Movies You May Like")
        assertFalse(start.screenTexts().contains("2/2"))
        return start
    }

    /** A TV box signed in before; its user closes the server's announcements with the remote (Left to Dismiss all, OK). */
    private fun signedInTvBox(remoteConfig: String = ""): AppStart = AppStart("tv").signedIn().launch(remoteConfig = remoteConfig).apply {
        shown("Dismiss all")
        listOf("DPAD_LEFT", "ENTER").forEach(::step)
        shown("Movies You May Like")
        assertFalse(screenTexts().contains("Dismiss all"))
    }

    /** Waits for the player to play: its sound reaches the device. While no player opened a stream, [retap] is tapped again. */
    private fun AppStart.awaitSound(retap: String? = null) {
        val before = soundWrites.get()
        runCatching { awaitUntil(again = { if (retap != null && video()?.url == null) step("tap:$retap") }) { idle(); soundWrites.get() > before } }.onFailure {
            val players = videos().map { "${it.url}: state ${it.exo2Player?.player?.playbackState}, playing ${it.exo2Player?.player?.isPlaying}, error ${it.exo2Player?.player?.playerError}" }
            val tv = app.component.provideTvUseCaseProvider.get().model
            error("No sound from the players $players; " +
                "TV ${tv.globalTvState} on ${tv.selectedChannelItem?.channel?.name}; screen ${screenTexts()}")
        }
    }

    private fun AppStart.shown(text: String) = runCatching { awaitUntil { idle(); screenTexts().any { it.contains(text) } } }
        .getOrElse { throw AssertionError("\"$text\" not shown: ${screenTexts()}", it) }

    /** The account's PIN, 1, 2, 3, 4, on the lock screen's keypad, its first key focused. */
    private fun AppStart.typeAccountPinOnKeypad() =
        listOf("DPAD_CENTER", "DPAD_RIGHT", "DPAD_CENTER", "DPAD_RIGHT", "DPAD_CENTER", "DPAD_RIGHT", "DPAD_CENTER").forEach { step(it) }

    /**
     * On a signed-in TV box the remote's guide key (F2) opens the guide, its settings key (F6) the settings,
     * its movie key (F1) the movies, its TV key the channels and its default channel key (F11) plays a channel.
     * Before the sign-in they open nothing.
     */
    @Test
    fun remoteShortcutKeysOpenScreens() {
        val start = pinSignedInTvBox { signedOut ->
            listOf("F6", "F1").forEach(signedOut::step)
            assertEquals("LOGIN", (signedOut.main as StbSingleActivity).viewModel.appState.value.route)
        }
        val viewModel = (start.main as StbSingleActivity).viewModel
        val useCase = start.app.component.provideMainFramePresenterProvider.get().mainFrameUseCase
        start.step("F2")
        assertEquals("EPG", viewModel.appState.value.route)
        start.step("F6")
        assertEquals("SETTINGS", viewModel.appState.value.route)
        start.step("F1")
        assertEquals("VOD", viewModel.appState.value.route)
        start.step("TV")
        assertEquals("TV", viewModel.appState.value.route)
        awaitUntil(again = { start.step("F11") }) {
            useCase.mainFrameModel.domainState.featureConfig?.currentNavigationDestination == NavigationItems.TV_PLAYER
        }
    }

    /**
     * The idle-time checker tells its listeners (the frame's manager, which shows the warning)
     * once no key came for the screensaver time less the warning minute. This build's flag is off,
     * so the STB frame binds no checker.
     */
    @Test
    fun screensaverCheckerFiresAfterIdleTime() {
        val start = AppStart("tv").launch()
        assertNull((start.main as StbSingleActivity).screenSaverManager!!.anyEventListener)
        val service = Robolectric.buildService(ScreenSaverTimeCheckingService::class.java).create().get()
        var told = 0
        service.addEventListener(object : AnyEventListener {
            override fun onEvent() { told++ }
            override fun askForUnregistering() = false
        })
        service.latestActionTime = System.currentTimeMillis() - 5 * 60_000L
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
        assertEquals(0, told)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertEquals(1, told)
    }

    /**
     * A signed-in phone shows HOME with a bottom bar without the guide items; its items open their
     * screens, the top bar's tabs the group's other screen (a playing channel hides them), and Settings
     * (the bar's last) the settings.
     */
    @Test
    fun signedInPhoneNavigatesWithBottomAndTopBars() {
        val start = AppStart("phone").signedIn().launch()
        val viewModel = (start.main as MobileSingleActivity).viewModel
        assertEquals("HOME", viewModel.appState.value.route)
        val bar = viewModel.barValues.value
        assertTrue(bar.contains(NavigationBarItems.HOME))
        assertTrue(AppConfigProvider.config.isPhone())
        assertTrue(bar.none { it == NavigationBarItems.EPG || it == NavigationBarItems.CATCH_UP })

        start.step("tap:Movies")
        assertEquals("VOD", viewModel.appState.value.route)
        start.step("tap:TV shows")
        assertEquals("TV_SHOW", viewModel.appState.value.route)
        start.step("tap:TV")
        start.step("tap:Live events")
        assertEquals("LIVE_EVENTS_MAIN", viewModel.appState.value.route)
        // A channel plays under no top bar (its tabs would cover the picture).
        listOf("tap:TV", "wait:News 24", "tap:News 24").forEach(start::step)
        awaitUntil { start.idle(); "Live events" !in start.screenTexts() }
        start.step("tap:Settings")
        assertEquals("SETTINGS", viewModel.appState.value.route)
        start.step("wait:Log out")
        assertTrue(start.screenTexts().contains("Log out"))
    }

    /** Turning the phone while a channel plays keeps the frame (it takes the change itself): the channel and its screen stay. */
    @Test
    fun turningThePhoneKeepsThePlayingChannel() {
        val start = AppStart("phone").signedIn().launch()
        listOf("tap:TV", "wait:News 24", "tap:News 24").forEach(start::step)
        start.awaitSound(retap = "News 24")
        val frame = start.main as MobileSingleActivity
        RuntimeEnvironment.setQualifiers("+land")
        start.mainController.configurationChange()
        start.idle()
        assertTrue(start.main === frame && !frame.isDestroyed)
        assertEquals("TV", frame.viewModel.appState.value.route)
        awaitUntil { start.idle(); "News 24" in start.screenTexts() }
    }

    /** A finger on the phone's small player shows its controls; the heart adds the channel to the favourites and takes it off again, and full screen hides the list. */
    @Test
    fun phonePlayersHeartTogglesTheChannelsFavourite() {
        val start = AppStart("phone").signedIn().launch()
        val favourites = start.server.accounts.first { it.username == "demo" }.favoritesOf("channels")
        listOf("tap:TV", "wait:News 24", "tap:News 24").forEach(start::step)
        start.awaitSound(retap = "News 24")
        listOf("touch:180,100", "tap:Favourite").forEach(start::step)
        awaitUntil { start.idle(); 1 in favourites }
        start.step("tap:Favourite")
        awaitUntil { start.idle(); 1 !in favourites }
        start.step("tap:Full screen")
        assertFalse("World Report" in start.screenTexts())
    }

    /** The phone player's pause button pauses a movie and its play button plays on; its forward button seeks 10 s on. */
    @Test
    fun phonePlayersButtonsPauseAndSeekTheMovie() {
        val start = AppStart("phone").signedIn().launch()
        listOf("tap:Movies", "wait:Night Train", "tap:Night Train", "wait:Watch", "tap:Watch").forEach(start::step)
        // The full-screen player opens with its controls shown.
        start.awaitSound()
        start.step("tap:Pause")
        awaitUntil { start.idle(); start.soundTrack?.playState == AudioTrack.PLAYSTATE_PAUSED }
        start.step("tap:Play")
        awaitUntil { start.idle(); start.soundTrack?.playState == AudioTrack.PLAYSTATE_PLAYING }
        start.step("tap:10 seconds forward")
        awaitUntil { start.idle(); (start.video()?.exo2Player?.currentPosition ?: 0) >= 10_000 }
    }

    /** The phone player's PiP button starts the picture-in-picture window; a details screen's play ends it. */
    @Test
    fun phonePlayersPipButtonStartsThePictureInPictureWindow() {
        val start = AppStart("phone").signedIn().launch()
        listOf("tap:TV", "wait:News 24", "tap:News 24").forEach(start::step)
        start.awaitSound(retap = "News 24")
        listOf("touch:180,100", "tap:Picture in picture").forEach(start::step)
        assertEquals(com.tordanor.android.ui_mobile.MobilePipActivity::class.java.name, shadowOf(start.main).nextStartedActivity?.component?.className)
        assertTrue(AppConfigProvider.config.isPipActivityRunning())
        listOf("tap:Search", "tap:Search", "text:night", "ENTER", "wait:Night Train", "tap:Night Train", "wait:Watch", "tap:Watch").forEach(start::step)
        awaitUntil { start.idle(); !AppConfigProvider.config.isPipActivityRunning() }
        assertFalse(pipModeState.value!!.isActive)
    }

    /** On the phone, a my list show (whose episode plays) and search results, a movie and a TV show with its seasons, open their details (the screen's use case gets the item the navigation hands on). */
    @Test
    fun phoneMyListAndSearchItemsOpenTheirDetails() {
        val start = AppStart("phone").signedIn().launch()
        listOf("tap:Settings", "tap:My list", "wait:Ward Nine", "tap:Ward Nine", "wait:Watch").forEach(start::step)
        val tvShows = start.app.component.provideTvShowUseCaseProvider.get()
        assertEquals("Ward Nine", tvShows.model.selectedTvShowItem?.name)
        assertTrue(start.screenTexts().containsAll(listOf("Ward Nine", "Watch")))
        // The details list the first season's episodes; one plays.
        listOf("wait:Admission", "tap:Admission").forEach(start::step)
        awaitUntil { start.idle(); tvShows.model.tvShowGlobalState is TvShowModel.GlobalTvShowModelState.Player && tvShows.model.selectedEpisodeItem?.name == "Admission" }
        start.step("BACK")

        listOf("tap:Search", "tap:Search", "text:night", "ENTER", "wait:Night Train", "tap:Night Train", "wait:Watch").forEach(start::step)
        assertEquals("VOD", (start.main as MobileSingleActivity).viewModel.appState.value.route)
        assertTrue(start.screenTexts().containsAll(listOf("Night Train", "Watch")))
        listOf("BACK", "tap:Search", "tap:Search", "text:harbour", "ENTER", "wait:Harbour Town", "tap:Harbour Town").forEach(start::step)
        start.shown("Season 1")
    }

    /** The TV screen's bundle category lists the channel bundles; one chosen opens its channels, Back returns to the bundles. */
    @Test
    fun tvBundleCategoryOpensABundlesChannels() {
        val start = pinSignedInTvBox()
        listOf("DPAD_RIGHT", "ENTER", "tap:Bundle TV Channels", "tap:Cinema Pack").forEach(start::step)
        start.shown("Night Movies")
        listOf("BACK", "wait:Sports Pack").forEach(start::step)
        assertTrue(start.screenTexts().containsAll(listOf("Sports Pack", "Cinema Pack")))
    }

    /** On the phone: the TV screen's Extras lists the channel bundles, and a bundle its channels. */
    @Test
    fun phoneExtrasListTheChannelBundles() {
        val start = AppStart("phone").signedIn().launch()
        listOf("tap:TV", "tap:Extras").forEach(start::step)
        start.shown("Sports Pack")
        start.step("tap:Cinema Pack")
        start.shown("Night Movies")
    }

    /** On the phone: a paid live event's and a movie or TV show bundle's "How to watch" check the payment and show the subscription popup. */
    @Test
    fun phoneHowToWatchShowsTheSubscriptionPopup() {
        // Without the recommended rows (a remote-config switch) the home's bundles fit the phone's first screen.
        val start = AppStart("phone").signedIn().launch(remoteConfig = "IS_SHOW_RECOMMENDED_ROW=false")
        val popup = "This title is not in your subscription. Buy it on the operator's site to watch it."
        for (item in listOf("Midnight Jazz Session", "Drama Pass", "Heist Night")) {
            listOf("tap:Home", "wait:$item", "tap:$item", "wait:How to watch", "tap:How to watch", "wait:$popup").forEach(start::step)
            assertTrue(item, start.screenTexts().contains(popup))
            start.step("tap:Ok")
        }
    }

    /** The phone's settings show the account (its ids kept from the sign-in), open their About page (the app's logo and version), set the audio language and sign out after the logout dialog. */
    @Test
    fun phoneSettingsShowAboutAndSignOut() {
        val start = AppStart("phone").signedIn().launch()
        // The account page shows the account's ids and subscription that the sign-in gave.
        listOf("tap:Settings", "tap:Account", "wait:Premium").forEach(start::step)
        assertTrue(start.screenTexts().containsAll(listOf("Jun 30, 2027", "Premium")))
        listOf("BACK", "tap:About", "wait:Device information").forEach(start::step)
        assertTrue(start.screenTexts().containsAll(listOf("Device information", "3.11.304")))
        // The app settings' audio language page (a lazy list) sets the language the players start with.
        listOf("BACK", "tap:Settings", "tap:Audio language", "tap:Español", "BACK", "wait:es").forEach(start::step)
        assertEquals("es", AppConfigProvider.config.getDefaultAudioLang())
        listOf("BACK", "wait:Log out", "tap:Log out", "tap:Logout").forEach(start::step)
        awaitUntil { start.idle(); (start.main as MobileSingleActivity).viewModel.appState.value.route == "LOGIN" }
    }

    /**
     * The phone settings' "Scan QR code" opens the QR sign-in scan (its route in the mobile graph) once the camera
     * may be used; Back returns to the settings. (The code it reads is sent as MobileSettingsViewModelTest shows.)
     */
    @Test
    fun phoneSettingsOpenTheQrSignInScan() {
        val start = AppStart("phone").signedIn().launch()
        shadowOf(start.main.application).grantPermissions(android.Manifest.permission.CAMERA)
        addBackCamera(start.main)
        listOf("tap:Settings", "tap:Scan QR code").forEach(start::step)
        start.shown("Point the camera at the QR code on your TV screen")
        assertEquals("SETTINGS_QR_CODE", (start.main as MobileSingleActivity).viewModel.appState.value.route)
        start.step("BACK")
        start.shown("Log out")
    }

    /** A back camera for CameraX: Robolectric's camera manager lists none. */
    private fun addBackCamera(context: Context) {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        val shadow = Shadow.extract<ShadowCameraCharacteristics>(characteristics)
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(0))
        val streams = StreamConfigurationMapBuilder.newBuilder()
        // The HAL's formats: BLOB (JPEG), IMPLEMENTATION_DEFINED (preview), YCbCr 420 (analysis).
        for (format in listOf(0x21, 0x22, 0x23)) for (size in listOf(Size(640, 480), Size(320, 240))) streams.addOutputSize(format, size)
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streams.build())
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
    }

    /**
     * Where the operator allows registration (a feature the sign-in kept), the phone's sign-in offers a new
     * account after a sign-out: its e-mail, username and password, then the code sent to the e-mail sign it in.
     */
    @Test
    fun phoneSignUpAfterASignOutIsConfirmedByTheEmailCode() {
        val start = AppStart("phone").signedIn().launch()
        listOf("tap:Settings", "wait:Log out", "tap:Log out", "tap:Logout", "tap:Create an account", "tap:Email", "text:new@example.com",
            "tap:Username", "text:newbie", "tap:Password", "text:pass1234", "tap:Submit", "wait:The code expires").forEach(start::step)
        val code = com.google.gson.JsonParser.parseString(java.net.URL(start.server.url + "api/test/outbox?to=new%40example.com").readText())
            .asJsonObject["code"].asString
        listOf("tap:Code", "text:$code", "tap:Submit").forEach(start::step)
        awaitUntil { start.idle(); (start.main as MobileSingleActivity).viewModel.appState.value.route == "HOME" }
        assertEquals("newbie", start.server.accounts.last().username)
        // The new account has no first name: the announcements' token for it comes without a value.
        start.shown("New channels were added")
    }

    /**
     * An account the operator lets sign in by phone signs out; its number (pasted) and the code the server sends to it
     * sign in again, once a wrong code's wait is over (its error clears and the code field opens again).
     */
    @Test
    fun phoneSignInByPhoneNumberAfterASignOutOpensHome() {
        val start = AppStart("phone").signedIn("mobile", "mobile4444").launch()
        listOf("tap:Settings", "wait:Log out", "tap:Log out", "tap:Logout", "tap:Sign in with username", "tap:Phone", "wait:Phone number",
            "tap:Phone number", "paste:+10000000004", "tap:Submit", "wait:Code", "tap:Code", "text:000000", "tap:Submit").forEach(start::step)
        start.shown("INVALID_CODE")
        awaitUntil { start.idle(); start.screenTexts().none { it.contains("INVALID_CODE") } }
        val code = com.google.gson.JsonParser.parseString(java.net.URL(start.server.url + "api/test/outbox?to=%2B10000000004").readText())
            .asJsonObject["code"].asString
        listOf("tap:Code", "text:$code", "tap:Submit").forEach(start::step)
        awaitUntil { start.idle(); (start.main as MobileSingleActivity).viewModel.appState.value.route == "HOME" }
    }

    /** Signed in as a guest (the operator's guest mode), a paid title offers to sign in to watch, which leads to the sign-in. */
    @Test
    fun guestIsAskedToSignInToWatch() {
        val start = AppStart("phone").launch()
        listOf("tap:Sign in with username", "tap:Username or email", "text:guest", "tap:Password", "text:guest0000", "tap:Submit",
            "wait:Dismiss all", "tap:Dismiss all", "tap:Search", "tap:Search", "text:ward", "ENTER", "wait:Ward Nine", "tap:Ward Nine",
            "wait:Sign in to watch", "tap:Sign in to watch").forEach(start::step)
        start.shown("Sign in with PIN")
        assertEquals("LOGIN", (start.main as MobileSingleActivity).viewModel.appState.value.route)
    }

    /**
     * A tablet's bar offers the guide; a past programme touched on its grid (drawn, so touched at a point, after a
     * finger's drag back in time) offers it live or from catch-up, which plays it in the catch-up player.
     */
    @Test
    fun tabletGuideOffersATouchedProgrammeLiveOrFromCatchUp() {
        val start = AppStart("tablet").launch()
        listOf("tap:Sign in with PIN", "tap:PIN code", "text:1234", "tap:OK", "wait:Dismiss all", "tap:Dismiss all", "tap:Guide", "wait:News 24")
            .forEach(start::step)
        val channel = start.boundsOf("News 24")
        start.step("drag:${channel.right + 30},${channel.center.y},300")
        start.step("touch:${channel.right.toInt() + 30},${channel.center.y.toInt()}")
        start.shown("Watch live")
        start.step("tap:Watch from catch-up")
        start.awaitSound()
        assertEquals("CATCH_UP", (start.main as MobileSingleActivity).viewModel.appState.value.route)
    }

    /**
     * A tablet's catch-up: an archive, one of its past days and a programme of it plays; Back, and the locked Cinema
     * Classic's programme asks for the PIN (typed into the lock's field) and plays; Back shows the archives again.
     */
    @Test
    fun tabletCatchUpPlaysAnArchivesProgramme() {
        val start = AppStart("tablet").launch()
        val yesterday = DateFormatUtils.formEpgHeaderDateString(start.main, DateFormatUtils.formatMillisToMillisOfStartDay(System.currentTimeMillis() - 86_400_000L))
        // The day's first programme, by its time (as the zone of the JVM's earlier tests shows it).
        val first = { start.screenTexts().first { it.matches(Regex("\\d\\d:\\d\\d - \\d\\d:\\d\\d")) } }
        listOf("tap:Sign in with PIN", "tap:PIN code", "text:1234", "tap:OK", "wait:Dismiss all", "tap:Dismiss all", "tap:Catch-up",
            "tap:World Report", "tap:$yesterday").forEach(start::step)
        start.step("tap:${first()}")
        start.awaitSound()
        listOf("BACK", "tap:Cinema Classic", "tap:$yesterday").forEach(start::step)
        // Right after a played programme the locked one still asks, even when its player starts after the lock.
        start.tapWithFramesHeldUntilLocked(first())
        start.shown("Enter the PIN code")
        listOf("tap:", "text:1234").forEach(start::step)
        start.awaitSound()
        start.step("BACK")
        start.shown(yesterday)
    }

    /**
     * Taps [text] with the screen's frames held (the choreographer paused): a frame at a time, and after each one only what
     * other threads hand the looper, until the player's item is locked. The player's picture, placed in a later frame,
     * starts after the lock, as on a busy device.
     */
    private fun AppStart.tapWithFramesHeldUntilLocked(text: String) {
        val locked = AtomicBoolean()
        val observer = Snapshot.registerApplyObserver { changed, _ -> if (changed.any { (it as? State<*>)?.value is ErrorState.Locked }) locked.set(true) }
        ShadowChoreographer.setPaused(true)
        try {
            tap(text)
            repeat(200) {
                if (locked.get()) return
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14))
                repeat(10) { if (!locked.get()) { Snapshot.sendApplyNotifications(); shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
            }
            error("\"$text\" locked no player: ${screenTexts()}")
        } finally {
            ShadowChoreographer.setPaused(false)
            observer.dispose()
        }
    }

    /** An own push's notification opens the app; the running phone frame (single task) plays the push's channel. */
    @Test
    fun pushNotificationOpensItsChannel() {
        val start = AppStart("phone").signedIn().launch()
        val service = Robolectric.buildService(PushServiceFirebase::class.java).create().get()
        service.onMessageReceived(
            RemoteMessage.Builder("app@fcm").setMessageId("9").addData("title", "Match")
                .addData("contentType", "tv_channel").addData("contentId", "2").build()
        )
        start.idle()
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        start.mainController.newIntent(shadowOf(shadowOf(manager).allNotifications.single().contentIntent).savedIntent)
        val useCase = start.app.component.provideMainFramePresenterProvider.get().mainFrameUseCase
        awaitUntil { start.idle(); useCase.mainFrameModel.domainState.featureConfig?.currentNavigationDestination == NavigationItems.TV_PLAYER }
        assertEquals(2, start.app.component.provideTvUseCaseProvider.get().model.selectedChannelItem?.id)
    }
}
