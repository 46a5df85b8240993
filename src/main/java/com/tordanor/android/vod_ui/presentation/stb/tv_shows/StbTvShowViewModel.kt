package com.tordanor.android.vod_ui.presentation.stb.tv_shows

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowModel.GlobalTvShowModelState
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.stb.player.ControllerEventListener
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.vod_core.tv_show.TvShowUseCase
import com.tordanor.android.vod_core.tv_show.entity.TvShowEvent
import com.tordanor.android.vod_ui.presentation.stb.movies.isItemPaid
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowCategoryContentUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowEnvironmentStateValue
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowListUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowMainUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPlayerUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPreviewUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowUiModel
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.generateTvShowUiModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The TV show screens' state for set-top boxes: the use case's start event names the paging
 * sources the screen shows; the sources, the chosen show and its seasons or episodes make up its
 * UI state.
 */
class StbTvShowViewModel(val useCase: TvShowUseCase) : StbBaseViewModel() {

    private val _tvShowUiState = mutableStateOf<Any>(TvShowMainUiState.UiMainLoading)

    /** One of TvShowMainUiState, TvShowCategoryContentUiState, TvShowListUiState, TvShowPreviewUiState, TvShowPlayerUiState. */
    val tvShowUiState: Any
        get() = _tvShowUiState.value

    private val follower = TvShowUiStateFollower(useCase)

    /** Payment checks whose item is still not paid, and the server's purchase notices. */
    fun linkSpecialEventSharedFlow(): SharedFlow<CommonEvent> = follower.specialEventFlow

    /** The chosen show's seasons (when it has them) or episodes. */
    fun linkEnvironmentStateFlow(): StateFlow<TvShowEnvironmentStateValue?> = follower.environmentState

    /** The episode player's controls, set by its screen. */
    var controllerEventListener: ControllerEventListener? = null

    /** The trailer player's controls, set by its screen. */
    var trailerControllerEventListener: ControllerEventListener? = null

    /** The stream the player screens play (the episode's or the trailer's). */
    fun linkPlayerItemStateFlow(): StateFlow<PlayerItem?> = follower.playerItemState

    fun onPlayerEvent(listener: ControllerEventListener) {
        controllerEventListener = listener
    }

    fun onTrailerEvent(listener: ControllerEventListener) {
        trailerControllerEventListener = listener
    }

    /** The unavailable-content popup closes through its dialog manager; TV shows keep no player subscription to drop. */
    @Suppress("UNUSED_PARAMETER")
    fun onUnAvailableContentDialogDismiss(isConfirmed: Boolean) = Unit

    fun onAction(action: Action) {
        useCase.onAction(action)
    }

    override fun onCreateLogic() {
        if (isAlreadyCreateLogicDone) return
        isAlreadyCreateLogicDone = true
        follower.start(viewModelScope) { _tvShowUiState.value = it }
    }
}

/**
 * Follows a TV show use case for a screen: its start event names the paging sources the screen
 * shows; the sources, the chosen show and its seasons or episodes make up the UI state it hands
 * on; the stream to play and the payment-state events go to their own flows.
 */
internal class TvShowUiStateFollower(private val useCase: TvShowUseCase) {
    val environmentState = MutableStateFlow<TvShowEnvironmentStateValue?>(null)
    val playerItemState = MutableStateFlow<PlayerItem?>(null)
    val specialEventFlow = MutableSharedFlow<CommonEvent>()

    private lateinit var onState: (Any) -> Unit
    private val mutex = Mutex()
    private var expectedPagingKey: Map<String, String> = emptyMap()
    // Sources by identity key: a source may come before the start event that names it.
    private val sources = mutableMapOf<String, PagingSource<*>>()
    private var seasonsSource: PagingSource<*>? = null
    private var episodesSource: PagingSource<*>? = null
    private var oldSelectedTvShow: TvShow? = null
    private var lastSelectedTvShow: TvShow? = null

