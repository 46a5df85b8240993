/*
 * Drives the phone my list screen. The account first gets movie 106 as a favourite. Then
 * MobileMyListViewModel is started over the my list repository and MobileMyListScreen is composed.
 * Once the state is Content, the test clicks the first movie in the first row that holds movies.
 * The recording brain must then see a MOVIE_PREVIEW navigation carrying that same movie.
 */
package com.tordanor.android.my_list_ui

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.material.Typography
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.base_ui.compose.mobile.darkDefaultPalette
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.my_list_core.MyListUseCase
import com.tordanor.android.my_list_ui.mobile.MobileMyListViewModel
import com.tordanor.android.my_list_ui.mobile.compose.MobileMyListScreen
import com.tordanor.android.my_list_ui.stb.compose.MyListUiStateMain
import com.tordanor.android.repository.main_screen.HomeRepositories
import com.tordanor.android.repository.my_list.MyListRepositoryImpl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MobileMyListScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val home = HomeRepositories()
    private val brain = RecordingBrain()

    @After
    fun tearDown() = home.close()

    @Test
    fun theAccountsMoviesShowAndOneOpensItsDetails() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Installs the mobile config plus the flavour colour and app id, before the theme globals
        // and the view model.
        installTestAppConfig(
            "isTvBox" to false, "isMoviesEnable" to true, "isTvShowEnable" to true,
            "getStbFlavourColor" to CurrentStbFlavorColor(context), "getAppId" to "test",
        )
        // The theme globals are set before setContent, as in the main screen phone test.
        dimens = formMobileDimension(1080f, 1f)
        typography = Typography()
        appColors = darkDefaultPalette
        // Done before the view model exists, so the first load already includes the favourite.
        runBlocking { home.vodRepository.updateFavoriteWatchedState(Movie(106), true, null, false) }
        val viewModel = MobileMyListViewModel(MyListUseCase(brain, MyListRepositoryImpl(home.repository)))

        // Started before composing, and the wait below covers the rows arriving after the first
        // frame too.
        viewModel.onCreateLogic()
        compose.setContent { MobileMyListScreen(viewModel) }
        awaitUntil { viewModel.uiState.value is MyListUiStateMain.Content }

        // The first row of movies on screen (favourites, purchases): its first movie opens its details.
        val rows = (viewModel.uiState.value as MyListUiStateMain.Content).data
        // Picks the first row with a Movie among its children, so rows without movies are skipped.
        val movie = rows.first { row -> row.children.orEmpty().any { it is Movie } }.children!!.first { it is Movie }
        // A title can show on more than one node, so only the first enabled one is clicked.
        compose.onAllNodesWithText(movie.name!!).filter(isEnabled()).onFirst().performClick()
        awaitUntil { brain.actions.any { it is BrainAction.NavigateAction } }
        val navigation = brain.actions.first { it is BrainAction.NavigateAction } as BrainAction.NavigateAction
        assertEquals(NavigationItems.MOVIE_PREVIEW, navigation.nextScreen)
        // The movie is compared by equals with the one read from the UI state.
        assertEquals(movie, (navigation.data as MovieAction.UpdateModelState).movie)
    }
}
