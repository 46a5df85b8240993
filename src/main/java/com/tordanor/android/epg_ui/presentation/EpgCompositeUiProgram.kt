package com.tordanor.android.epg_ui.presentation

import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem

/**
 * What a mobile guide cell draws over its span (px, [xStart] to [xEnd]): one programme, a group
 * of programmes too short to draw apart (shown by its foreground programme, if any), or a gap.
 */
sealed class EpgCompositeUiProgram {
    abstract val xStart: Float
    abstract val xEnd: Float

    data class Program(val program: SmartCatchUpProgrammeItem, override val xStart: Float, override val xEnd: Float) : EpgCompositeUiProgram()

    data class GroupPrograms(val foregroundProgram: SmartCatchUpProgrammeItem?, override val xStart: Float, override val xEnd: Float) : EpgCompositeUiProgram()

    data class NoProgram(override val xStart: Float, override val xEnd: Float) : EpgCompositeUiProgram()
}
