package com.tordanor.android.vod_ui.presentation.mobile.movies

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.domain.movie.MoviesModel.GlobalMoviesModelState
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import com.tordanor.android.vod_core.movies.MoviesUseCase
import com.tordanor.android.vod_core.movies.entity.MovieEvent
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieCategoryContentUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieListUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieMainUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePreviewUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.entity.MovieUiModel
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.entity.generateMovieUiModel
import com.tordanor.android.vod_ui.presentation.stb.movies.unpaidPaymentChecks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The movie screens' state for the phone: the use case's start event names the paging sources the
 * screen shows; the sources, the chosen movie and the stream to play make up its UI state.
 */
class MobileMoviesViewModel(val useCase: MoviesUseCase) : MobileBaseViewModel() {

    private val _movieUiState = mutableStateOf<Any>(MovieMainUiState.UiMainLoading)

    /** One of MovieMainUiState, MovieCategoryContentUiState, MovieListUiState, MoviePreviewUiState, MoviePlayerUiState. */
    val movieUiState: Any
        get() = _movieUiState.value

    private val follower = MovieUiStateFollower(useCase)

    fun onAction(action: Action) {
        useCase.onAction(action)
    }

    /** The stream (movie or trailer) to play. */
    fun linkPlayerItemStateFlow(): StateFlow<PlayerItem?> = follower.playerItemState

    /** Payment checks whose movie is still not paid, which the screen answers with a popup; a paid one plays. */
    fun linkSpecialEventSharedFlow(): Flow<CommonEvent.RefreshPaymentStateEvent> = useCase.eventFlow.unpaidPaymentChecks()

    /** The list the player steps through (next, previous) is the movies use case's. */
    fun getMediaListPresenter(): MoviesUseCase = useCase

    override fun onCreateLogic() {
        if (isAlreadyCreateLogicDone) return
        isAlreadyCreateLogicDone = true
        follower.start(viewModelScope) { _movieUiState.value = it }
    }
}

/**
 * Follows a movies use case for a screen: its start event names the paging sources the screen
 * shows; the sources, the chosen movie and the stream to play make up the UI state it hands on.
 */
internal class MovieUiStateFollower(private val useCase: MoviesUseCase) {
    /** The stream to play (movie or trailer), for the player screens. */
    val playerItemState = MutableStateFlow<PlayerItem?>(null)
    private lateinit var onState: (Any) -> Unit
    private val mutex = Mutex()
    private var expectedPagingKey: Map<String, String> = emptyMap()
    private var categorySource: PagingSource<*>? = null
    private var itemsSource: PagingSource<*>? = null
    private var oldSelectedMovie: Movie? = null
    private var playerItem: PlayerItem? = null

    fun start(scope: CoroutineScope, onState: (Any) -> Unit) {
        this.onState = onState
        scope.launch {
            useCase.eventFlow.collect { onEvent(it) }
        }
        scope.launch {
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
                is CommonEvent.RefreshPaymentStateEvent -> if (!event.isSseEvent) return
                else -> return
            }
        }
        // The server's purchase notice patches the shown movie in place: the screen shows its
        // loading state for a moment and is then drawn again with the purchase.
        if (event is CommonEvent.RefreshPaymentStateEvent) {
            val isPlayer = useCase.model.getMovieGlobalState() is GlobalMoviesModelState.Player
            onState(if (isPlayer) MoviePlayerUiState.UiPlayerLoading else MoviePreviewUiState.Loading)
            delay(300)
        }
        playerItemState.value = playerItem
        publish()
    }

    private suspend fun publish() {
        val uiModel = mutex.withLock {
            generateMovieUiModel(useCase.model, playerItem, categorySource, itemsSource, oldSelectedMovie, expectedPagingKey)
        }
        onState(formUiState(uiModel, useCase.model.getIsTrailerActive()))
    }
}

/** The screen's state for a model: loading until its paging source has come, empty when it holds nothing. */
internal fun formUiState(uiModel: MovieUiModel, isTrailerActive: Boolean): Any {
    val categories = uiModel.pagingSourceCategory
    val items = uiModel.pagingSourceItems
    return when (val state = uiModel.state) {
        is GlobalMoviesModelState.Main -> when {
            categories == null -> MovieMainUiState.UiMainLoading
            categories.isEmpty -> MovieMainUiState.UiMainEmpty
            else -> MovieMainUiState.Content(categories, state, uiModel.selectedItem, uiModel.selectedMainCategory, uiModel.selectedSubCategory)
        }
        is GlobalMoviesModelState.CategoryContent -> when {
            categories == null -> MovieCategoryContentUiState.Loading(uiModel.selectedMainCategory)
            categories.isEmpty -> MovieCategoryContentUiState.Empty
            else -> MovieCategoryContentUiState.Content(categories, state, uiModel.selectedItem, uiModel.selectedMainCategory, uiModel.selectedSubCategory)
        }
        is GlobalMoviesModelState.Preview -> when {
            items == null -> MoviePreviewUiState.Loading
            items.isEmpty -> MoviePreviewUiState.Empty
            else -> MoviePreviewUiState.Content(items, state, uiModel.selectedItem, uiModel.oldSelectedMovie, uiModel.selectedMainCategory, uiModel.selectedSubCategory)
        }
        is GlobalMoviesModelState.Player -> {
            val selected = uiModel.selectedItem
            when {
                isTrailerActive && selected != null -> MoviePlayerUiState.Trailer(selected)
                items == null -> MoviePlayerUiState.UiPlayerLoading
                else -> MoviePlayerUiState.Content(items, state, selected, uiModel.oldSelectedMovie, uiModel.selectedMainCategory, uiModel.selectedSubCategory)
            }
        }
        // Search results show in the list screen, as a list of the search type.
        is GlobalMoviesModelState.List, GlobalMoviesModelState.Search -> when {
            items == null -> MovieListUiState.UiListLoading
            items.isEmpty -> MovieListUiState.UiListEmpty
            else -> MovieListUiState.Content(
                items,
                state as? GlobalMoviesModelState.List ?: GlobalMoviesModelState.List(state.dataType, state.dataTitleDefault, state.dataTitleForOneItem),
                uiModel.selectedItem,
                uiModel.selectedMainCategory,
                uiModel.selectedSubCategory,
            )
        }
    }
}
