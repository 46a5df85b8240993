/*
 * Turns a favorite-button click into an UpdateFavoriteStateAction that asks for the movie's
 * current favorite flag to be inverted. Entities that are not Movie are ignored.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies.compose.player

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState

import kotlin.reflect.KFunction

/**
 * uiStateValue is a snapshot, so the category sent is the one from when this object was built.
 */
internal class StbMoviesPlayerScreenFavEndedClick(
    private val uiStateValue: MoviePlayerUiState.Content,
    private val onActionFunc: KFunction<*>,
) : (BaseNameEntity) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(entity: BaseNameEntity) {
        if (entity is Movie) {
            (onActionFunc as (Any) -> Unit)(
                CommonAction.UpdateFavoriteStateAction(entity, !entity.isFavorite, category = uiStateValue.selectedMainCategory),
            )
        }
    }
}
