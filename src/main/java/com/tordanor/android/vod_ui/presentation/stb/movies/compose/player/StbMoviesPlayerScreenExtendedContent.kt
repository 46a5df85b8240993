/*
 * Renders the player's extended overlay for the movies screen: a darkening radial vignette over
 * whatever content the Box holds, plus content chosen by the PlayerExtendedState. InfoExtended
 * shows the selected movie's detail panel. Ended dispatches a navigation action through
 * onActionFunc, which is either going back or opening the movie's details. All reads go through
 * the shared uiState, which must hold MoviePlayerUiState.Content.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies.compose.player

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_ui.compose.common.formLabelStringForMovie
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieDetailsAction
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.stb.LocalFocusHelper
import com.tordanor.media_ui.compose.stb.common.StbOnDemandPlayerInfoExtended
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

import kotlin.reflect.KFunction

/**
 * onActionFunc is invoked as a one-argument callback that takes any action object.
 */
internal class StbMoviesPlayerScreenExtendedContent(
    private val onActionFunc: KFunction<*>,
    private val uiState: MutableState<MoviePlayerUiState>,
) {

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(state: PlayerExtendedState, handler: StbPlayerStateHandler) {
        val focusHelper = LocalFocusHelper.current
        val background = getStbAppColors().material.background
        // Cached with remember so the gradient modifier is built once and not on every
        // recomposition; the background colour is captured at that first build.
        val backgroundModifier = remember {
            Modifier.drawWithCache {
                onDrawWithContent {
                    drawContent()
                    // The vignette is drawn after the content, so it sits on top. It runs from
                    // fully transparent at the centre to 65% background at the radius. For a
                    // 1920×1080 area the centre is (960, 486) and the radius is about 817 px.
                    drawRect(
                        Brush.radialGradient(
                            center = Offset(
                                size.width * 0.5F,
                                size.height * 0.45F,
                            ),
                            colors = listOf<Color>(background.copy(alpha = 0F), background.copy(alpha = 0.65F)),
                            radius = size
                                .width * 0.4256F,
                        ),
                    )
                }
            }
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .onFocusChanged {
                    // Any focus change inside the overlay clears the helper's player flag,
                    // whatever the new focus state is.
                    focusHelper.player = false
                }
                .then(backgroundModifier),
            contentAlignment = Alignment.TopStart,
        ) {
            // With no selected item the overlay shows only the vignette.
            if (state is PlayerExtendedState.InfoExtended) {
                val tempItem = (uiState.value as MoviePlayerUiState.Content).selectedItem
                if (tempItem != null) {
                    StbOnDemandPlayerInfoExtended(
                        tempItem,
                        formLabelStringForMovie(tempItem, LocalContext.current),
                    )
                }
            } else if (state == PlayerExtendedState.Ended) {
                val tempItem = (uiState.value as MoviePlayerUiState.Content).selectedItem
                if (tempItem != null) {
                    val onAction = onActionFunc as (Any) -> Unit
                    // Content reached from the continue-watching source returns to the previous
                    // screen instead of opening the details page.
                    if ((uiState.value as MoviePlayerUiState.Content).state.dataType == SourceDataType.VodContinueWatchingType) {
                        onAction(MovieAction.OnBackAction(null, null, false))
                    } else {
                        // The details action carries the current source type and the main and sub
                        // category from the state, with items left null.
                        onAction(
                            formMovieDetailsAction(
                                context = LocalContext.current,
                                items = null,
                                type = (uiState.value as MoviePlayerUiState.Content).state.dataType,
                                item = tempItem,
                                category = (uiState.value as MoviePlayerUiState.Content).selectedMainCategory,
                                subCategory = (uiState.value as MoviePlayerUiState.Content).selectedSubCategory,
                                isDetailComponentNeedWorkWithItem = true,
                            ),
                        )
                    }
                }
            }
        }
    }
}
