package com.tordanor.android.vod_ui.presentation.stb.movies

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_ui.compose.stb.player.ControllerEventListener
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.vod_ui.presentation.mobile.movies.MovieUiStateFollower
import com.tordanor.android.vod_core.movies.MoviesUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance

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

    /**
     * The payment checks whose movie or bundle is still not paid, for the screen's payment dialog
     * (which the server's purchase notice closes); a paid one runs the action that waited for the
     * check instead.
     */
    fun linkSpecialEventSharedFlow(): Flow<CommonEvent.RefreshPaymentStateEvent> = useCase.eventFlow.unpaidPaymentChecks()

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

/**
 * The payment checks whose item is still not paid, and the server's purchase notices; a paid one
 * runs the action that waited for it instead.
 */
internal fun Flow<BaseEvent>.unpaidPaymentChecks(): Flow<CommonEvent.RefreshPaymentStateEvent> =
    filterIsInstance<CommonEvent.RefreshPaymentStateEvent>().filter { event ->
        val paid = !event.isSseEvent && event.isItemPaid()
        if (paid) event.successAction?.invoke()
        !paid
    }

/** Whether a payment check's item (a movie, show, season, episode or bundle) is now the account's. */
internal fun CommonEvent.RefreshPaymentStateEvent.isItemPaid(): Boolean = when (val item = item) {
    is Movie -> item.free.isContentAvailable(item.purchaseInfo)
    is TvShow -> item.free.isContentAvailable(item.purchaseInfo)
    is TvShowSeason -> item.free.isContentAvailable(item.purchaseInfo)
    is TvShowEpisode -> item.free.isContentAvailable(item.purchaseInfo)
    is BundleItem -> false.isContentAvailable(item.purchaseInfo)
    else -> false
}
