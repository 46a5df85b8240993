/*
 * Builds a no-argument click callback for the trailer button. Unlike the play callback, it has no
 * availability or guest check. It switches off an active picture-in-picture session, forms a
 * trailer play action from the captured preview state and dispatches it.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.details

import android.content.Context
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_ui.compose.mobile.PipModeController
import com.tordanor.android.base_ui.compose.mobile.pipModeState
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMoviePlayAction
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePreviewUiState
import kotlin.reflect.KFunction1

class FormSelectedMovieDataTrailerAction(
    private val context: Context,
    private val selectedItem: Movie,
    private val pipController: PipModeController,
    private val uiState: MoviePreviewUiState.Content,
    private val onActionFunc: KFunction1<BaseAction, Unit>,
) : () -> Unit {

    override fun invoke() {
        // Runs before the action is formed; a null state, or an isActive of null or false, skips
        // the switch-off.
        pipModeState.value?.let { pipModeState ->
            if (pipModeState.isActive == true) {
                pipController.updatePipMode(false)
            }
        }
        // Same arguments as the play callback except isTrailerRequest, which is true here.
        val modelAction = formMoviePlayAction(
            context = context,
            identification = NavigationItems.MOVIE_PREVIEW,
            type = uiState.state.dataType,
            item = selectedItem,
            mainCategory = uiState.selectedMainCategory,
            subCategory = uiState.selectedSubCategory,
            isTrailerRequest = true
        )
        onActionFunc.invoke(modelAction)
    }
}
