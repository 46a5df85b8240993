/*
 * Shows the seek hint: a time label placed above the seek bar's thumb. The label's value and the
 * thumb's bounds both come from functions built from the coordinates helper. Nothing is drawn
 * unless both values are present.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1S14
import com.tordanor.android.base_ui.compose.mobile.utils.toTimeString

/**
 * The phone player's seek hint: the position being sought ([MobilePlayerOnScreenCoordinatesHelper.millisState])
 * shown 30 dp above the seek bar's "thumb", while both are known.
 */
@Composable
fun MobilePlayerComponentSeekHint(
    coordinatesHelper: MobilePlayerOnScreenCoordinatesHelper = remember { mobilePlayerOnScreenCoordinatesHelper() },
) {
    // Each builder runs once per helper instance, and its returned function is called on every
    // composition to get the current value.
    val millis = remember(coordinatesHelper) { defaultPlayerSeekHintMillis1(coordinatesHelper) }()
    val thumb = remember(coordinatesHelper) { defaultPlayerSeekHintMillis2(coordinatesHelper) }()
    // If either value is null the composable returns early and emits nothing.
    if (millis == null || thumb == null) return
    // Converts the 30 dp offset to pixels for the current density; at density 2.0 this is 60 px,
    // passed with the thumb to the layout measure.
    val value30 = with(LocalDensity.current) { 30.dp.toPx() }
    TextLabel1S14(
        text = toTimeString(millis.toInt()),
        modifier = Modifier.layout(defaultPlayerSeekHintMeasure1(thumb, value30)),
    )
}
