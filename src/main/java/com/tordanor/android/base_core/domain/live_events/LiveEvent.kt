package com.tordanor.android.base_core.domain.live_events

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo

data class LiveEvent(
    override val id: Int,
    override val name: String?,
    val description: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val free: Boolean? = null,
    val purchaseInfo: PurchaseInfo? = null,
    val liveRewind: Boolean = false,
    val recorded: Boolean = false,
) : BaseNameEntity

enum class LiveEventStatus { LIVE, LIVE_SOON, SOON, ENDED }

enum class PlayerMode { Live, Rewind }
