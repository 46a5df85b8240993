/*
 * Decides what a play click on a movie does, and checks the conditions in a fixed priority order.
 * A locked movie opens its details page. A movie blocked by ACL shows a popup through the
 * DialogManager. Content that is not free goes through a payment check that plays it on success.
 * Any other movie is played directly. Entities that are not Movie are ignored.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies.compose.player

import android.content.Context

import androidx.compose.runtime.MutableState

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieDetailsAction
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState

import kotlin.reflect.KFunction

internal class StbMoviesPlayerScreenPlayClick(
    private val context: Context,
    private val onActionFunc: KFunction<*>,
    private val dialogManager: DialogManager,
    private val uiState: MutableState<MoviePlayerUiState>,
) : (BaseNameEntity) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(entity: BaseNameEntity) {
        if (entity is Movie) {
            val playAction = MovieAction.SelectMovieAction(entity, false)
            // Whether the movie counts as free comes from its free flag together with its purchase
            // info.
            val freeContent = entity.free.isContentAvailable(entity.purchaseInfo)
            val onAction = onActionFunc as (Any) -> Unit

            // Order matters because the first matching branch wins. For example, a movie that is
            // both locked and unpaid opens details and never reaches the payment check.
            when {
                entity.isLocked -> {
                    // The details action takes its source type and categories from the live
                    // uiState, which must hold Content or this cast throws.
                    onAction(
                        formMovieDetailsAction(
                            context = context,
                            items = null,
                            type = (uiState.value as MoviePlayerUiState.Content).state.dataType,
                            item = entity,
                            category = (uiState.value as MoviePlayerUiState.Content).selectedMainCategory,
                            subCategory = (uiState.value as MoviePlayerUiState.Content).selectedSubCategory,
                            isDetailComponentNeedWorkWithItem = true,
                        ),
                    )
                }

                entity.isBlockedByAcl -> {
                    // A null name gives the popup an empty title.
                    val popupDto = PopupDto(entity.name ?: "", null, true)
                    dialogManager.updateDialogDto(popupDto)
                }

                !freeContent -> {
                    // playAction is only dispatched from the success callback, so a failed payment
                    // check never starts playback.
                    onAction(
                        CommonAction.CheckPaymentStateAction(movie = entity, successAction = {
                            onAction(playAction)
                        }),
                    )
                }

                else -> {
                    onAction(playAction)
                }
            }
        }
    }
}
