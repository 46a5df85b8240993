package com.tordanor.android.vod_ui.presentation.stb.movies

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_ui.compose.stb.player.ControllerEventListener
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.vod_ui.presentation.mobile.movies.MovieUiStateFollower
import com.tordanor.android.vod_core.movies.MoviesUseCase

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

    fun onAction(action: Action) {
        useCase.onAction(action)
    }

    override fun onCreateLogic() {
        if (isAlreadyCreateLogicDone) return
        isAlreadyCreateLogicDone = true
        MovieUiStateFollower(useCase).start(viewModelScope) { _movieUiState.value = it }
    }
}
