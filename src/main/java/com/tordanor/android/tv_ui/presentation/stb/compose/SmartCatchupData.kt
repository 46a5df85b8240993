package com.tordanor.android.tv_ui.presentation.stb.compose

import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import kotlinx.collections.immutable.PersistentList

/** The catch-up programmes offered in the player for one channel. */
data class SmartCatchupData(
    val channelId: Int?,
    val catchupProgrammes: PersistentList<SmartCatchUpProgrammeItem>,
)
