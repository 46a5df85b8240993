/*
 * Immutable snapshot of a grid selection: current and previous positions, placement style and last
 * scroll action.
 */
package com.tordanor.android.base_ui.compose.stb.grids.list

import androidx.compose.runtime.Stable

import com.tordanor.android.base_ui.compose.stb.base_rows.ScrollAction

@Stable
data class SelectedData(
    val position: Int,
    val gridPlacementStyle: GridPlacementStyle,
    val prevSelectedPosition: Int,
    val lastScrollAction: ScrollAction,
)
