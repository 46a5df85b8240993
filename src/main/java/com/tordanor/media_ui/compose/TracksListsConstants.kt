package com.tordanor.media_ui.compose

/** The track lists the player settings show. */
object TracksListsConstants {
    enum class TracksListType { AUDIO, SUBTITLE, QUALITY }
}
