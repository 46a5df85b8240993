package com.tordanor.android.epg_ui.presentation

import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem

/**
 * Where the guide's focus stands: the focused channel row, the interval and time (epoch ms) the
 * focus is on, whether the focus is shown, and the channel last focused.
 */
data class EpgGlobalState(
    val focusedChannelIndex: Int = 0,
    val isFocusVisible: Boolean = false,
    val timeFocused: Long,
    val interval: TimeIntervalParams,
    val lastFocusedChannelId: Int? = null,
    val lastSelectedEpgItem: EpgItem? = null,
)
