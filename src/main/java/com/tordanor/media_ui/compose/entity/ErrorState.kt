package com.tordanor.media_ui.compose.entity

/** Why the player shows no picture for the current item, if it doesn't. */
sealed class ErrorState {
    object NoError : ErrorState()

    /** Geo- or otherwise blocked for this account. */
    data class Blocked(val name: String?) : ErrorState()

    /** Not bought: the payment offer is shown instead. */
    data class PaidContent(val name: String?) : ErrorState()

    /** Parental lock: the PIN is asked before [itemId] plays. */
    data class Locked(val name: String?, val itemId: Int) : ErrorState()

    /** A player error with its message. */
    data class Default(val string: String, val name: String) : ErrorState()

    /** The rewound stream could not be played. */
    data class RewindError(val name: String) : ErrorState()
}
