package com.tordanor.media_ui.compose.mobile

import com.tordanor.media_ui.cast.CastManager

@Suppress("FunctionName")
internal fun MobilePlayerCastAction1() {
    // Only touches the cast manager object, no cast request is made
    CastManager
}

@Suppress("FunctionName")
internal fun MobilePlayerCastAction2() {
    // Intentionally does nothing
}

@Suppress("FunctionName")
internal fun MobilePlayerCastAction3() {
    // Intentionally does nothing
}

@Suppress("FunctionName")
internal fun MobilePlayerCastAction4() {
    // Intentionally does nothing
}

/**
 * Each call builds a new helper. A caller needing one instance across recompositions has to
 * remember it.
 */
internal fun mobilePlayerOnScreenCoordinatesHelper() = MobilePlayerOnScreenCoordinatesHelper()

@Suppress("FunctionName")
internal fun MobilePlayerCastAction5() = ""

internal fun mobilePlayerDefaultFalse() = false
