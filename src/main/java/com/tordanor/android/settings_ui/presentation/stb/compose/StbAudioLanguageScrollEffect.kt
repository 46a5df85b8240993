/*
 * Scrolls the TV list to the selected language index, waits one frame, then calls saveRequest on
 * the first item's focus requester.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.lazy.list.TvLazyListState
import com.tordanor.android.base_ui.compose.common.saveRequest
import kotlinx.coroutines.android.awaitFrame

@Composable
internal fun scrollToSelectedLanguage(listState: TvLazyListState, firstItemRequester: FocusRequester, selectedLang: MutableIntState) {
    // The effect is keyed on the state holder itself, so changing intValue alone does not restart
    // it; only a new holder object does.
    LaunchedEffect(selectedLang) {
        listState.scrollToItem(selectedLang.intValue)
        // wait one frame so the scrolled items are laid out before focusing
        awaitFrame()
        firstItemRequester.saveRequest()
    }
}
