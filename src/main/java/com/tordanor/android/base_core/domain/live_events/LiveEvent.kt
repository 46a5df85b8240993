package com.tordanor.android.base_core.domain.live_events

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo

/**
 * A live event as the server sends it. The first six parameters keep the order in which the list
 * screens pass their placeholder events by position. Times are the server's date strings; status is
 * where the event stands now. purchaseInfo is set again when the account buys the event.
 */
data class LiveEvent(
    val ageRatings: String? = null,
    val description: String? = null,
    val free: Boolean? = null,
    override val id: Int = -1,
    val isFavorite: Boolean = false,
    override val name: String? = null,
    val isBlocked: Boolean = false,
    val startTime: String? = null,
    val endTime: String? = null,
    val status: LiveEventStatus? = null,
    var purchaseInfo: PurchaseInfo? = null,
    val liveRewind: Boolean = false,
    val recorded: Boolean = false,
    val videoPosterUrl: String? = null,
    /** Set only on an event opened from outside the app (a local network message). */
    val logoUrl: String? = null,
    val videoPosition: Long? = null,
    val autoStart: Boolean = false,
    var priceSettings: List<PriceSettings>? = null,
) : BaseNameEntity

enum class LiveEventStatus { LIVE, LIVE_SOON, SOON, ENDED }

enum class PlayerMode { Live, Rewind }
