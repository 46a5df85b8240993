/*
 * Chooses the playlist panel for the player from playListType: the catchup program list, or the
 * shared on-demand playlist filled with movie or tv show paging items. uiState is read at each
 * composition and must hold the Content type that matches playListType, or the casts throw.
 * onProgramClick is passed through unchanged, so click handling stays with the caller.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPlayerUiState
import com.tordanor.media_core.MediaExternalPresenter
import com.tordanor.media_ui.compose.stb.common.StbOnDemandPlayerPlaylistContent

class StbCatchupPlaylistContent(
    private val onProgramClick: (Any) -> Unit,
    private val uiState: MutableState<*>,
    private val playListType: Int,
) : @Composable (MediaExternalPresenter) -> Unit {

    @Composable
    override fun invoke(p1: MediaExternalPresenter) {
        // Only catchup and movie have named codes. Any other value, such as 2, takes the tv show
        // branch.
        when (playListType) {
            TYPE_CATCHUP -> {
                StbCatchupPlayerPlaylistContent(
                    (uiState.value as CatchupPlayerUiState.Content).programs,
                    onProgramClick,
                    (uiState.value as CatchupPlayerUiState.Content).selectedProgram,
                )
            }
            TYPE_MOVIE -> {
                StbOnDemandPlayerPlaylistContent(
                    (uiState.value as MoviePlayerUiState.Content).pagingSourceItems,
                    (uiState.value as MoviePlayerUiState.Content).selectedItem,
                    onProgramClick,
                )
            }
            else -> {
                // Tv show paging items are optional in the state, so this branch needs them set; a
                // null value makes !! throw during composition.
                StbOnDemandPlayerPlaylistContent(
                    (uiState.value as TvShowPlayerUiState.Content).pagingSourceItems!!,
                    (uiState.value as TvShowPlayerUiState.Content).selectedItem,
                    onProgramClick,
                )
            }
        }
    }

    companion object {
        const val TYPE_CATCHUP = 0
        const val TYPE_MOVIE = 1
    }
}
