package com.tordanor.media_ui.compose

/** What the user asks of the player screen; the screen hands the ones it doesn't handle on. */
sealed class MediaAction {
    object Play : MediaAction()
    object Pause : MediaAction()
    object PlayPause : MediaAction()
    object Stop : MediaAction()
    object Next : MediaAction()
    object Prev : MediaAction()
    object Live : MediaAction()
    object ClickPaid : MediaAction()
    object Maximize : MediaAction()
    object Minimize : MediaAction()
}
