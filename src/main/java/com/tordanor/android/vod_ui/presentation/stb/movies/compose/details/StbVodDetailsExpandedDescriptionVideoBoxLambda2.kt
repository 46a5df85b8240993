package com.tordanor.android.vod_ui.presentation.stb.movies.compose.details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import kotlin.Unit
import kotlin.jvm.functions.Function2

/** Recomposes the video box with the same arguments. */
internal class StbVodDetailsExpandedDescriptionVideoBoxLambda2(
    private val name: String,
    private val focusRequester: FocusRequester,
    private val onChangeContentState: (id: Int?) -> Unit,
    private val bgImage: String,
    private val onTrailerAction: () -> Unit,
    private val trailerPresent: Boolean,
    private val onContentStateUpdate: PassUiUpdateAction,
    private val modifier: Modifier,
    private val labelsRow: String,
    private val `$changed`: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Each call redraws the video box with the values captured when this object was built.
     */
    @Composable
    override fun invoke(`$composer`: Composer, `$force`: Int) {
        // Only the captured arguments are passed on; the stored $changed and the $force flag are
        // not forwarded.
        StbVodDetailsExpandedDescriptionVideoBox(
            name = name,
            focusRequester = focusRequester,
            onChangeContentState = onChangeContentState,
            bgImage = bgImage,
            onTrailerAction = onTrailerAction,
            trailerPresent = trailerPresent,
            onContentStateUpdate = onContentStateUpdate,
            modifier = modifier,
            labelsRow = labelsRow,
        )
    }
}
