package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import kotlinx.coroutines.flow.StateFlow
import kotlin.reflect.KFunction0

/**
 * The STB guide's current-time line ([StbCurrentTimeLineDraw]): placed by the guide at
 * [crutchLambdaForTimeXValueForMina] (px), moved by how far the clock's x ([xGetter]) has gone
 * since, the line standing under the time label ([currentTimeTopPartWidthPx] wide).
 */
@Composable
fun StbCurrentTimeLine(
    modifier: Modifier,
    xGetter: (Long) -> Float,
    timeFlow: KFunction0<StateFlow<Long>>,
    crutchLambdaForTimeXValueForMina: Float,
    currentTimeTopPartWidthPx: Int,
) {
    val time by timeFlow().collectAsState()
    val colors = getStbAppColors()
    Box(
        modifier = modifier
            .fillMaxSize()
            .graphicsLayer { translationX = xGetter(time) - crutchLambdaForTimeXValueForMina }
            .drawBehind(
                StbCurrentTimeLineDraw(
                    3.dp,
                    colors.material.background.copy(alpha = 0f),
                    colors.material.primary.copy(alpha = 0.1f),
                    currentTimeTopPartWidthPx,
                    colors.attentionColor,
                )
            ),
    )
}
