package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player

import com.tordanor.media_ui.compose.MediaAction

/** The TV show player's next-episode button: hands the player's [MediaAction.Next] to [onAction]. */
class NextEpisodeClick(private val onAction: (Any) -> Unit) : () -> Unit {
    override fun invoke() = onAction(MediaAction.Next)
}
