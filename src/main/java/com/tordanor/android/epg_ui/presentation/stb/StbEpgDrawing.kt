package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem

/** A programme's block in a guide row: [width] px from [x], the row's full height, corners of [radius] px. */
fun drawProgramRectNew(scope: DrawScope, radius: Float, x: Float, width: Float, color: Color) {
    scope.drawRoundRect(color = color, topLeft = Offset(x, 0f), size = Size(width, scope.size.height), cornerRadius = CornerRadius(radius, radius))
}

/** How a programme's block is drawn: its colour, and whether it is too short for its texts. */
data class EpgProgramDrawParams(val bgColor: Color, val isMinSize: Boolean)

/**
 * A programme block's colour (the focused one's, else the focused row's, else the plain one) and
 * whether the programme runs shorter than [minDurationMs] (then it shows at most "...").
 */
fun provideDrawParams(
    minDurationMs: Long,
    programItem: SmartCatchUpProgrammeItem,
    isFocused: Boolean,
    bgFocused: Color,
    isRowFocused: Boolean,
    rowFocused: Color,
    bgColor: Color,
): EpgProgramDrawParams = EpgProgramDrawParams(
    bgColor = when {
        isFocused -> bgFocused
        isRowFocused -> rowFocused
        else -> bgColor
    },
    isMinSize = programItem.endDate - programItem.date < minDurationMs,
)
