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
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.player.StbMoviesPlayerScreenExtendedContent
import com.tordanor.media_core.MediaExternalPresenter
import com.tordanor.media_ui.compose.PlayerExtendedState
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J12 on the set-top box: the movie player's extended states (info panel, end of the movie). */
@RunWith(RobolectricTestRunner::class)
class StbMoviesPlayerExtendedContentTest : ServerScreenTest<SignedInServer>({ SignedInServer() }, SignedInServer::close) {
    private lateinit var viewModel: StbMoviesViewModel
    private lateinit var content: StbMoviesPlayerScreenExtendedContent

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        viewModel = stbMoviesViewModel(server, store)
        val action = MovieCategory(1, "Action")
        viewModel.onAction(formMoviePlayAction(context, NavigationItems.MOVIE_MAIN, SourceDataType.DefaultType,
            Movie(101, "Night Train", free = true), action, action, false))
        awaitUntil { viewModel.uiState is MoviePlayerUiState.Content }
        content = StbMoviesPlayerScreenExtendedContent(viewModel::onAction, mutableStateOf(viewModel.uiState as MoviePlayerUiState))
    }

    @Test
    fun theInfoPanelShowsThePlayingMovie() {
        compose.setContent { content(PlayerExtendedState.InfoExtended(null), NoPresenter) }
        awaitUntil { shown("Night Train") }
    }

    @Test
    fun theEndOfTheMovieOpensItsDetails() {
        compose.setContent { content(PlayerExtendedState.Ended, NoPresenter) }
        awaitUntil { (viewModel.uiState as? MoviePreviewUiState.Content)?.selectedItem?.id == 101 }
    }

    private object NoPresenter : MediaExternalPresenter {
        override fun continuePlaying() = Unit
        override fun pausePlaying() = Unit
        override fun seekToPosition(position: Int) = Unit
        override fun selectAudioTrack(track: com.tordanor.android.base_core.domain.media.Track?) = Unit
        override fun selectVideoTrack(track: com.tordanor.android.base_core.domain.media.Track) = Unit
        override fun selectSubtitlesTrack(track: com.tordanor.android.base_core.domain.media.Track?) = Unit
        override fun getCurrentMediaCondition(): com.tordanor.android.base_core.domain.media.MediaDataCondition? = null
    }
}
