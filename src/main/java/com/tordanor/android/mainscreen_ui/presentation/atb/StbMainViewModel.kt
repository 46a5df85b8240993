/*
 * Connects the main screen use case to Compose for the STB home screen. One IO collector folds the
 * use case's events into uiState and the special event flow, and then the initial rows are
 * requested. It also forwards actions to the channel, movie, TV show and catch-up use cases, and
 * holds the item the row preview plays. It reads a channel's catch-up archive straight from the
 * catch-up use case's repository.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupItem
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.mainscreen_core.MainScreenAction
import com.tordanor.android.mainscreen_core.MainScreenUseCase
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiState
import com.tordanor.android.mainscreen_ui.presentation.common.applyMainScreenEvent
import com.tordanor.android.tv_core.TvUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * The STB home screen's view model: the rows of the main screen use case, and the use cases its
 * rows' items act on (channels, movies, TV shows, catch-up).
 */
class StbMainViewModel(
    val mainScreenUseCase: MainScreenUseCase,
    val tvUseCase: TvUseCase,
    val moviesUseCase: BaseUseCase,
    val tvShowUseCase: BaseUseCase,
    val catchupUseCase: CatchupUseCase,
) : StbBaseViewModel() {

    val _uiState: MutableState<MainScreenUiState> = mutableStateOf(MainScreenUiState.Loading)
    val uiState: State<MainScreenUiState> = _uiState

    /**
     * No replay and no buffer: an emit waits for collectors, and events sent while none collects
     * are lost. getSpecialEvents returns this same read-only view.
     */
    val _uiSpecialEventFlow: MutableSharedFlow<Event> = MutableSharedFlow()
    val specialEventFlow: SharedFlow<Event> = _uiSpecialEventFlow

    override fun onCreateLogic() {
        // Guard so that repeated calls neither add a collector nor reload the rows.
        if (isAlreadyCreateLogicDone) return
        isAlreadyCreateLogicDone = true
        viewModelScope.launch(Dispatchers.IO) {
            mainScreenUseCase.eventFlow.collect { applyMainScreenEvent(it, _uiState, _uiSpecialEventFlow) }
        }
        mainScreenUseCase.onAction(MainScreenAction.InitialAction())
    }

    fun onAction(action: Action) = mainScreenUseCase.onAction(action)

    /** The item the row preview plays (a channel or catch-up programme), null when none. */
    val _playerItemState: MutableStateFlow<PlayerItem?> = MutableStateFlow(null)

    /**
     * Each of these sends straight to its own use case, and none goes through the main screen use
     * case.
     */
    fun onTvAction(action: Action) = tvUseCase.onAction(action)

    fun onMovieAction(action: Action) = moviesUseCase.onAction(action)

    fun onTvShowAction(action: Action) = tvShowUseCase.onAction(action)

    fun onCatchupAction(action: Action) = catchupUseCase.onAction(action)

    /** The channel's catch-up archive, read from the repository (no action is sent). */
    fun getCatchupByChannelId(channelId: Int): CatchupItem = catchupUseCase.tvRepository.getCatchupByChannelId(channelId)

    /**
     * Hands out the mutable flow itself, so callers can both read and set the preview item.
     */
    fun getPlayerItemStateFlow(): MutableStateFlow<PlayerItem?> = _playerItemState

    fun getSpecialEvents(): SharedFlow<Event> = specialEventFlow
}
