/*
 * Tests the set-top-box view model without composing anything: startedViewModel installs the
 * TV-box config, builds StbMainViewModel over the stub server's repositories and waits for
 * Content. One test checks the row order and a row's ids, and that a live event's SelectAction
 * navigates with its prebuilt action unchanged. The other drives the STB click classes directly: a
 * blocked movie shows an ACL popup, and an open one opens the movie preview.
 */
package com.tordanor.android.mainscreen_ui

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.mainscreen_core.MainScreenAction
import com.tordanor.android.mainscreen_core.MainScreenUseCase
import com.tordanor.android.mainscreen_ui.presentation.atb.StbMainViewModel
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.StbMainScreenMovieItemClick
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.StbMainScreenParentOnClickLambda
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiStateMain
import com.tordanor.android.repository.main_screen.HomeRepositories
import com.tordanor.android.tv_core.TvUseCase
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StbMainViewModelTest {
    private val home = HomeRepositories()
    private val brain = RecordingBrain()

    /**
     * Reports a TV box, and every other call through this Proxy throws, equals and hashCode
     * included.
     */
    private val tvBox = Proxy.newProxyInstance(SystemProvider::class.java.classLoader, arrayOf(SystemProvider::class.java)) { _, method, _ ->
        if (method.name == "isDeviceTVBox") true else throw UnsupportedOperationException(method.name)
    } as SystemProvider

    /** The movie and TV show use cases: no row item here acts on them. */
    private val unused = object : BaseUseCase {
        override fun onAction(action: Action) = Unit
        override suspend fun onBrainEvent(event: Event) = Unit
    }

    @After
    fun tearDown() = home.close()

    /** The view model over the stub server's home, started, with its rows in. */
    private fun startedViewModel(): StbMainViewModel {
        // Turns on the TV-box flag plus the movie, recommended and live events rows, all installed
        // before the view model is built.
        installTestAppConfig("isTvBox" to true, "isMoviesEnable" to true, "isRecommendedRowsEnable" to true, "isLiveEventsEnable" to true)
        val viewModel = StbMainViewModel(
            MainScreenUseCase(home.repository, tvBox, brain),
            TvUseCase(brain, ChannelModel(), home.tvRepository),
            unused,
            unused,
            CatchupUseCase(brain, ChannelModel(), home.tvRepository),
        )
        viewModel.onCreateLogic()
        // Returns only once the UI state is Content, so callers can cast it without a check.
        awaitUntil { viewModel.uiState.value is MainScreenUiStateMain.Content }
        return viewModel
    }

    @Test
    fun homeRowsReachTheUiStateInOrderAndARowItemOpensItsDetails() {
        val viewModel = startedViewModel()
        val rows = (viewModel.uiState.value as MainScreenUiStateMain.Content).data
        assertEquals(
            listOf(SourceDataType.BannerType(null), SourceDataType.MovieRecommendedType, SourceDataType.LiveEventsBaseType, SourceDataType.MoviesLastAddedType),
            rows.map { it.type }
        )
        // The live events row keeps the server's order, 3, 1, 2, 4, 5, 6, the same ids the use
        // case test sees.
        assertEquals(listOf(3, 1, 2, 4, 5, 6), rows[2].children!!.map { it.id })

        val liveRow = rows.first { it.type == SourceDataType.LiveEventsBaseType }
        // The first child is cast to LiveEvent, so a row that starts with another type fails the
        // test here.
        val event = liveRow.children!!.first() as LiveEvent
        // The preview action a live event of a home row forms (base_ui's formLiveEventsDetailsAction).
        val action = LiveEventsAction.UpdateModelAction(event, LiveEventsState.Preview(liveRow.type, SearchData(""), LiveEventStatus.LIVE_SOON), NavigationItems.HOME, false)
        // The select action wraps the row type, the event, the prebuilt preview action and the
        // target screen.
        viewModel.onAction(MainScreenAction.SelectAction(liveRow.type, event, action, NavigationItems.LIVE_EVENTS_PREVIEW))
        awaitUntil { brain.actions.any { it is BrainAction.NavigateAction } }
        val navigation = brain.actions.first { it is BrainAction.NavigateAction } as BrainAction.NavigateAction
        assertEquals(NavigationItems.LIVE_EVENTS_PREVIEW, navigation.nextScreen)
        // The navigation data equals the action passed in, so the view model forwards it as given.
        assertEquals(action, navigation.data)
    }

    @Test
    fun aMovieOfAHomeRowOpensItsDetailsThroughTheClickClassesAndABlockedOneShowsThePopup() {
        val viewModel = startedViewModel()
        val rows = (viewModel.uiState.value as MainScreenUiStateMain.Content).data
        val dialogManager = DialogManager()
        // The parent lambda gets the rows, the dialog manager and the view model's onAction, and
        // the movie click wraps it with the application context.
        val onClick = StbMainScreenParentOnClickLambda(ListDto(rows), dialogManager, viewModel::onAction)
        val movieClick = StbMainScreenMovieItemClick(onClick, ApplicationProvider.getApplicationContext<Context>(), 0)
        // Movies come from the last-added row, one of the four rows the other test checks for.
        val row = rows.first { it.type == SourceDataType.MoviesLastAddedType }
        val movies = row.children!!.filterIsInstance<Movie>()

        // Picks a movie that is neither locked nor blocked, so the second click below reaches
        // navigation with no dialog.
        val movie = movies.first { !it.isLocked && !it.isBlockedByAcl }
        // Only the copy is marked blocked, and the original stays open for the second click.
        movieClick(row.type, movie.copy(isBlockedByAcl = true))
        // Read straight after the click with no wait, so the popup is set during the click itself;
        // the cast fails if the dialog is not a PopupDto.
        val popup = dialogManager.dialogDto.value as PopupDto
        assertEquals(movie.name, popup.title)
        // The popup is titled with the movie's name and flagged as an ACL popup.
        assertTrue(popup.isAcl)

        movieClick(row.type, movie)
        awaitUntil { brain.actions.any { it is BrainAction.NavigateAction } }
        val navigation = brain.actions.first { it is BrainAction.NavigateAction } as BrainAction.NavigateAction
        assertEquals(NavigationItems.MOVIE_PREVIEW, navigation.nextScreen)
        // The unblocked movie reaches the brain as a MOVIE_PREVIEW navigation that holds an equal
        // movie.
        assertEquals(movie, (navigation.data as MovieAction.UpdateModelState).movie)
    }
}
