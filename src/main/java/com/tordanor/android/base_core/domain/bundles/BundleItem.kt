package com.tordanor.android.base_core.domain.bundles

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo

/**
 * A bundle of movies, TV shows or channels sold together. The id lists name what it holds;
 * contentQuantity is how many items that is.
 */
data class BundleItem(
    override val id: Int = 0,
    override val name: String? = null,
    val description: String? = null,
    val coverImageUrl: String? = null,
    val contentQuantity: Int? = null,
    val vodIds: List<Int>? = null,
    val tvShowIds: List<Int>? = null,
    val channelIds: List<Int>? = null,
    var priceSettings: List<PriceSettings>? = null,
    var purchaseInfo: PurchaseInfo? = null,
) : BaseNameEntity