    fun start(scope: CoroutineScope, onState: (Any) -> Unit) {
        this.onState = onState
        // The collectors subscribe before the first action, so no event or source sent for it is missed.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            useCase.eventFlow.collect { onEvent(it) }
        }
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            useCase.getPagingSourceFlow().collect { source ->
                mutex.withLock {
                    when {
                        source.retrieveClass() == TvShowSeason::class.java -> seasonsSource = source
                        source.retrieveClass() == TvShowEpisode::class.java -> episodesSource = source
                        else -> sources[source.getIdentityKey()] = source
                    }
                }
                publish()
            }
        }
        useCase.onAction(TvShowAction.InitialAction)
    }

    private suspend fun onEvent(event: BaseEvent) {
        mutex.withLock {
            when (event) {
                is TvShowEvent.StartEvent -> expectedPagingKey = event.paging.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
                is TvShowEvent.StartPipEvent -> expectedPagingKey = event.paging.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
                is TvShowEvent.TvShowSelectEvent -> {
                    oldSelectedTvShow = lastSelectedTvShow
                    lastSelectedTvShow = event.selectedTvShow
                }
                is TvShowEvent.TvShowPlayAction -> playerItemState.value = event.playerItem
                is TvShowEvent.RefreshSelectedEpisodeEvent -> event.playerItem?.let { playerItemState.value = it }
                is TvShowEvent -> Unit
                is CommonEvent.VideoEvent -> playerItemState.value = event.playerItem
                is CommonEvent.RefreshPaymentStateEvent -> Unit
                else -> return
            }
        }
        // A payment check that finds its item paid runs the action that waited for it; the others
        // (and the server's purchase notices) go to the screen.
        if (event is CommonEvent.RefreshPaymentStateEvent) {
            if (event.isSseEvent || !event.isItemPaid()) specialEventFlow.emit(event) else event.successAction?.invoke()
            // The server's purchase notice patches the shown show in place: the screen shows its
            // loading state for a moment and is then drawn again with the purchase.
            if (event.isSseEvent) {
                val model = useCase.model
                val state = model.tvShowGlobalState
                onState(if (state is GlobalTvShowModelState.Preview) TvShowPreviewUiState.Loading(model.selectedMainCategory, model.selectedSubCategory, state) else TvShowPlayerUiState.UiPlayerLoading)
                delay(300)
            }
        }
        publish()
    }

    private suspend fun publish() {
        val uiModel = mutex.withLock {
            val show = useCase.model.selectedTvShowItem
            // The use case sends the seasons or episodes of the chosen show only; the screens
            // match a source's specialId against the show they draw.
            val environment = show?.let { TvShowEnvironmentStateValue(it.isWithSeason == true, seasonsSource, episodesSource) }
            generateTvShowUiModel(useCase.model, expectedPagingKey["2"]?.let { sources[it] }, expectedPagingKey["1"]?.let { sources[it] }, oldSelectedTvShow, seasonsSource, episodesSource, environment, expectedPagingKey)
        }
        environmentState.value = uiModel.environmentStateValue
        onState(formTvShowUiState(uiModel))
    }
}

/** The screen's state for a model: loading until its paging source has come, empty when it holds nothing. */
internal fun formTvShowUiState(uiModel: TvShowUiModel): Any {
    val categories = uiModel.categorySource
    val shows = uiModel.showsSource
    val main = uiModel.selectedMainCategory
    val sub = uiModel.selectedSubCategory
    return when (val state = uiModel.state) {
        is GlobalTvShowModelState.Main -> when {
            categories == null -> TvShowMainUiState.UiMainLoading
            categories.isEmpty -> TvShowMainUiState.UiMainEmpty
            else -> TvShowMainUiState.Content(categories, state, uiModel.selectedTvShow, main, sub)
        }
        is GlobalTvShowModelState.CategoryContent -> when {
            categories == null -> TvShowCategoryContentUiState.Loading(main, sub, state)
            categories.isEmpty -> TvShowCategoryContentUiState.Empty(main, sub, state)
            else -> TvShowCategoryContentUiState.Content(categories, state, uiModel.selectedTvShow, main, sub)
        }
        is GlobalTvShowModelState.Preview -> when {
            shows == null -> TvShowPreviewUiState.Loading(main, sub, state)
            shows.isEmpty -> TvShowPreviewUiState.Empty(main, sub, state)
            else -> TvShowPreviewUiState.Content(shows, state, uiModel.selectedTvShow, main, sub, uiModel.oldSelectedTvShow, uiModel.selectedTvShowSeason, uiModel.selectedTvShowEpisode)
        }
        is GlobalTvShowModelState.Player -> {
            val selected = uiModel.selectedTvShow
            when {
                uiModel.isTrailer && selected != null -> TvShowPlayerUiState.Trailer(selected)
                uiModel.selectedTvShowEpisode == null -> TvShowPlayerUiState.UiPlayerLoading
                else -> TvShowPlayerUiState.Content(shows, state, selected, uiModel.selectedTvShowSeason, uiModel.selectedTvShowEpisode, uiModel.environmentStateValue, main, sub)
            }
        }
        // Search results show in the list screen, as a list of the search type.
        is GlobalTvShowModelState.List, GlobalTvShowModelState.Search -> {
            val list = state as? GlobalTvShowModelState.List ?: GlobalTvShowModelState.List(state.type)
            when {
                shows == null -> TvShowListUiState.UiListLoading(main, sub, list)
                shows.isEmpty -> TvShowListUiState.UiListEmpty(main, sub, list)
                else -> TvShowListUiState.Content(shows, list, uiModel.selectedTvShow, main, sub)
            }
        }
    }
}
