package com.tordanor.android.vod_ui.presentation.mobile.tv_show

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import com.tordanor.android.vod_core.tv_show.TvShowUseCase
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.TvShowUiStateFollower
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowEnvironmentStateValue
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowMainUiState
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The TV show screens' state for the phone: as on the set-top box, the use case's start event names
 * the paging sources the screen shows; the sources, the chosen show and its seasons or episodes make
 * up its UI state; the stream to play and the payment-state events have flows of their own.
 */
class MobileTvShowViewModel(val useCase: TvShowUseCase) : MobileBaseViewModel() {

    private val _mobileChannelsStateTvShowsFlow = mutableStateOf<Any>(TvShowMainUiState.UiMainLoading)

    /** One of TvShowMainUiState, TvShowCategoryContentUiState, TvShowListUiState, TvShowPreviewUiState, TvShowPlayerUiState. */
    val mobileChannelsStateTvShowsFlow: State<Any> = _mobileChannelsStateTvShowsFlow

    private val follower = TvShowUiStateFollower(useCase)

    /** The chosen show's seasons (when it has them) or episodes. */
    fun linkEnvironmentStateFlow(): StateFlow<TvShowEnvironmentStateValue?> = follower.environmentState

    /** The stream (episode or trailer) to play. */
    fun linkPlayerItemStateFlow(): StateFlow<PlayerItem?> = follower.playerItemState

    /** Payment-state changes the screen answers with a popup. */
    fun linkSpecialEventSharedFlow(): SharedFlow<CommonEvent> = follower.specialEventFlow

    fun onAction(action: Action) {
        useCase.onAction(action)
    }

    /** The list the player steps through (next, previous) is the TV shows use case's. */
    fun getMediaListPresenter(): TvShowUseCase = useCase

    override fun onCreateLogic() {
        if (isAlreadyCreateLogicDone) return
        isAlreadyCreateLogicDone = true
        follower.start(viewModelScope) { _mobileChannelsStateTvShowsFlow.value = it }
    }
}
