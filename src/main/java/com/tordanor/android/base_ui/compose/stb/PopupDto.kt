package com.tordanor.android.base_ui.compose.stb

import com.tordanor.android.base_core.domain.content_set.PriceSettings

/**
 * A popup about an item: its title, the entries to choose from (e.g. a provider's playlists),
 * whether it reports an access-list block, and whether choosing opens the playlist selection.
 */
data class PopupDto(
    val title: String,
    val dialogItems: List<Any?>?,
    val isAcl: Boolean = false,
    val openPlaylistSelectScreen: Boolean = false,
    val externalId: Int? = null,
    val priceSettings: List<PriceSettings>? = null,
    val isPartnerProduct: Boolean = false,
)
