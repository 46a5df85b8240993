package com.tordanor.android.vod_ui.presentation.stb.movies.compose.details

/** What the expanded details screen shows: its common part, the full description, or the rows below. */
enum class StbVodDetailsExpandedState {
    Common,
    Description,
    Rows,
}

/** What the expanded details screen's parts call to move it to another state (R8's class of that lambda). */
typealias PassUiUpdateAction = (StbVodDetailsExpandedState) -> Unit
