package com.tordanor.android.vod_ui

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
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
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowListUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowMainUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPreviewUiState
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J13 on the phone: a show's seasons, then a season's episodes, reach the details screen's state,
 * tagged with the show they belong to (the details screen draws only sources whose specialId is
 * the show's id).
 */
@RunWith(RobolectricTestRunner::class)
class MobileTvShowViewModelTest {
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private lateinit var server: SignedInServer
    private val brain = object : MasterBrain {
        override suspend fun onAction(action: BrainAction) = Unit
    }
    private val drama = TvShowCategory(21, "Drama")

    @Before
    fun setUp() {
        Dispatchers.setMain(main)
        server = SignedInServer()
        installTestAppConfig("isSessionValid" to true)
    }

    @After
    fun tearDown() {
        server.close()
        Dispatchers.resetMain()
        main.close()
    }

    private var lastState: () -> Any? = { null }

    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("no $what, last ${lastState()}")
            Thread.sleep(50)
        }
    }

    @Test
    fun aShowsSeasonsAndEpisodesLoadForItsDetails() {
        val viewModel = MobileTvShowViewModel(TvShowUseCase(server.vodRepository(), brain))
        val state = viewModel.mobileChannelsStateTvShowsFlow
        lastState = { state.value }
        viewModel.onCreateLogic()
        fun update(newState: GlobalTvShowModelState, show: TvShow?, back: NavigationItems) =
            viewModel.onAction(TvShowAction.UpdateModelAction(newState, null, show, null, back, false, drama, drama, isNeedNavigate = false))

        waitFor("main rows") { state.value is TvShowMainUiState.Content }
        update(GlobalTvShowModelState.List(SourceDataType.DefaultType), null, NavigationItems.TV_SHOW)
        waitFor("list") { (state.value as? TvShowListUiState.Content)?.pagingSourceItems?.getDataList()?.isNotEmpty() == true }
        val show = (state.value as TvShowListUiState.Content).pagingSourceItems.getDataList().map { it as TvShow }.first { it.id == 201 }

        update(GlobalTvShowModelState.Preview(SourceDataType.DefaultType), show, NavigationItems.TV_SHOW_LIST)
        waitFor("details") { (state.value as? TvShowPreviewUiState.Content)?.selectedItem?.id == 201 }
        viewModel.onAction(TvShowAction.SelectTvShowAction(show, true))
        waitFor("seasons") { viewModel.linkEnvironmentStateFlow().value?.seasons?.getDataList()?.isNotEmpty() == true }
        val seasons = viewModel.linkEnvironmentStateFlow().value!!.seasons!!
        assertEquals(201, seasons.specialId())

        val second = seasons.getDataList().map { it as TvShowSeason }.first { it.id == 302 }
        viewModel.onAction(TvShowAction.SelectTvShowSeason(201, second))
        waitFor("episodes") { viewModel.linkEnvironmentStateFlow().value?.episodes?.getAdditionalKeys()?.get("SeasonId") == "302" && viewModel.linkEnvironmentStateFlow().value?.episodes?.getDataList()?.isNotEmpty() == true }
        val episodes = viewModel.linkEnvironmentStateFlow().value!!.episodes!!
        assertEquals(201, episodes.specialId())
        assertEquals(listOf(404, 405), episodes.getDataList().map { (it as TvShowEpisode).id })
    }
}
