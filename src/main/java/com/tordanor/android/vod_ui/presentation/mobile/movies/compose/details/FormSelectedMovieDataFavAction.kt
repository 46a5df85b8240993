/*
 * Builds a no-argument click callback that, when run, sends a favorite toggle for the captured
 * movie to the action handler, tagged with the main category of the captured preview state.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.details

import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePreviewUiState
import kotlin.reflect.KFunction1

class FormSelectedMovieDataFavAction(
    private val selectedItem: Movie,
    private val onActionFunc: KFunction1<BaseAction, Unit>,
    private val uiState: MoviePreviewUiState.Content,
) : () -> Unit {

    /**
     * The requested state is the inverse of the captured movie's isFavorite flag, read when the
     * callback runs.
     */
    override fun invoke() {
        onActionFunc.invoke(
            CommonAction.UpdateFavoriteStateAction(
                selectedItem,
                !selectedItem.isFavorite,
                category = uiState.selectedMainCategory,
            )
        )
    }
}
