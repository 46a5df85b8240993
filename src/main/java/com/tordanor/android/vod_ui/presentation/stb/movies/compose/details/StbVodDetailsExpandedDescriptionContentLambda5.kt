/*
 * Draws the full-screen body of the expanded description view as a callable object whose invoke
 * runs inside an AnimatedVisibility scope. All data arrives through the constructor and is only
 * passed on: the optional mid part goes to StbMoviesDetailsExpandedDescriptionVideoBox and the
 * bottom rows go to StbVodDetailsExpandedDescriptionRows. Both children share textFocusRequester
 * and the same onContentStateUpdate callback, so a focus move or a state update from either side
 * reaches the same targets.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies.compose.details

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_ui.compose.stb.stbAppColors
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbDetailsContentUiState
import com.tordanor.android.base_core.domain.BaseNameEntity
import kotlin.reflect.KFunction1

/**
 * Full-size content of the expanded description screen: the fading mid part
 * and the rows aligned to the bottom.
 */
internal class StbVodDetailsExpandedDescriptionContentLambda5(
    private val isMidPartVisible: Boolean,
    private val isPopupVisible: Boolean,
    private val moreLikeThisData: ListDto<BaseNameEntity>,
    private val onContentStateUpdate: PassUiUpdateAction,
    private val textFocusRequester: FocusRequester,
    private val onActionFunc: KFunction1<BaseNameEntity, Unit>,
    private val contentUiState: StbDetailsContentUiState,
    private val trailerPresent: Boolean?,
    private val videoBoxRequester: FocusRequester,
    private val onChangeContentState: (StbDetailsContentUiState) -> Unit,
    private val name: String,
    private val bgImage: String,
    private val onTrailerAction: () -> Unit,
    private val labelsRow: String,
    private val stars: String,
    private val directors: String,
    private val description: String,
    private val expandedStateDelegate: MutableState<StbVodDetailsExpandedState>
) {
    /**
     * Reads expandedStateDelegate.value during composition, so Compose recomposes this body
     * whenever that state changes.
     */
    @Composable
    operator fun invoke(
        `$this$AnimatedVisibility`: AnimatedVisibilityScope,
    ) {
        // Fills the whole screen with the theme background. Box stacks its children in order, so
        // the rows declared after the mid part are drawn above it where they overlap.
        Box(modifier = Modifier
            .fillMaxWidth(1f)
            .fillMaxHeight(1f)
            .background(stbAppColors.material.background)) {
            // The mid part fades in with the default spec but fades out over only 100 ms, so it
            // clears quickly when hidden.
            AnimatedVisibility(visible = isMidPartVisible,
                enter = fadeIn(),
                exit = fadeOut(animationSpec = tween(100))) {
                // A null trailerPresent is treated as no trailer.
                StbMoviesDetailsExpandedDescriptionVideoBox(
                    trailerPresent = trailerPresent ?: false,
                    videoBoxRequester = videoBoxRequester,
                    onChangeContentState = onChangeContentState,
                    name = name,
                    bgImage = bgImage,
                    onTrailerAction = onTrailerAction,
                    onContentStateUpdate = onContentStateUpdate,
                    labelsRow = labelsRow,
                    stars = stars,
                    directors = directors,
                    description = description,
                    textFocusRequester = textFocusRequester
                )
            }

            // The rows sit at the bottom centre and are hidden whenever the popup is shown; for
            // example, isPopupVisible = true gives isVisible = false.
            StbVodDetailsExpandedDescriptionRows(
                modifier = Modifier.align(Alignment.BottomCenter),
                isVisible = !isPopupVisible,
                state = expandedStateDelegate.value,
                moreLikeThisData = moreLikeThisData,
                onExpandedStateUpdate = onContentStateUpdate,
                textFocusRequester = textFocusRequester,
                onActionFunc = onActionFunc,
                contentUiState = contentUiState
            )
        }
    }
}
