package com.tordanor.android.base_ui.compose.stb

/**
 * A popup about an item: its title, the entries to choose from (e.g. a provider's playlists),
 * whether it reports an access-list block, and whether choosing opens the playlist selection.
 */
data class PopupDto(
    val title: String,
    val dialogItems: List<Any?>?,
    val isAcl: Boolean = false,
    val openPlaylistSelectScreen: Boolean = false,
)
