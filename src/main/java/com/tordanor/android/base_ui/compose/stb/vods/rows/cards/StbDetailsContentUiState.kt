package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

/** Where a details screen's content stands: at its top (header shown) or scrolled down to its rows. */
enum class StbDetailsContentUiState {
    Top,
    Bottom,
}
