/*
 * Renders the phone movies screen over the stub server, clicks its nodes and checks the view
 * model's movieUiState. openMovies builds a MoviesUseCase on a DB-backed repository and obtains
 * the view model from the test's store through a single-view-model factory. It then starts the
 * view model's logic and sets the Compose content. Every test calls openMovies first. Each test
 * then polls with awaitUntil, because data arrives from the server asynchronously.
 */
package com.tordanor.android.vod_ui

import com.tordanor.android.installPhoneScreenConfig
import android.content.Context
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.ServerScreenTest
import com.tordanor.android.awaitUntil
import com.tordanor.android.data_db.db.vod.VodDbSourceImpl
import com.tordanor.android.di.SingleViewModelFactory
import com.tordanor.android.repository.vod.SignedInServer
import com.tordanor.android.vod_core.movies.MoviesUseCase
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.MobileMoviesScreenContent
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieListUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePreviewUiState
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** On the phone (route VOD): the movies main rows from the stub server; a movie's card opens its details. */
@RunWith(RobolectricTestRunner::class)
class MobileMoviesScreenTest : ServerScreenTest<SignedInServer>({ SignedInServer() }, SignedInServer::close) {
    private val brain = RecordingBrain()

    // Installs the phone screen config before the use case and screen are built, so both see it.
    private fun openMovies(): MobileMoviesViewModel {
        val context = ApplicationProvider.getApplicationContext<Context>()
        installPhoneScreenConfig()
        val useCase = MoviesUseCase(server.vodRepository(VodDbSourceImpl(context)), brain)
        // Taken from the test's ViewModelStore, so the view model belongs to that store.
        val viewModel = ViewModelProvider(store, SingleViewModelFactory { MobileMoviesViewModel(useCase) })[MobileMoviesViewModel::class.java]
        // Started before the content is set, so the screen observes state that is already loading.
        viewModel.onCreateLogic()
        val media = MobileMediaViewModel()
        // The media view model is supplied through a lambda, and the last callback does nothing.
        compose.setContent { MobileMoviesScreenContent(true, viewModel::onAction, context, viewModel, { media }, {}) }
        return viewModel
    }

    @Test
    fun theMainRowsShowTheServersMoviesAndACardOpensItsDetails() {
        val viewModel = openMovies()

        awaitUntil { shown("Night Train") }
        // A title can match more than one node, so the first is taken; SemanticsActions.OnClick
        // invokes the click handler directly instead of sending a touch gesture.
        compose.onAllNodesWithText("Night Train")[0].assertIsDisplayed().performSemanticsAction(SemanticsActions.OnClick)
        // Done once the preview state holds the clicked movie, id 101.
        awaitUntil { (viewModel.movieUiState as? MoviePreviewUiState.Content)?.selectedItem?.id == 101 }
    }

    /** On the phone: an unbought title's play button checks its payment state and the popup shows the payment message. */
    @Test
    fun anUnboughtTitlesPlayShowsThePaymentPopup() {
        val viewModel = openMovies()

        awaitUntil { shown("The Vault") }
        compose.onAllNodesWithText("The Vault")[0].performSemanticsAction(SemanticsActions.OnClick)
        awaitUntil { (viewModel.movieUiState as? MoviePreviewUiState.Content)?.selectedItem?.id == 102 }
        // The details must show before their "How to watch" button can be clicked.
        awaitUntil { shown("How to watch") }
        compose.onAllNodesWithText("How to watch")[0].performSemanticsAction(SemanticsActions.OnClick)
        // Matches a substring of the payment popup's message.
        awaitUntil { compose.onAllNodesWithText("not in your subscription", substring = true).fetchSemanticsNodes().isNotEmpty() }
    }

    /** A category's subcategory row on the phone: its cards are categories, and one opens that subcategory's movies. */
    @Test
    fun aSubcategoryCardOpensItsMovies() {
        val viewModel = openMovies()

        awaitUntil { shown("Night Train") }
        // Lazy rows compose only what is on screen, so the first scrollable node is scrolled until
        // a "Heists" node exists.
        compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(hasText("Heists"))
        compose.onAllNodesWithText("Heists")[0].performSemanticsAction(SemanticsActions.OnClick)
        // Opening a subcategory card yields a list state whose selectedSubCategory is Heists.
        awaitUntil { (viewModel.movieUiState as? MovieListUiState.Content)?.selectedSubCategory?.name == "Heists" }
    }
}
