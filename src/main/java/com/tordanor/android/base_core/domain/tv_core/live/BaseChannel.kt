package com.tordanor.android.base_core.domain.tv_core.live

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo

/**
 * A live channel as the server sends it, with the signed-in account's favourite and purchase
 * state. locked is the parental lock (the PIN opens it); isBlockedByAcl means the channel may not be
 * watched from here; url is set only for a channel the account may play.
 */
data class BaseChannel(
    override val id: Int = 0,
    override val name: String? = null,
    val number: Int = 0,
    val logoUrl: String? = null,
    val epgId: String? = null,
    val locked: Boolean = false,
    val free: Boolean = true,
    var purchaseInfo: PurchaseInfo? = null,
    val liveRewind: Boolean? = null,
    val isBlockedByAcl: Boolean = false,
    var isFavorite: Boolean = false,
    val url: String? = null,
    var priceSettings: List<PriceSettings>? = null,
) : BaseNameEntity
