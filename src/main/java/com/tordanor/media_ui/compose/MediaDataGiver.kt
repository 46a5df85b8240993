package com.tordanor.media_ui.compose

/** What the view model asks of the player screen for its statistics: the handler of the playing item. */
class MediaDataGiver(val playerStateHandler: PlayerStateHandler)

/** Whether this (id, from-player) pair is [id] with [isFromPlayer]. */
fun Pair<Int?, Boolean>.isSame(id: Int?, isFromPlayer: Boolean): Boolean = first == id && second == isFromPlayer
