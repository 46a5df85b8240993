package com.tordanor.android.base_ui.compose.stb.base_details_screen

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import kotlinx.collections.immutable.persistentListOf

/**
 * Follows the details screen's fake focus for the page at [index]: when the page becomes the
 * selected one and no button holds the fake focus, the focus goes to the page's first button
 * (the buttons the page offers, or button 0), also when a later update drops it.
 */
fun Modifier.detailsScreenStateListener(index: Int, fakeFocusEngine: StbFakeFocusEngine): Modifier = composed {
    val selected = fakeFocusEngine.selectedItem.intValue
    LaunchedEffect(selected) {
        if (selected == index) {
            // Followed while the page is selected: an update made from an older state may drop the focus again.
            fakeFocusEngine.fakeFocusDetailsScreenState.collect { state ->
                if (state.currentFocusItem == null || state.fakeFocusItems.isNullOrEmpty()) {
                    fakeFocusEngine.updateFocusItems(state.fakeFocusItems?.takeIf { it.isNotEmpty() } ?: persistentListOf(0))
                }
            }
        }
    }
    this
}
