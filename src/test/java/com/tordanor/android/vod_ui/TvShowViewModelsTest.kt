/*
 * Drives StbTvShowViewModel and MobileTvShowViewModel through a TvShowUseCase built on a fresh
 * SignedInServer's repository, then checks which seasons and episodes reach each view model's
 * environment state flow. setUp makes the server, marks the session valid in the test config and
 * builds the use case before each test, and tearDown closes the server. Both tests go through
 * openShow, which moves the screen from main content to the list and then to the preview of show
 * 201 with UpdateModelAction steps. Each step polls the state for its result before the next is
 * sent, because every load completes asynchronously.
 */
package com.tordanor.android.vod_ui

import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowModel.GlobalTvShowModelState
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.repository.vod.SignedInServer
import com.tordanor.android.vod_core.tv_show.TvShowUseCase
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.MobileTvShowViewModel
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.StbTvShowViewModel
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowListUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowMainUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPreviewUiState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Through both TV show view models: a show chosen from a list brings its seasons, and on the
 * phone a season's episodes, tagged with the show they belong to (the details screen draws only
 * sources whose specialId is the show's id).
 */
@RunWith(RobolectricTestRunner::class)
class TvShowViewModelsTest {
    /**
     * A new server for each test, closed again in tearDown.
     */
    private lateinit var server: SignedInServer
    private lateinit var useCase: TvShowUseCase
    /**
     * Category 21 is passed as both category arguments of every UpdateModelAction that openShow
     * sends.
     */
    private val drama = TvShowCategory(21, "Drama")

    @Before
    fun setUp() {
        server = SignedInServer()
        // The config is installed before the use case is built, so the use case exists only once
        // the session is marked valid.
        installTestAppConfig("isSessionValid" to true)
        useCase = TvShowUseCase(server.vodRepository(), RecordingBrain())
    }

    @After
    fun tearDown() {
        server.close()
    }

    /** Opens the list, then show 201's details, through [onAction]; [state] reads the screen's state. */
    private fun openShow(onAction: (TvShowAction) -> Unit, state: () -> Any?): TvShow {
        // Fixes every UpdateModelAction argument except the new state, the show and the back
        // target; isNeedNavigate is false, so only the model's state changes.
        fun update(newState: GlobalTvShowModelState, show: TvShow?, back: NavigationItems) =
            onAction(TvShowAction.UpdateModelAction(newState, null, show, null, back, false, drama, drama, isNeedNavigate = false))

        // Each step waits for the state the step before it should produce, so an action never
        // arrives at a screen that is still loading.
        awaitUntil { state() is TvShowMainUiState.Content }
        update(GlobalTvShowModelState.List(SourceDataType.DefaultType), null, NavigationItems.TV_SHOW)
        awaitUntil { (state() as? TvShowListUiState.Content)?.pagingSourceItems?.getDataList()?.isNotEmpty() == true }
        // first throws NoSuchElementException if the loaded page holds no show with id 201.
        val show = (state() as TvShowListUiState.Content).pagingSourceItems.getDataList().map { it as TvShow }.first { it.id == 201 }

        // The back target is the list the show was picked from.
        update(GlobalTvShowModelState.Preview(SourceDataType.DefaultType), show, NavigationItems.TV_SHOW_LIST)
        awaitUntil { (state() as? TvShowPreviewUiState.Content)?.selectedItem?.id == 201 }
        // The callers wait for seasons in the environment flow only after this selection has been
        // sent.
        onAction(TvShowAction.SelectTvShowAction(show, true))
        return show
    }

    @Test
    fun onTheBoxAShowsSeasonsReachItsDetailsState() {
        val viewModel = StbTvShowViewModel(useCase)
        viewModel.onCreateLogic()
        // On the box the screen's state is tvShowUiState.
        openShow(viewModel::onAction) { viewModel.tvShowUiState }
        // Seasons load asynchronously after the selection, so the test polls until the list is
        // non-empty.
        awaitUntil { viewModel.linkEnvironmentStateFlow().value?.seasons?.getDataList()?.isNotEmpty() == true }

        val environment = viewModel.linkEnvironmentStateFlow().value!!
        assertTrue(environment.isSeasonsAvailable)
        // Both seasons of show 201, in the order the server returns them.
        assertEquals(listOf(301, 302), environment.seasons!!.getDataList().map { (it as TvShowSeason).id })
    }

    @Test
    fun onThePhoneAShowsSeasonsAndEpisodesLoadForItsDetails() {
        val viewModel = MobileTvShowViewModel(useCase)
        viewModel.onCreateLogic()
        // On the phone the same screen state is read from mobileChannelsStateTvShowsFlow.
        openShow(viewModel::onAction) { viewModel.mobileChannelsStateTvShowsFlow.value }
        // The second season chosen at once, while the details still look for the first season to open on, stays chosen.
        viewModel.onAction(TvShowAction.SelectTvShowSeason(201, TvShowSeason(302, "Season 2")))
        awaitUntil { viewModel.linkEnvironmentStateFlow().value?.seasons?.getDataList()?.isNotEmpty() == true }
        // The seasons carry the show's id, which the details screen compares before drawing them.
        assertEquals(201, viewModel.linkEnvironmentStateFlow().value!!.seasons!!.specialId())
        awaitUntil {
            val episodes = viewModel.linkEnvironmentStateFlow().value?.episodes
            // Episodes for the first season may load first; the "SeasonId" key, stored as the
            // string "302", shows that the loaded list belongs to the chosen season.
            episodes?.getAdditionalKeys()?.get("SeasonId") == "302" && episodes.getDataList().isNotEmpty()
        }
        val episodes = viewModel.linkEnvironmentStateFlow().value!!.episodes!!
        assertEquals(201, episodes.specialId())
        assertEquals(listOf(404, 405), episodes.getDataList().map { (it as TvShowEpisode).id })
        // The use case's model still holds season 302 after the first-season lookup has finished.
        assertEquals(302, useCase.model.selectedSeasonItem?.id)
    }
}
