/*
 * Stores the layout, focus and state-handler arguments of StbPlayerPlayPauseButton and composes
 * that button with them when invoked, so the play/pause button can be passed around as an object
 * and drawn later.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

internal class StbPlayerPlayPauseButtonContent(private val modifier: Modifier,
                                               private val paddingEnd: Dp,
                                               private val isNeedCompensationOffset: Boolean,
                                               private val requester: FocusRequester,
                                               private val playerStateHandler: StbPlayerStateHandler,
                                               private val isDefault: Boolean) {

    @Composable
    operator fun invoke() {
        StbPlayerPlayPauseButton(modifier,
            paddingEnd,
            isNeedCompensationOffset,
            requester, playerStateHandler, isDefault)
    }
}
