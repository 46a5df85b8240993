package com.tordanor.media_ui.cast

import androidx.mediarouter.media.MediaRouter

/** Where the search for and connection to a cast device stands. */
enum class CastDeviceState { SEARCHING, CONNECTING, CONNECTED, DISCONNECTED }

/** What the receiver's player is doing, as the cast dialog shows it. */
enum class PlayerState { IDLE, BUFFERING, READY }

/** A device the cast dialog lists. */
interface Device {
    val name: String
}

/** A Chromecast reached through its media route. */
class ChromeCastDevice(val route: MediaRouter.RouteInfo) : Device {
    override val name: String get() = route.name
}
