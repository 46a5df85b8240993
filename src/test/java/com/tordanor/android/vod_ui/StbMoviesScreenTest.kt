package com.tordanor.android.vod_ui

import android.content.Context
import androidx.compose.material.Typography
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.ServerScreenTest
import com.tordanor.android.awaitUntil
import com.tordanor.android.installStbScreenConfig
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieDetailsAction
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.base_ui.compose.stb.popups.StbDialogManagerDialog
import com.tordanor.android.data_db.db.vod.VodDbSourceImpl
import com.tordanor.android.di.SingleViewModelFactory
import com.tordanor.android.repository.vod.SignedInServer
import com.tordanor.android.vod_core.movies.MoviesUseCase
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieListUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieMainUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePreviewUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.StbMoviesViewModel
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.StbMoviesScreen
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.view.KeyEvent as AndroidKeyEvent
import java.lang.reflect.Proxy

/** On the set-top box: the movies screen from its view model over the stub server. */
@RunWith(RobolectricTestRunner::class)
class StbMoviesScreenTest : ServerScreenTest<SignedInServer>({ SignedInServer() }, SignedInServer::close) {
    private lateinit var viewModel: StbMoviesViewModel

    @Before
    fun setUp() {
        viewModel = stbMoviesViewModel(server, store)
        // The frame shows the dialog manager's dialog over the screen.
        compose.setContent {
            CompositionLocalProvider(LocalDialogManager provides DialogManager()) {
                StbMoviesScreen(viewModel)
                StbDialogManagerDialog()
            }
        }
    }

    @Test
    fun theMainRowsShowTheServersMoviesAndOkOpensTheFocusedOnesDetailsWithMoreLikeThis() {
        awaitUntil { shown("Night Train") }

        // An OK before the row takes the focus opens nothing: it is pressed again until the details open.
        press(AndroidKeyEvent.KEYCODE_DPAD_CENTER)
        awaitUntil({ press(AndroidKeyEvent.KEYCODE_DPAD_CENTER) }) { (viewModel.uiState as? MoviePreviewUiState.Content)?.selectedItem?.id == 101 }
        // Below the details, more like this: the other movies of the row it came from (the row
        // shows a moment after the details).
        awaitUntil({ compose.mainClock.advanceTimeBy(200) }) { shown("More like this") && shown("Second Helping") }
    }

    /** A category's subcategory row: its cards are categories, and OK on one opens that subcategory's movies. */
    @Test
    fun aSubcategoryRowShowsItsCategoriesAndOkOpensOne() {
        awaitUntil { shown("Night Train") }
        // Down from the bundles row: All, Action, then Action's subcategory row (Heists).
        repeat(3) { press(AndroidKeyEvent.KEYCODE_DPAD_DOWN) }
        awaitUntil { shown("Heists") }
        press(AndroidKeyEvent.KEYCODE_DPAD_CENTER)
        awaitUntil { (viewModel.uiState as? MovieListUiState.Content)?.selectedSubCategory?.name == "Heists" }
        awaitUntil { shown("Long Shot") && !shown("Night Train") }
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

    @Test
    fun anUnboughtTitlesHowToWatchShowsThePaymentDialog() {
        // The operator's payment link and the account's shop token.
        val system = AppConfigProvider.config.systemProvider
        val payment = Proxy.newProxyInstance(SystemProvider::class.java.classLoader, arrayOf(SystemProvider::class.java)) { _, method, args ->
            if (method.name == "getPaymentLink") "https://pay.example/cart" else method.invoke(system, *(args ?: emptyArray()))
        } as SystemProvider
        installStbScreenConfig("getSystemProvider" to payment, "getShoppingCartToken" to "T1")
        val action = MovieCategory(1, "Action")
        viewModel.onAction(formMovieDetailsAction(ApplicationProvider.getApplicationContext(), NavigationItems.MOVIE_MAIN,
            SourceDataType.DefaultType, Movie(102, "The Vault"), action, action, false))
        awaitUntil { shown("How to watch") }

        // The payment check finds the title still not bought: its payment dialog, which OK closes.
        val message = "This title is not in your subscription"
        awaitUntil({ if (!shown(message)) press(AndroidKeyEvent.KEYCODE_DPAD_CENTER) }) {
            compose.onAllNodesWithText(message, substring = true).fetchSemanticsNodes().isNotEmpty()
        }
        // Beside the message, the payment link with the token as a QR code.
        awaitUntil { compose.onAllNodes(hasContentDescription("https://pay.example/cart?token=T1")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("OK").performClick()
        awaitUntil { compose.onAllNodesWithText(message, substring = true).fetchSemanticsNodes().isEmpty() }
        assertNull(viewModel.linkPlayerItemStateFlow().value)
    }

    /** A title bought since its list came plays once its payment check finds it bought, with no payment dialog. */
    @Test
    fun aTitleBoughtSinceItsListCamePlaysAfterItsPaymentCheck() {
        val action = MovieCategory(1, "Action")
        viewModel.onAction(formMovieDetailsAction(ApplicationProvider.getApplicationContext(), NavigationItems.MOVIE_MAIN,
            SourceDataType.DefaultType, Movie(102, "The Vault"), action, action, false))
        awaitUntil { shown("How to watch") }
        server.server.accounts.first { it.username == "demo" }.buy("movie", 102)

        awaitUntil({ press(AndroidKeyEvent.KEYCODE_DPAD_CENTER) }) {
            viewModel.linkPlayerItemStateFlow().value?.mediaUrl?.playbackUrl?.contains("/media/movie/102/") == true
        }
        assertFalse(compose.onAllNodesWithText("not in your subscription", substring = true).fetchSemanticsNodes().isNotEmpty())
    }
}

/** The STB movies view model over the stub server, signed in on a TV box, once its main rows came. */
internal fun stbMoviesViewModel(server: SignedInServer, store: ViewModelStore): StbMoviesViewModel {
    val context = ApplicationProvider.getApplicationContext<Context>()
    installStbScreenConfig()
    typography = Typography()
    val useCase = MoviesUseCase(server.vodRepository(VodDbSourceImpl(context)), RecordingBrain())
    val viewModel = ViewModelProvider(store, SingleViewModelFactory { StbMoviesViewModel(useCase) })[StbMoviesViewModel::class.java]
    viewModel.onCreateLogic()
    awaitUntil { viewModel.uiState is MovieMainUiState.Content }
    return viewModel
}
