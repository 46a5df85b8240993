/*
 * Draws the set-top box movie player's extended content and its full screen for a movie already
 * playing, using the real view model over the stub server. setUp waits for the main rows, sends a
 * play action for movie 101 and waits for the player state. It then builds the extended content
 * from that state. Each test draws one extended state, or the full player, and polls the view
 * model's uiState or the composed nodes. A handler with an ExoPlayer-backed player that is never
 * given an item is passed wherever the content needs one.
 */
package com.tordanor.android.vod_ui

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.ServerScreenTest
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMoviePlayAction
import com.tordanor.android.repository.vod.SignedInServer
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePreviewUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.StbMoviesViewModel
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.player.StbMoviesPlayerScreen
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.player.StbMoviesPlayerScreenExtendedContent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.players.exo.Exo2Player
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import com.tordanor.android.base_core.domain.PlayerItem
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.lang.ref.WeakReference
import com.tordanor.media_ui.compose.PlayerExtendedState
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** On the set-top box: the movie player's extended states (info panel, end of the movie) and its favourite button. */
@RunWith(RobolectricTestRunner::class)
class StbMoviesPlayerExtendedContentTest : ServerScreenTest<SignedInServer>({ SignedInServer() }, SignedInServer::close) {
    private lateinit var viewModel: StbMoviesViewModel
    private lateinit var content: StbMoviesPlayerScreenExtendedContent

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Returns only after the view model's main rows have arrived.
        viewModel = stbMoviesViewModel(server, store)
        val action = MovieCategory(1, "Action")
        // A play request for free movie 101, made from the main rows, with Action as both
        // categories.
        viewModel.onAction(formMoviePlayAction(context, NavigationItems.MOVIE_MAIN, SourceDataType.DefaultType,
            Movie(101, "Night Train", free = true), action, action, false))
        awaitUntil { viewModel.uiState is MoviePlayerUiState.Content }
        // The content receives a snapshot of the player state in a mutable state, not a live view
        // of the view model's state.
        content = StbMoviesPlayerScreenExtendedContent(viewModel::onAction, mutableStateOf(viewModel.uiState as MoviePlayerUiState))
    }

    @Test
    fun theInfoPanelShowsThePlayingMovie() {
        val handler = handler()
        // The info panel, with null as its argument, must show the playing movie's title.
        compose.setContent { content(PlayerExtendedState.InfoExtended(null), handler) }
        awaitUntil { shown("Night Train") }
    }

    @Test
    fun theEndOfTheMovieOpensItsDetails() {
        val handler = handler()
        compose.setContent { content(PlayerExtendedState.Ended, handler) }
        // Ending playback moves the view model to the preview of the same movie, id 101.
        awaitUntil { (viewModel.uiState as? MoviePreviewUiState.Content)?.selectedItem?.id == 101 }
    }

    @Test
    fun theFavouriteButtonBesidePlayPauseAddsThePlayingMovie() {
        val playing = viewModel.uiState as MoviePlayerUiState.Content
        // The full player screen, drawn with the player state captured in setUp.
        compose.setContent { StbMoviesPlayerScreen(viewModel::onAction, playing, {}, viewModel::linkPlayerItemStateFlow) }
        // The controls show as the movie's stream comes: play/pause, then the favourite button.
        awaitUntil { compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().size >= 2 }
        // Once at least two clickable nodes exist, the last one is the favourite button beside
        // play/pause.
        compose.onAllNodes(hasClickAction()).onLast().performClick()
        // The playing item is marked as a favourite in the player state.
        awaitUntil { (viewModel.uiState as? MoviePlayerUiState.Content)?.selectedItem?.isFavorite == true }
    }

    // A flow that stays null, given to the handler as its player-item source.
    private val noItem = MutableStateFlow<PlayerItem?>(null)
    private fun noItem(): StateFlow<PlayerItem?> = noItem

    /** The player's handler the content is drawn with (it plays nothing here). */
    private fun handler(): StbPlayerStateHandler {
        // The handler gets the media view model's controller, noItem as its item source, a fresh
        // MainScope and empty callbacks.
        val media = StbMediaViewModel()
        return StbPlayerStateHandler(
            null, media, WeakReference(Exo2Player(ApplicationProvider.getApplicationContext())), ::noItem, {},
            MainScope(), media.mediaController, {}, { _, _, _, _ -> }, {},
        )
    }
}
