package com.tordanor.android.base_core.domain.tv_core.live

import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.tv_core.TvModel

/** What the TV use case sends its screens: its model and the event that changed it. */
data class TvModelValue(val model: TvModel, val event: BaseEvent)
