/*
 * Builds the header shown in the player info area. classId selects which UI state type uiState is
 * read as. For a movie only the title is shown. For a TV show the subheader joins the episode name
 * with season and episode numbers. The handler and requester parameters are not read here.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies.compose.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPlayerUiState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.compose.stb.player_ui.StbPlayerBaseInfo

/**
 * uiState is star-projected, so classId must match its real type: 0 needs
 * MoviePlayerUiState.Content and any other value needs TvShowPlayerUiState.Content, or the casts
 * throw.
 */
internal class StbMoviesPlayerScreenPlayerInfoContent(
    private val uiState: MutableState<*>,
    private val classId: Int,
) : @Composable (StbPlayerStateHandler, FocusRequester) -> Unit {
    @Composable
    override fun invoke(handler: StbPlayerStateHandler, requester: FocusRequester) {
        // 0 shows movie info, anything else shows TV show episode info
        when (classId) {
            0 -> {
                val selectedItem = (uiState.value as MoviePlayerUiState.Content).selectedItem
                // A missing item or name gives an empty header.
                val title = selectedItem?.name ?: ""
                StbPlayerBaseInfo(
                    headerString = title,
                    subHeader = "",
                )
            }

            else -> {
                val selectedItem = (uiState.value as TvShowPlayerUiState.Content).selectedItem
                val title = selectedItem?.name ?: ""
                val displaySeason = (uiState.value as TvShowPlayerUiState.Content).selectedSeason?.displayNumber?.toString()
                // A missing season or number gives null here, so hasSeason is false.
                val hasSeason = !displaySeason.isNullOrEmpty()
                val displayEpisode = (uiState.value as TvShowPlayerUiState.Content).selectedEpisode?.displayNumber?.toString()
                val hasEpisode = !displayEpisode.isNullOrEmpty()
                var additionalText = (uiState.value as TvShowPlayerUiState.Content).selectedEpisode?.name ?: ""

                // The separator is added only if a number follows. For example, "Pilot" with
                // season 1 and episode 3 gives "Pilot  •  S1:E3", and with no season it gives
                // "Pilot  •  E3".
                if (hasEpisode || hasSeason) {
                    additionalText += "  •  "
                }

                if (hasSeason) {
                    additionalText += "S${displaySeason}"
                }

                if (hasEpisode) {
                    // The colon appears only after a season. With no episode name, season 2 and no
                    // episode, the text is "  •  S2".
                    additionalText += "${if (hasSeason) ":" else ""}E${displayEpisode}"
                }

                StbPlayerBaseInfo(
                    headerString = title,
                    subHeader = additionalText,
                )
            }
        }
    }
}
