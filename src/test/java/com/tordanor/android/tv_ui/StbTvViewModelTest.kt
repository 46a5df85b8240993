/*
 * Drives StbTvViewModel with actions and checks its uiState and playerItemState, with no UI
 * composed. setUp installs a TV box config with PIN 1234, starts the stub server and a signed-in
 * repository, and builds the view model through a ViewModelStore. It then waits for the grid's
 * first non-empty channels page. The tests filter by category through a LIST model update, switch
 * channels in the player, and ask for a live rewind. openPlayer moves the view model into the
 * player for one channel and waits for that channel's live URL.
 */
package com.tordanor.android.tv_ui

import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.domain.tv_core.TvPlayerAction
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.repository.tv.repository.TVRepositoryImpl
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.tv_ui.presentation.TvListUiState
import com.tordanor.android.tv_ui.presentation.TvPlayerUiState
import com.tordanor.android.tv_ui.presentation.stb.StbTvViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.tordanor.android.di.SingleViewModelFactory
import com.tordanor.android.tv_ui.presentation.TvMainUiState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.tordanor.android.repository.tv.signedInTvRepository
import stubs.server.StubServer

/** The STB TV screen's view model over the TV use case and the stub server. */
@RunWith(RobolectricTestRunner::class)
class StbTvViewModelTest {
    private lateinit var server: StubServer
    private lateinit var repository: TVRepositoryImpl
    private lateinit var viewModel: StbTvViewModel
    private val store = ViewModelStore()


    @Before
    fun setUp() {
        installTestAppConfig("isSessionValid" to true, "isTvBox" to true, "isEnableNewTvMain" to true, "getPinCode" to "1234")
        server = StubServer().start()
        repository = signedInTvRepository(server)
        val useCase = TvUseCase(RecordingBrain(), ChannelModel(), repository)
        viewModel = ViewModelProvider(store, SingleViewModelFactory { StbTvViewModel(useCase) })[StbTvViewModel::class.java]
        PinCodeLockedUtils.setDefaultLockedValues()
        viewModel.onCreateLogic()
        // The grid's first channels page, as a user sees it before choosing: a page that loads after the player
        // opened sets the media info up again, which drops a URL load still in flight (the engine keeps the latest)
        awaitUntil { (viewModel.uiState.value as? TvMainUiState.ContentGridType)?.pagingSourceChannels?.getDataList()?.isNotEmpty() == true }
    }

    @After
    fun tearDown() {
        // Clears the view model before the server stops, so its cleanup runs while the server is
        // still up.
        store.clear()
        server.stop()
    }

    /**
     * Fails with a NullPointerException if the stub server has no channel with this id.
     */
    private fun channel(id: Int): ChannelItem = runBlocking { repository.getChannelItemById(id)!! }

    /**
     * Null while there is no player item or no URL on it.
     */
    private fun playedUrl(): String? = viewModel.playerItemState.value?.mediaUrl?.playbackUrl

    private fun openPlayer(item: ChannelItem) {
        val player = TvModel.GlobalTvModelState.PLAYER(TvModel.PlayerModState.LIVE, SourceDataType.DefaultType)
        viewModel.onAction(TvAction.UpdateModelAction(player, getAllTvCategory(), item, null, NavigationItems.TV_MAIN_SCREEN, false))
        // Waits for the player state and for a URL built from the item's id; for id 1 the URL must
        // end in /tv/live/1/index.m3u8.
        awaitUntil { viewModel.uiState.value is TvPlayerUiState.UiPlayer && playedUrl()?.endsWith("/tv/live/${item.id}/index.m3u8") == true }
    }

    @Test
    fun aCategoryFiltersTheListAndAChosenChannelPlaysItsUrl() {
        val list = TvModel.GlobalTvModelState.LIST(SourceDataType.DefaultType)
        // LIST state for Sports (id 2) with no channel chosen yet, opened from the TV main screen.
        viewModel.onAction(TvAction.UpdateModelAction(list, TvCategory(2, "Sports"), null, null, NavigationItems.TV_MAIN_SCREEN, false))
        awaitUntil { (viewModel.uiState.value as? TvListUiState.Content)?.selectedCategory?.id == 2 }
        // Read only after the wait has seen Content with category 2 selected.
        val content = viewModel.uiState.value as TvListUiState.Content
        assertEquals(listOf("Sport One", "Sport Two", "Arena Live"), content.pagingSourceChannels.getDataList().map { it.name })

        // Channel 6 comes from the repository, and its URL must end in its own id.
        viewModel.onAction(CommonAction.RequestUrlAction(channel(6)))
        awaitUntil { playedUrl()?.endsWith("/tv/live/6/index.m3u8") == true }
    }

    @Test
    fun inThePlayerSelectingTheNextChannelPlaysItAndALockedOneAsksForThePin() {
        openPlayer(channel(1))
        // Selecting a channel while in the player switches playback straight to it.
        viewModel.onAction(TvAction.SelectChannelAction(channel(2)))
        awaitUntil { playedUrl()?.endsWith("/tv/live/2/index.m3u8") == true }

        viewModel.onAction(TvAction.SelectChannelAction(channel(7)))
        // Waits by analytic id rather than by URL, then checks that channel 7's item is locked.
        awaitUntil { viewModel.playerItemState.value?.mediaAnalyticId == 7 }
        assertTrue(viewModel.playerItemState.value!!.isLocked)
    }

    @Test
    fun aRewindActionReachesTheOffsetState() {
        openPlayer(channel(1))
        // A negative offset with rewind on should yield an item flagged as needing a rewind URL.
        viewModel.onAction(TvPlayerAction.SelectRewindModeAction(true, false, -600_000L))
        awaitUntil { viewModel.playerItemState.value?.isNeedRewindUrl == true }
        assertTrue(viewModel.playerItemState.value!!.offsetValue!! < 0)
        // The rewind URL keeps the live path and adds a position query.
        assertTrue(playedUrl()!!.contains("/tv/live/1/index.m3u8?position="))
    }
}
