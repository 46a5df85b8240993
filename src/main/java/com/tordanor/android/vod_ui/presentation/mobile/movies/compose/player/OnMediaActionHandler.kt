/*
 * Routes player media buttons to movie and payment actions. For Next and Prev, getNewItemForSelect
 * looks up the neighbouring item in the paged list around the current selection. Only when that
 * item differs by id from the selection is a skip event logged and a SelectMovieAction sent, with
 * URL request disabled. ClickPaid sends a CheckPaymentStateAction for the selected movie, carrying
 * a PaymentSuccessAction built over the same callback and state. Other actions are ignored.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.player

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.getNewItemForSelect
import com.tordanor.media_ui.compose.MediaAction
import kotlin.reflect.KFunction

internal class OnMediaActionHandler(
    private val onActionFunc: KFunction<*>,
    private val uiStateResult: MutableState<MoviePlayerUiState.Content>
) : (MediaAction) -> Unit {
    override fun invoke(action: MediaAction) {
        val onAction = onActionFunc
        val uiState = uiStateResult
        when (action) {
            MediaAction.Next -> {
                val nextItem = getNewItemForSelect(uiState.value.selectedItem, true, uiState.value.pagingSourceItems)
                nextItem?.let {
                    val selectedItem = uiState.value.selectedItem
                    // If the lookup returns the item already selected, nothing is logged or sent,
                    // so no skip is recorded for a move that changes nothing.
                    if (selectedItem == null || nextItem.id != selectedItem.id) {
                        // The analytics engine is optional. Without it the event is dropped, but
                        // the selection is still sent.
                        AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
                        (onAction as (Any) -> Unit).invoke(MovieAction.SelectMovieAction(movie = nextItem, isRequestUrlEnable = false))
                    }
                }
            }
            MediaAction.Prev -> {
                val prevItem = getNewItemForSelect(uiState.value.selectedItem, false, uiState.value.pagingSourceItems)
                prevItem?.let {
                    val selectedItem = uiState.value.selectedItem
                    if (selectedItem == null || prevItem.id != selectedItem.id) {
                        AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
                        (onAction as (Any) -> Unit).invoke(MovieAction.SelectMovieAction(movie = prevItem, isRequestUrlEnable = false))
                    }
                }
            }
            // The selected item may be null here, and it is passed on as it is.
            MediaAction.ClickPaid -> {

                (onAction as (Any) -> Unit).invoke(
                    CommonAction.CheckPaymentStateAction(
                        movie = uiState.value.selectedItem,
                        successAction = PaymentSuccessAction(onAction, uiState)
                    )
                )
            }
            else -> {}
        }
    }

}
