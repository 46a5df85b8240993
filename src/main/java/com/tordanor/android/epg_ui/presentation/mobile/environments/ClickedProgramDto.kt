package com.tordanor.android.epg_ui.presentation.mobile.environments

import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem

/**
 * What a click on the guide chose: the programme (null for a channel's own cell), its channel, and
 * what runs once the click has been handled.
 */
data class ClickedProgramDto(
    val program: SmartCatchUpProgrammeItem?,
    val epgItem: EpgItem,
    val onHandled: () -> Unit,
)
