package com.tordanor.android.vod_ui.presentation.stb.movies

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.stb.player.ControllerEventListener
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.vod_ui.presentation.mobile.movies.formUiState
import com.tordanor.android.vod_core.movies.MoviesUseCase
import com.tordanor.android.vod_core.movies.entity.MovieEvent
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.entity.generateMovieUiModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The movie screens' state for set-top boxes, built as on the phone (formUiState); the player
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

    private val mutex = Mutex()
    private var expectedPagingKey: Map<String, String> = emptyMap()
    private var categorySource: PagingSource<*>? = null
    private var itemsSource: PagingSource<*>? = null
    private var oldSelectedMovie: Movie? = null
    private var playerItem: PlayerItem? = null

    fun onAction(action: Action) {
        useCase.onAction(action)
    }

    override fun onCreateLogic() {
        if (isAlreadyCreateLogicDone) return
        isAlreadyCreateLogicDone = true
        viewModelScope.launch {
            useCase.eventFlow.collect { onEvent(it) }
        }
        viewModelScope.launch {
            useCase.getPagingSourceFlow().collect { source ->
                mutex.withLock {
                    when (source.getIdentityKey()) {
                        expectedPagingKey["2"] -> categorySource = source
                        expectedPagingKey["1"] -> itemsSource = source
                    }
                }
                publish()
            }
        }
        useCase.onAction(MovieAction.InitialAction(null))
    }

    private suspend fun onEvent(event: BaseEvent) {
        mutex.withLock {
            when (event) {
                is MovieEvent.StartEvent -> {
                    expectedPagingKey = event.paging.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
                    playerItem = null
                }
                is MovieEvent.RefreshSelectMovieEvent -> {
                    oldSelectedMovie = event.oldMovie
                    event.playerItem?.let { playerItem = it }
                }
                is CommonEvent.VideoEvent -> playerItem = event.playerItem
                else -> return
            }
        }
        publish()
    }

    private suspend fun publish() {
        val uiModel = mutex.withLock {
            generateMovieUiModel(useCase.model, playerItem, categorySource, itemsSource, oldSelectedMovie, expectedPagingKey)
        }
        _movieUiState.value = formUiState(uiModel, useCase.model.getIsTrailerActive())
    }
}
