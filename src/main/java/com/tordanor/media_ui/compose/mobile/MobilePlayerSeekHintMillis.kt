/*
 * Builds getters for the helper's seek millis state and for the bounds stored under "thumb". The
 * getters read the values at call time, not when built.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.ui.geometry.Rect

internal fun defaultPlayerSeekHintMillis1(
    coordinatesHelper: MobilePlayerOnScreenCoordinatesHelper
): () -> Long? = {
    coordinatesHelper.millisState.value
}

/**
 * Returns null when there is no "thumb" entry or the entry holds no bounds.
 */
internal fun defaultPlayerSeekHintMillis2(
    coordinatesHelper: MobilePlayerOnScreenCoordinatesHelper
): () -> Rect? = {
    coordinatesHelper.coordinates["thumb"]?.value
}
