/*
 * Scrolls the TV list with animation to the row whose index is held in selectedLang, waits one
 * frame, then calls saveRequest on the requester that the item builders attach only to the
 * selected row.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.ExperimentalTvFoundationApi
import androidx.tv.foundation.lazy.list.TvLazyListState
import com.tordanor.android.base_ui.compose.common.saveRequest
import kotlinx.coroutines.android.awaitFrame

@OptIn(ExperimentalTvFoundationApi::class)
internal suspend fun scrollToSelectedLang(
    listState: TvLazyListState,
    firstItemRequester: FocusRequester,
    selectedLang: MutableIntState
) {
    // The index is read once here, so changing the selection during the animation does not
    // redirect this scroll.
    listState.animateScrollToItem(selectedLang.intValue)
    // Wait one frame so the scrolled-to item is composed before requesting focus
    awaitFrame()
    firstItemRequester.saveRequest()
}
