package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenStateListener

/**
 * Ties a catch-up grid card to its grid's selection: while the card ([source]) holds the focus,
 * [listener] keeps its [index] and [requester]; the card whose [itemId] is [selectedId] takes the
 * focus when it first shows, unless [isInitialFocusDisabled]. [isForceFocus] makes the card take
 * the focus when it first shows whatever its id; [isKeepSelection] leaves the listener as it is
 * when the card gets the focus.
 */
@Composable
fun StbGridSelectedProvider(
    listener: StbBaseListScreenStateListener,
    index: Int,
    requester: FocusRequester,
    selectedId: Int?,
    itemId: Int,
    source: MutableInteractionSource,
    isForceFocus: Boolean,
    isInitialFocusDisabled: Boolean,
    isKeepSelection: Boolean,
) {
    val isFocused = source.collectIsFocusedAsState().value
    LaunchedEffect(isFocused) {
        if (isFocused && !isKeepSelection) listener.updateSelected(index, null, requester, true)
    }
    LaunchedEffect(Unit) {
        if (isForceFocus || (!isInitialFocusDisabled && selectedId != null && selectedId == itemId)) {
            runCatching { requester.requestFocus() }
        }
    }
}
