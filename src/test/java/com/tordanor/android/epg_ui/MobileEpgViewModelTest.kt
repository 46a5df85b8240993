/*
 * Drives the mobile guide view model against the stub server. A signed-in TV repository and one
 * ChannelModel are shared by the guide and TV use cases. The test waits for the view model's
 * content state to carry a paging source, starts that source by hand and takes its first row. It
 * then sends the row's channel through the TV use case as a URL request, which must appear on the
 * view model's player state as that channel's live playlist. Setup installs the config and starts
 * the server; teardown clears the view model store before stopping the server.
 */
package com.tordanor.android.epg_ui

import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.epg_core.EpgUseCase
import com.tordanor.android.epg_ui.presentation.EpgMainUiState
import com.tordanor.android.epg_ui.presentation.mobile.MobileEpgViewModel
import com.tordanor.android.tv_core.TvUseCase
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.tordanor.android.di.SingleViewModelFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.tordanor.android.repository.tv.signedInTvRepository
import stubs.server.StubServer

/** The mobile guide's view model over the guide and TV use cases and the stub server. */
@RunWith(RobolectricTestRunner::class)
class MobileEpgViewModelTest {
    private lateinit var server: StubServer
    /**
     * Holds the view model built through ViewModelProvider; clearing it in tearDown clears the
     * view model before the server it talks to is stopped.
     */
    private val store = ViewModelStore()


    @Before
    fun setUp() {
        installTestAppConfig("isSessionValid" to true, "isTvBox" to false)
        server = StubServer().start()
    }

    @After
    fun tearDown() {
        store.clear()
        server.stop()
    }

    @Test
    fun theGuideShowsItsChannelsAndAChannelPlaysLive() {
        val repository = signedInTvRepository(server)
        val channels = ChannelModel()
        // The TV use case is kept in a variable because the test acts on it directly later, and
        // the view model is given this same instance, so a request made here shows on the view
        // model's player state.
        val tvUseCase = TvUseCase(RecordingBrain(), channels, repository)
        val viewModel = ViewModelProvider(store, SingleViewModelFactory { MobileEpgViewModel(EpgUseCase(RecordingBrain(), channels, repository), tvUseCase) })[MobileEpgViewModel::class.java]
        viewModel.onCreateLogic()

        awaitUntil { (viewModel.uiState.value as? EpgMainUiState.Content)?.source != null }
        val content = viewModel.uiState.value as EpgMainUiState.Content
        assertEquals(listOf("News", "Sports", "Movies", "Kids"), content.categories.map { it.name })
        val source = content.source!!
        // Loading is started by hand here and the list is polled until its first rows arrive, with
        // no fixed delay.
        source.doInit()
        awaitUntil { source.getDataList().isNotEmpty() }
        val row = source.getDataList().first() as EpgItem

        tvUseCase.onAction(CommonAction.RequestUrlAction(row.tvChannel))
        // For a row whose channel id is 5, the URL must end in /tv/live/5/index.m3u8; the safe
        // calls keep the wait false while the player state or its URL is still null.
        awaitUntil { viewModel.playerItemState.value?.mediaUrl?.playbackUrl?.endsWith("/tv/live/${row.tvChannel.id}/index.m3u8") == true }
    }
}
