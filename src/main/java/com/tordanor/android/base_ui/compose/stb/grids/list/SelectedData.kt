package com.tordanor.android.base_ui.compose.stb.grids.list

import androidx.compose.runtime.Stable

import com.tordanor.android.base_ui.compose.stb.base_rows.ScrollAction

import okio.Utf8

/**
 * Current and previous selected positions, plus the last scroll action.
 */
@Stable
data class SelectedData(
    val position: Int,
    val gridPlacementStyle: Utf8,
    val prevSelectedPosition: Int,
    val lastScrollAction: ScrollAction,
)
