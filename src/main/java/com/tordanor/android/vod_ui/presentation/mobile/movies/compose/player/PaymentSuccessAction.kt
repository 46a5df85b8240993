package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.player

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import kotlin.reflect.KFunction

/** Once the movie is paid, the player's movie (as selected then) is chosen again and its stream asked for. */
internal class PaymentSuccessAction(
    private val onActionFunc: KFunction<*>,
    private val uiStateResult: MutableState<MoviePlayerUiState.Content>,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (onActionFunc as (Any) -> Unit).invoke(MovieAction.SelectMovieAction(uiStateResult.value.selectedItem, true))
    }
}
