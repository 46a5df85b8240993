package com.tordanor.android.vod_ui

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowModel.GlobalTvShowModelState
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.repository.vod.SignedInServer
import com.tordanor.android.vod_core.tv_show.TvShowUseCase
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.StbTvShowViewModel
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J13 through the set-top box's TV show view model: a show chosen from a list brings its seasons. */
@RunWith(RobolectricTestRunner::class)
class StbTvShowViewModelTest {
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
    fun aShowsSeasonsReachItsDetailsState() {
        val viewModel = StbTvShowViewModel(TvShowUseCase(server.vodRepository(), brain))
        lastState = { viewModel.tvShowUiState }
        viewModel.onCreateLogic()
        fun update(state: GlobalTvShowModelState, show: TvShow?, back: NavigationItems) =
            viewModel.onAction(TvShowAction.UpdateModelAction(state, null, show, null, back, false, drama, drama, isNeedNavigate = false))

        waitFor("main rows") { viewModel.tvShowUiState is TvShowMainUiState.Content }
        update(GlobalTvShowModelState.List(SourceDataType.DefaultType), null, NavigationItems.TV_SHOW)
        waitFor("list") { (viewModel.tvShowUiState as? TvShowListUiState.Content)?.pagingSourceItems?.getDataList()?.isNotEmpty() == true }
        val list = viewModel.tvShowUiState as TvShowListUiState.Content
        val show = list.pagingSourceItems.getDataList().map { it as TvShow }.first { it.id == 201 }

        update(GlobalTvShowModelState.Preview(SourceDataType.DefaultType), show, NavigationItems.TV_SHOW_LIST)
        waitFor("details") { (viewModel.tvShowUiState as? TvShowPreviewUiState.Content)?.selectedItem?.id == 201 }
        viewModel.onAction(TvShowAction.SelectTvShowAction(show, true))
        waitFor("seasons") { viewModel.linkEnvironmentStateFlow().value?.seasons?.getDataList()?.isNotEmpty() == true }

        val details = viewModel.tvShowUiState as TvShowPreviewUiState.Content
        assertEquals(201, details.selectedItem?.id)
        val environment = viewModel.linkEnvironmentStateFlow().value!!
        assertTrue(environment.isSeasonsAvailable)
        assertEquals(listOf(301, 302), environment.seasons!!.getDataList().map { (it as TvShowSeason).id })
    }
}
