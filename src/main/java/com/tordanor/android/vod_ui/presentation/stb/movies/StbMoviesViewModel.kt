package com.tordanor.android.vod_ui.presentation.stb.movies

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_ui.compose.stb.player.ControllerEventListener
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.vod_ui.presentation.mobile.movies.MovieUiStateFollower
import com.tordanor.android.vod_core.movies.MoviesUseCase
import kotlinx.coroutines.flow.StateFlow

/**
 * The movie screens' state for set-top boxes, built as on the phone (MovieUiStateFollower); the player
 * screens hand it their controls' listeners.
 */
class StbMoviesViewModel(val useCase: MoviesUseCase) : StbBaseViewModel() {

    private val _movieUiState = mutableStateOf<Any>(MovieMainUiState.UiMainLoading)

    /** One of MovieMainUiState, MovieCategoryContentUiState, MovieListUiState, MoviePreviewUiState, MoviePlayerUiState. */
    val uiState: Any
        get() = _movieUiState.value

    /** The movie player's controls, set by its screen. */
    var controllerEventListener: ControllerEventListener? = null

    /** The trailer player's controls, set by its screen. */
    var trailerControllerEventListener: ControllerEventListener? = null

    private val follower = MovieUiStateFollower(useCase)

    /** The stream the player screens play (the movie's or its trailer's). */
    fun linkPlayerItemStateFlow(): StateFlow<PlayerItem?> = follower.playerItemState

    fun onAction(action: Action) {
        useCase.onAction(action)
    }

    /** A confirmation in the unavailable-content popup unsubscribes the current player. */
    @Suppress("UNUSED_PARAMETER")
    fun onUnAvailableContentDialogDismiss(isConfirmed: Boolean) {
        onAction(MovieAction.UnsubscribeCurrentPlayer)
    }

    override fun onCreateLogic() {
        if (isAlreadyCreateLogicDone) return
        isAlreadyCreateLogicDone = true
        follower.start(viewModelScope) { _movieUiState.value = it }
    }
}
