/*
 * Favourites movie 106 on the server, builds the set-top-box my list view model over the signed-in
 * home repositories, waits for its content state, then renders the screen and checks where OK
 * leads. The base class gets a factory and a closer for HomeRepositories and hands the instance
 * out as server. The order matters: the favourite is set before onCreateLogic, so the loaded row
 * already holds it, and the config and typography are installed before setContent reads them.
 */
package com.tordanor.android.my_list_ui

import androidx.compose.material.Typography
import com.tordanor.android.RecordingBrain
import com.tordanor.android.ServerScreenTest
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.installStbScreenConfig
import com.tordanor.android.my_list_core.MyListUseCase
import com.tordanor.android.my_list_ui.stb.StbMyListViewModel
import com.tordanor.android.my_list_ui.stb.compose.MyListUiStateMain
import com.tordanor.android.my_list_ui.stb.compose.StbMyListScreen
import com.tordanor.android.repository.main_screen.HomeRepositories
import com.tordanor.android.repository.my_list.MyListRepositoryImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.view.KeyEvent as AndroidKeyEvent

/** On the set-top box: the my list rows on the rows screen, from its view model over the stub server. */
@RunWith(RobolectricTestRunner::class)
class StbMyListScreenTest : ServerScreenTest<HomeRepositories>({ HomeRepositories() }, HomeRepositories::close) {
    @Test
    fun theFavouriteMoviesRowShowsAndOkOpensTheFocusedMoviesDetails() {
        // Done before the view model loads, so the favourite movies row holds exactly movie 106.
        runBlocking { server.vodRepository.updateFavoriteWatchedState(Movie(106), true, null, false) }
        installStbScreenConfig("isMoviesEnable" to true, "isTvShowEnable" to true)
        // The screen's text reads this shared typography value, so it is set to Material defaults
        // before composing.
        typography = Typography()
        // Collects the actions the use case sends, so navigation is checked from the recorded list
        // instead of a real navigator.
        val brain = RecordingBrain()
        val viewModel = StbMyListViewModel(MyListUseCase(brain, MyListRepositoryImpl(server.repository)))
        viewModel.onCreateLogic()
        // Composing only after the Content state means the first frame already has the rows, not a
        // loading state.
        awaitUntil { viewModel.uiState.value is MyListUiStateMain.Content }
        compose.setContent { StbMyListScreen(viewModel) }
        // Waits until the row title is on screen before any key press.
        awaitUntil { shown("Favourite movies") }

        // Presses the D-pad centre key (the box's OK) through awaitUntil until a navigate action
        // is recorded; 106 is the only favourite, so it is the focused item.
        awaitUntil({ press(AndroidKeyEvent.KEYCODE_DPAD_CENTER) }) { brain.actions.any { it is BrainAction.NavigateAction } }
        // Takes the first navigate action in case the press produced more than one.
        val navigation = brain.actions.first { it is BrainAction.NavigateAction } as BrainAction.NavigateAction
        assertEquals(NavigationItems.MOVIE_PREVIEW, navigation.nextScreen)
        // The navigation payload is an UpdateModelState carrying the movie to preview; its id must
        // be the favourited 106.
        assertEquals(106, (navigation.data as MovieAction.UpdateModelState).movie?.id)
    }
}
