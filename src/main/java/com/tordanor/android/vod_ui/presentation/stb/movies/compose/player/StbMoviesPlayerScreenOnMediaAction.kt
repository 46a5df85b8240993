/*
 * Handles player transport actions for movies. Next and Prev pick a neighbouring item from the
 * paging source and dispatch a selection. ClickPaid sends guests to sign-in and runs a payment
 * check for everyone else. Any other MediaAction does nothing. Navigation reads the live uiState,
 * while the payment path uses the uiStateValue snapshot.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies.compose.player

import androidx.compose.runtime.MutableState

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.getNewItemForSelect
import com.tordanor.media_ui.compose.MediaAction

import kotlin.reflect.KFunction

/**
 * uiState is read at call time for navigation; uiStateValue is fixed at construction and only
 * supplies the movie for the payment check.
 */
internal class StbMoviesPlayerScreenOnMediaAction(
    private val onActionFunc: KFunction<*>,
    private val uiStateValue: MoviePlayerUiState.Content,
    private val uiState: MutableState<MoviePlayerUiState>,
) : (MediaAction) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(action: MediaAction) {
        val onAction = onActionFunc as (Any) -> Unit
        // The skip event is sent only when a different item was found.
        if (action == MediaAction.Next) {
            val item = getNewItemForSelect((uiState.value as MoviePlayerUiState.Content).selectedItem, true, (uiState.value as MoviePlayerUiState.Content).pagingSourceItems)
            // When the lookup returns null or an item with the current id, nothing is dispatched.
            if (item != null && (item.id != (uiState.value as MoviePlayerUiState.Content).selectedItem?.id)) {
                AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
                onAction(MovieAction.SelectMovieAction(item, false))
            }
        } else if (action == MediaAction.Prev) {
            AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
            // Same lookup as Next, with the direction flag set to false.
            val item = getNewItemForSelect((uiState.value as MoviePlayerUiState.Content).selectedItem, false, (uiState.value as MoviePlayerUiState.Content).pagingSourceItems)
            if (item != null && item.id != (uiState.value as MoviePlayerUiState.Content).selectedItem?.id) {
                onAction(MovieAction.SelectMovieAction(item, false))
            }
        } else if (action == MediaAction.ClickPaid) {
            // On a successful payment check the player is reloaded through UpdatePlayerAction.
            if (AppConfigProvider.config.isGuestMode()) {
                onAction(BrainAction.SignRegAction)
            } else {
                onAction(
                    CommonAction.CheckPaymentStateAction(movie = uiStateValue.selectedItem, successAction = { onAction(MovieAction.UpdatePlayerAction) }),
                )
            }
        }
    }
}
