/*
 * Checks the phone movies view model without any UI, going from its main rows to a category grid.
 * The view model is built directly on a MoviesUseCase and started with onCreateLogic, with
 * Dispatchers.Main redirected to a single-thread executor. awaitState polls the view model's
 * movieUiState until it has the wanted type. Each test gets a fresh server.
 */
package com.tordanor.android.vod_ui

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.movie.MoviesModel
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.data_db.db.vod.VodDbSourceImpl
import com.tordanor.android.repository.vod.SignedInServer
import com.tordanor.android.vod_core.movies.MoviesUseCase
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieListUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieMainUiState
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
import org.robolectric.RuntimeEnvironment

/** Through the phone's movies view model: the main rows, then a category's grid. */
@RunWith(RobolectricTestRunner::class)
class MobileMoviesViewModelTest {
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private lateinit var server: SignedInServer
    /**
     * A brain that ignores every action it is given.
     */
    private val brain = object : MasterBrain {
        override suspend fun onAction(action: BrainAction) = Unit
    }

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

    /**
     * Polls every 50 ms for up to 10 s and returns the state cast to the wanted class. On timeout
     * it throws an AssertionError that names the class and the last state seen, which shows where
     * the flow stopped.
     */
    private fun <T> awaitState(viewModel: MobileMoviesViewModel, of: Class<T>): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            val state = viewModel.movieUiState
            if (of.isInstance(state)) return of.cast(state)
            Thread.sleep(50)
        }
        throw AssertionError("no ${of.simpleName}, last ${viewModel.movieUiState}")
    }

    @Test
    fun theMainRowsShowThenACategoryShowsItsMovies() {
        // The repository is backed by a VodDbSourceImpl on the Robolectric application.
        val viewModel = MobileMoviesViewModel(MoviesUseCase(server.vodRepository(VodDbSourceImpl(RuntimeEnvironment.getApplication())), brain))
        viewModel.onCreateLogic()

        val mainState = awaitState(viewModel, MovieMainUiState.Content::class.java)
        assertTrue(mainState.state is MoviesModel.GlobalMoviesModelState.Main)

        val action = MovieCategory(1, "Action")
        // A List state with the default source type and two empty strings.
        val list = MoviesModel.GlobalMoviesModelState.List(SourceDataType.DefaultType, "", "")
        // Opens the Action category, passed as both category arguments, with MOVIE_MAIN as the
        // back target and no navigation.
        viewModel.onAction(MovieAction.UpdateModelState(list, action, action, null, NavigationItems.MOVIE_MAIN, false, isNeedNavigate = false))
        val grid = awaitState(viewModel, MovieListUiState.Content::class.java)
        val end = System.currentTimeMillis() + 10_000
        // The grid state can arrive before its items do, so this waits up to 10 s for the list to
        // fill; if it stays empty, the next assert fails on an empty list.
        while (grid.pagingSourceItems.getDataList().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
        // The server's Action movies, in order.
        assertEquals(listOf(101, 102, 103, 104), grid.pagingSourceItems.getDataList().map { (it as Movie).id })
    }
}
