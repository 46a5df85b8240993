package com.tordanor.android.epg_ui.presentation.mobile

import androidx.compose.ui.unit.DpOffset

/**
 * Where the current-time line stands: its x on the grid ([total], px), how far it has to stretch
 * from the marker's own x ([diff], px), the time it shows ([time], epoch ms), and the offset it is
 * moved by ([dpValue]).
 */
data class CurrentTimeTranslationHelper(
    val total: Float,
    val diff: Float = 0f,
    val time: Long = 0L,
    val dpValue: DpOffset = DpOffset.Zero,
)
