/*
 * Category list items for the guide, catch-up and TV screens share one composable. The three
 * public wrappers differ only in the variant number and the action that OK or a click sends. The
 * shared item keeps its own FocusRequester and focus flag, and it builds its key handler, focus
 * handler and content from the variant. The content and focus handler receive
 * updateLastFocusRequester together with the requester. Its background shows focus first, then
 * selection.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.epg_core.entity.EpgAction
import kotlin.reflect.KFunction

/** The guide's category item (variant 0): OK shows the category's channels. */
@Composable
fun StbEpgScreenCategoryListItem(
    isSelected: Boolean,
    category: TvCategory,
    onAction: KFunction<Unit>,
    updateLastFocusRequester: (FocusRequester, Boolean) -> Unit,
    index: Int,
) = StbScreenCategoryListItem(isSelected, category, onAction, updateLastFocusRequester, index, 0, EpgAction.SelectCategory(category))

/** The catch-up screen's category item (variant 1): OK shows the category's archives. */
@Composable
fun StbCatchupsScreenCategoryListItem(
    isSelected: Boolean,
    category: TvCategory,
    onAction: KFunction<Unit>,
    updateLastFocusRequester: (FocusRequester, Boolean) -> Unit,
    index: Int,
) = StbScreenCategoryListItem(isSelected, category, onAction, updateLastFocusRequester, index, 1, CatchupAction.SelectCategory(category))

/** The TV screen's category item (variant 2): OK shows the category's channels. */
@Composable
fun StbTvMainScreenCategoryListItem(
    isSelected: Boolean,
    category: TvCategory,
    onAction: KFunction<Unit>,
    updateLastFocusRequester: (FocusRequester, Boolean) -> Unit,
    index: Int,
) = StbScreenCategoryListItem(isSelected, category, onAction, updateLastFocusRequester, index, 2, TvAction.SelectCategoryAction(category))

/**
 * A category item of the guide (classId 0), catch-up (1) and TV (2) screens: its caption
 * ([StbEpgScreenCategoryListItemContent]), its own focus requester (handed to
 * [updateLastFocusRequester] when it is the selected one or takes the focus), its keys
 * ([StbEpgScreenCategoryListItemKeyHandler]); OK hands [action] to [onAction].
 */
@Composable
private fun StbScreenCategoryListItem(
    isSelected: Boolean,
    category: TvCategory,
    onAction: KFunction<Unit>,
    updateLastFocusRequester: (FocusRequester, Boolean) -> Unit,
    index: Int,
    classId: Int,
    action: Action,
) {
    val navBar = LocalNavBarController.current
    val requester = remember { FocusRequester() }
    var isFocused by remember { mutableStateOf(false) }
    // The catch-up variant (1) uses a key handler constructor without the variant number; the
    // guide and TV variants pass classId. Both are rebuilt when the index or the navigation bar
    // controller changes.
    val keyHandler = remember(index, navBar) {
        if (classId == 1) StbEpgScreenCategoryListItemKeyHandler(navBar, requester, index)
        else StbEpgScreenCategoryListItemKeyHandler(index, navBar, requester, classId)
    }
    // Rebuilt when the callback changes, so the handler never calls an outdated one.
    val focusHandler = remember(updateLastFocusRequester) {
        StbEpgScreenCategoryListItemFocusHandler(updateLastFocusRequester, requester, classId)
    }
    // Rebuilt when selection, category or callback changes. It receives the same requester the
    // Column uses, so it can hand it to updateLastFocusRequester.
    val content = remember(isSelected, category, updateLastFocusRequester) {
        StbEpgScreenCategoryListItemContent(isSelected, updateLastFocusRequester, category, requester, classId)
    }
    val colors = getStbAppColors().material
    // focusRequester and onFocusChanged sit before clickable, which adds the focus target they
    // attach to. The suppression covers the unchecked cast of onAction to (Action) -> Unit in the
    // click handler.
    @Suppress("UNCHECKED_CAST")
    Column(
        modifier = Modifier
            .focusRequester(requester)
            .onFocusChanged {
                // The local flag drives the background, and the same focus event is also passed to
                // focusHandler.
                isFocused = it.isFocused
                focusHandler(it)
            }
            .onKeyEvent(keyHandler)
            .background(
                when {
                    // Focus wins over selection; an item that is neither has a transparent
                    // background.
                    isFocused -> colors.primary
                    isSelected -> colors.surfaceVariant
                    else -> Color.Transparent
                },
                RoundedCornerShape(getAppDimens().value20dp),
            )
            .clickable { (onAction as (Action) -> Unit).invoke(action) },
    ) {
        // The content runs with the Column as its receiver, so it lays out inside this item.
        content.invoke(this)
    }
}
