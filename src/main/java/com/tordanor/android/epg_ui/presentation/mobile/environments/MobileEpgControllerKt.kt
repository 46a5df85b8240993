/*
 * Defines a composition local whose fallback, used when no provider supplies a value, is a
 * MobileEpgController built from zeros, a new DefaultDomainScope, a guide state returning
 * Offset.Zero, null, an empty HashMap and default dimensions.
 */
@file:JvmName("MobileEpgControllerKt")

package com.tordanor.android.epg_ui.presentation.mobile.environments

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.geometry.Offset
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuideStateEpg

val LocalMobileEpgController = compositionLocalOf {
  MobileEpgController(
    0,
    DefaultDomainScope(),
    Offset.Zero,
    ProgramGuideStateEpg { Offset.Zero },
    null,
    HashMap(),
    ProgramGuidePxDimensions(),
    0L
  )
}
