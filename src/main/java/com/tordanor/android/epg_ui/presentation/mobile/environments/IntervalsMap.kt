package com.tordanor.android.epg_ui.presentation.mobile.environments

import com.tordanor.android.epg_ui.presentation.EpgCompositeUiProgram

/** A channel's mobile guide cells by interval index. */
data class IntervalsMap(val map: Map<Int, List<EpgCompositeUiProgram>>)
