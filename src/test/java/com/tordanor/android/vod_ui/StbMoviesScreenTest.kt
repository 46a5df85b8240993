package com.tordanor.android.vod_ui

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.material.Typography
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyPress
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieDetailsAction
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.data_db.db.vod.VodDbSourceImpl
import com.tordanor.android.di.SingleViewModelFactory
import com.tordanor.android.repository.vod.SignedInServer
import com.tordanor.android.vod_core.movies.MoviesUseCase
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieMainUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePreviewUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.StbMoviesViewModel
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.StbMoviesScreen
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.view.KeyEvent as AndroidKeyEvent

/** J12 on the set-top box: the movies screen from its view model over the stub server. */
@RunWith(RobolectricTestRunner::class)
class StbMoviesScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private lateinit var server: SignedInServer
    private lateinit var viewModel: StbMoviesViewModel
    private val store = ViewModelStore()

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        installTestAppConfig("isSessionValid" to true, "isTvBox" to true, "isVerticalNavBar" to false,
            "getStbFlavourColor" to CurrentStbFlavorColor(context))
        dimens = formMobileDimension(1920f, 1f)
        typography = Typography()
        server = SignedInServer()
        val useCase = MoviesUseCase(server.vodRepository(VodDbSourceImpl(context)), RecordingBrain())
        viewModel = ViewModelProvider(store, SingleViewModelFactory { StbMoviesViewModel(useCase) })[StbMoviesViewModel::class.java]
        viewModel.onCreateLogic()
        awaitUntil { viewModel.uiState is MovieMainUiState.Content }
        compose.setContent { StbMoviesScreen(viewModel) }
    }

    @After
    fun tearDown() {
        store.clear()
        server.close()
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun press(code: Int) {
        compose.onRoot().performKeyPress(KeyEvent(AndroidKeyEvent(AndroidKeyEvent.ACTION_DOWN, code)))
        compose.onRoot().performKeyPress(KeyEvent(AndroidKeyEvent(AndroidKeyEvent.ACTION_UP, code)))
        compose.waitForIdle()
    }

    @Test
    fun theMainRowsShowTheServersMoviesAndOkOpensTheFocusedOnesDetails() {
        awaitUntil { shown("Night Train") }

        press(AndroidKeyEvent.KEYCODE_DPAD_CENTER)
        awaitUntil { (viewModel.uiState as? MoviePreviewUiState.Content)?.selectedItem?.id == 101 }
    }

    @Test
    fun theDetailsShowTheTitleAndPlayAsksForTheStream() {
        val action = MovieCategory(1, "Action")
        viewModel.onAction(formMovieDetailsAction(ApplicationProvider.getApplicationContext(), NavigationItems.MOVIE_MAIN,
            SourceDataType.DefaultType, Movie(101, "Night Train", free = true), action, action, false))
        awaitUntil { viewModel.uiState is MoviePreviewUiState.Content && shown("Night Train") }

        // The buttons take the fake focus a moment after the details show, and a click before
        // that reaches no button: OK is pressed again until the stream is asked for.
        press(AndroidKeyEvent.KEYCODE_DPAD_CENTER)
        awaitUntil({ press(AndroidKeyEvent.KEYCODE_DPAD_CENTER) }) {
            viewModel.linkPlayerItemStateFlow().value?.mediaUrl?.playbackUrl?.contains("/media/movie/101/") == true
        }
    }
}
