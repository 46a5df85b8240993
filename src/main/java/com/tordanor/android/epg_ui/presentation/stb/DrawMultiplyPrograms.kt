package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.epg_ui.presentation.TimeIntervalParams
import com.tvalb.android.R

/**
 * One channel's programmes in one interval drawn on a canvas ([DrawMultiplyProgramsScope]): each
 * programme's block with its time and title, the one on now marked, the focused one (the row
 * focused, [timeFocused] inside it) drawn last and standing out; a programme from the archive shows
 * the catch-up mark, in the guide's preview the focused one the play mark.
 */
@Composable
fun DrawMultiplyPrograms(
    interval: TimeIntervalParams?,
    isFocusedValue: Boolean,
    isRowFocused: Boolean,
    timeFocused: Long,
    time: Long,
    programs: ListDto<SmartCatchUpProgrammeItem>,
    getCurrentTimeX: (Long) -> Float,
    isInEpgPreview: Boolean,
    globalStartPoint: Long,
) {
    interval ?: return
    val colors = getStbAppColors()
    val context = LocalContext.current
    val textMeasurer = rememberTextMeasurer()
    val styleProgramme = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold)
    val styleTime = TextStyle(fontSize = 14.sp)
    val minTextSize = remember(textMeasurer) { textMeasurer.measure("...", styleProgramme) }
    val playIc = painterResource(R.drawable.stb_redesign_play_ic)
    val catchupIc = painterResource(R.drawable.catchup)
    Canvas(
        modifier = Modifier.fillMaxSize(),
        onDraw = DrawMultiplyProgramsScope(
            4.dp, 32.dp, 24.dp, 20.dp, 12.dp,
            programs,
            colors.material.primary,
            isRowFocused,
            colors.material.surfaceVariant,
            colors.material.surface,
            interval,
            colors.attentionColor,
            playIc,
            catchupIc,
            time,
            colors.material.onPrimary,
            styleProgramme,
            styleTime,
            textMeasurer,
            isInEpgPreview,
            context,
            getCurrentTimeX,
            globalStartPoint,
            isFocusedValue,
            timeFocused,
            colors.material.onSurface,
            minTextSize,
        ),
    )
}
