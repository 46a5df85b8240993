/*
 * Builds a no-argument click callback for the play button of a movie preview. It first forms the
 * play action from the captured preview state, then chooses what to dispatch from the movie's
 * availability. A guest gets a sign-in action. A signed-in user gets a payment check that carries
 * the play action onward. Available content gets the play action itself, after any active
 * picture-in-picture session is switched off.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.details

import android.content.Context
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_ui.compose.mobile.PipModeController
import com.tordanor.android.base_ui.compose.mobile.pipModeState
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMoviePlayAction
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePreviewUiState
import kotlin.reflect.KFunction1

class FormSelectedMovieDataPlayAction(
    private val context: Context,
    private val selectedItem: Movie,
    private val pipController: PipModeController,
    private val uiState: MoviePreviewUiState.Content,
    private val onActionFunc: KFunction1<BaseAction, Unit>,
) : () -> Unit {

    override fun invoke() {
        // Formed before the availability check because the payment branch and the direct branch
        // both use it; isTrailerRequest false asks for the movie, not its trailer.
        val updateModelStateAction  = formMoviePlayAction(
            context = context,
            identification = NavigationItems.MOVIE_PREVIEW,
            type = uiState.state.dataType,
            item = selectedItem,
            mainCategory = uiState.selectedMainCategory,
            subCategory = uiState.selectedSubCategory,
            isTrailerRequest = false
        )
        // Availability comes from the isContentAvailable extension on the movie's free field,
        // given its purchase info.
        if (!selectedItem.free.isContentAvailable(selectedItem.purchaseInfo)) {
            onActionFunc.invoke(
                if (AppConfigProvider.config.isGuestMode()) {
                    // In guest mode only this action is sent and nothing plays.
                    BrainAction.SignRegAction
                } else {
                    // The prepared play action is handed to checkPaymentClick, whose result
                    // becomes the successAction of the payment check.
                    CommonAction.CheckPaymentStateAction(
                        movie = selectedItem,
                        successAction = checkPaymentClick(onActionFunc, updateModelStateAction),
                    )
                }
            )
        } else {
            // Only an isActive of true switches picture-in-picture off; a null state or a null or
            // false flag leaves it as is.
            pipModeState.value?.let { pipModeState ->
                if (pipModeState.isActive == true) {
                    pipController.updatePipMode(false)
                }
            }
            val modelAction = updateModelStateAction
            onActionFunc.invoke(modelAction)
        }
    }
}
