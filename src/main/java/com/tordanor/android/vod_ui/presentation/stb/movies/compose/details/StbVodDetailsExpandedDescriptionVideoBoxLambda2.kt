/*
 * Holds the arguments of one StbVodDetailsExpandedDescriptionVideoBox call so the box can be
 * composed again with them through a (Composer, Int) function. Each invoke builds a composable
 * lambda around the stored values and runs it against the supplied composer.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies.compose.details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbDetailsContentUiState
import kotlin.Unit
import kotlin.jvm.functions.Function2

/** Recomposes the video box with the same arguments. */
internal class StbVodDetailsExpandedDescriptionVideoBoxLambda2(
    private val name: String,
    private val focusRequester: FocusRequester,
    private val onChangeContentState: (StbDetailsContentUiState) -> Unit,
    private val bgImage: String,
    private val onTrailerAction: () -> Unit,
    private val trailerPresent: Boolean,
    private val onContentStateUpdate: PassUiUpdateAction,
    private val modifier: Modifier,
    private val labelsRow: String,
    private val changedFlags: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        // Some argument names differ from the callee's: bgImage is passed as imageUrl and
        // trailerPresent as isTrailerVisible.
        val body: @Composable () -> Unit = {
            StbVodDetailsExpandedDescriptionVideoBox(
                name = name,
                focusRequester = focusRequester,
                onChangeContentState = onChangeContentState,
                imageUrl = bgImage,
                onTrailerAction = onTrailerAction,
                isTrailerVisible = trailerPresent,
                onContentStateUpdate = onContentStateUpdate,
                modifier = modifier,
                labelsRow = labelsRow,
            )
        }
        // The lambda is cast to a (Composer, Int) function so it can be run directly with the
        // supplied composer, and the constant 1 is passed as the second argument.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, 1)
    }
}
