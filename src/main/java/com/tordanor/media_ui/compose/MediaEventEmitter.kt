package com.tordanor.media_ui.compose

/** Where a media object handed to the player comes from. */
object MediaEventEmitter {
    enum class Source { SERVER, SAVED }
}
