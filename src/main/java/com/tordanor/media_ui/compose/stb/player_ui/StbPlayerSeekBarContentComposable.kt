/*
 * Renders the seek bar on a full-size canvas. It gathers theme colors, dimensions, arrow icons and
 * a text measurer, then hands them to stbPlayerSeekBarDrawer. Bar state is seeded from the
 * controller's current value and then kept current by collectBarState inside a LaunchedEffect. The
 * drawer reads that state inside the draw block, so a new emission triggers a redraw without
 * recomposing this function.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.media_ui.compose.stb.StbControlsState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

@Composable
internal fun StbPlayerSeekBarContent(
    playerStateHandler: StbPlayerStateHandler,
    isFocused: Boolean,
    controlsState: StbControlsState,
) {
    // Seeding from the flow's current value gives the first frame real data before collection
    // starts. remember keeps the same holder across recompositions.
    val barStateDelegate = remember { mutableStateOf(playerStateHandler.seekStateController.barState.value) }

    // The effect is keyed on the handler: a different handler cancels the old collection and
    // starts a new one. Collection runs until the effect is cancelled.
    LaunchedEffect(playerStateHandler) {
        collectBarState(playerStateHandler, barStateDelegate)
    }

    val dimens = getAppDimens()
    val colors = MaterialTheme.colorScheme
    val textStyle = MaterialTheme.typography.labelMedium
    val textMeasurer = rememberTextMeasurer()
    // Width reserved for a time label at the right edge of the bar
    val rightTextWidth = remember(textMeasurer, textStyle) {
        // Measuring a fixed sample gives a constant reference width, so label placement does not
        // depend on the actual digits. The result is recomputed only when the measurer or style
        // changes.
        textMeasurer.measure(text = AnnotatedString("00:00:00"), style = textStyle)
    }
    val leftIc = rememberVectorPainter(Icons.Filled.KeyboardArrowLeft)
    val rightIc = rememberVectorPainter(Icons.Filled.KeyboardArrowRight)
    // The focused track fades from primary to tertiary. The unfocused brush repeats one color, so
    // it draws flat.
    val brushFocused = Brush.horizontalGradient(listOf(colors.primary, colors.tertiary))
    val brushUnfocused = Brush.horizontalGradient(listOf(colors.outline, colors.outline))

    Canvas(modifier = Modifier.fillMaxSize()) {
        stbPlayerSeekBarDrawer(
            isFocused = isFocused,
            controlsState = controlsState,
            leftIc = leftIc,
            rightIc = rightIc,
            rightTextWidth = rightTextWidth,
            thumbColor = colors.primary,
            secondaryProgressColor = colors.secondary,
            notFocusedTrackColor = colors.outline,
            notFocusedTrackHeight = 4.dp,
            focusedTrackHeight = 6.dp,
            circleSize = 8.dp,
            brushFocused = brushFocused,
            brushUnfocused = brushUnfocused,
            textMeasurer = textMeasurer,
            textStyle = textStyle,
            textColor = colors.onSurface,
            dimens = dimens,
            barStateDelegate = barStateDelegate,
        )
    }
}
