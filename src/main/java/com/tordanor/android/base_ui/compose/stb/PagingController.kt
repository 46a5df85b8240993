package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first

/**
 * Placed with a list item: once the list stops scrolling, asks the paging source for the page of
 * the item's position (the source loads it only if needed).
 */
@Composable
fun PagingController(isScrollInProgress: () -> Boolean, newLoadFunk: (Int) -> Unit, position: Int) {
    LaunchedEffect(position) {
        snapshotFlow { isScrollInProgress() }.first { !it }
        newLoadFunk(position)
    }
}
