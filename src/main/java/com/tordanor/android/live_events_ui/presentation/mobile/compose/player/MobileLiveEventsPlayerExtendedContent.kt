/*
 * Draws the player's expanded info panel when the extended state is InfoExtended, and draws
 * nothing for any other extended state. classId picks the content: the selected live event, or the
 * selected movie with its directors and stars. The same uiStateResult is read as a live-events
 * Content state or a movie Content state depending on classId, so the two must match. Each panel's
 * action callback wraps the extended-state controller and is kept across recompositions with
 * remember.
 */
package com.tordanor.android.live_events_ui.presentation.mobile.compose.player

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.tordanor.media_ui.compose.mobile.extended_components.MobilePlayerFullDescription

import com.tordanor.android.base_ui.compose.common.formLabelStringForLiveEvent
import com.tordanor.android.base_ui.compose.common.formLabelStringForMovie
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsPlayerUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.extended_components.MobilePlayerExternalComponentAction

/** classId 0 shows live event info, any other value shows movie info. */
internal class MobileLiveEventsPlayerExtendedContent(
    private val classId: Int,
    private val uiStateResult: MutableState<*>,
    private val extendedStateController: StbPLayerExtendedStateController,
) {
    @Composable
    operator fun invoke(
        extendedState: PlayerExtendedState,
        mobilePlayerStateHandler: MobilePlayerStateHandler,
    ) {
        when (extendedState) {
            is PlayerExtendedState.InfoExtended -> {
                // Example: classId 0 calls liveEventInfo, while 1 or -1 both call movieInfo.
                when (classId) {
                    0 -> {
                        liveEventInfo()
                    }

                    else -> {
                        movieInfo()
                    }
                }
            }

            else -> {
                /* do nothing*/
            }
        }
    }

    @Composable
    private fun liveEventInfo() {
        // Precondition: uiStateResult must hold MobileLiveEventsPlayerUiState.Content here, or the
        // cast throws.
        val data = (uiStateResult.value as MobileLiveEventsPlayerUiState.Content).selectedItem
        // With no selected event, the panel draws nothing.
        if (data != null) {
            val start = formLabelStringForLiveEvent(data, LocalContext.current)

            // A null name or description shows as an empty string. All three attribute slots stay
            // empty for live events.
            MobilePlayerFullDescription(
                modifier = Modifier
                    .fillMaxSize(1f),
                title = data.name ?: "",
                tagOrDate = start,
                description = data.description ?: "",
                attrInfo1 = "",
                attrInfo2 = "",
                callback = remember {
                    // remember has no keys, so this action is built on the first composition at
                    // this spot and keeps the controller it got then.
                    MobilePlayerExternalComponentAction(extendedStateController)
                },
                attrInfo3 = "",
            )
        }
    }

    @Composable
    private fun movieInfo() {
        // Precondition: uiStateResult must hold MoviePlayerUiState.Content here, or the cast
        // throws.
        val dataMovie = (uiStateResult.value as MoviePlayerUiState.Content).selectedItem
        if (dataMovie != null) {
            val start = formLabelStringForMovie(dataMovie, LocalContext.current)

            // Unlike the live-event panel, this one does not fill the size. Directors and stars
            // fill the first two attribute slots, and null values become empty strings.
            MobilePlayerFullDescription(
                modifier = Modifier,
                title = dataMovie.name ?: "",
                tagOrDate = start,
                description = dataMovie.description ?: "",
                attrInfo1 = dataMovie.directors ?: "",
                attrInfo2 = dataMovie.stars ?: "",
                callback = remember {
                    // Unlike the live-event action, this one also passes
                    // PlayerExtendedState.PlayList.ID as changeToPosition.
                    MobilePlayerExternalComponentAction(
                        extendableStateController = extendedStateController,
                        changeToPosition = PlayerExtendedState.PlayList.ID,
                    )
                },
                attrInfo3 = "",
            )
        }
    }
}
