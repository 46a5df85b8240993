package com.tordanor.android.base_ui.global_search.compose

/** What the STB search results area shows. */
sealed class GlobalSearchScreenParentState {
    object Loading : GlobalSearchScreenParentState()
    object NoSearchResults : GlobalSearchScreenParentState()
    object Content : GlobalSearchScreenParentState()
}
