package com.tordanor.android.base_core.domain.movie

import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.vod.VodLoadingState

/** An item of the on-demand lists: a movie, a TV show or a row's "See All" tile. */
interface Vod : BaseNameEntity

/**
 * A movie as the server sends it. Favourite, price and purchase fields change when the account
 * changes them; positions (ms) and watched_date (epoch ms) are the device's own playback record.
 */
data class Movie(
    override val id: Int = 0,
    override val name: String? = null,
    val img: String? = null,
    val description: String? = null,
    /** Running time as "HH:mm:ss". */
    val length: String? = null,
    val stars: String? = null,
    val directors: String? = null,
    val trailerUrl: String? = null,
    var isFavorite: Boolean = false,
    var free: Boolean = false,
    var purchaseInfo: PurchaseInfo? = null,
    var priceSettings: List<PriceSettings>? = null,
    val isBlockedByAcl: Boolean = false,
    val isLocked: Boolean = false,
    var latestPosition: Long? = null,
    var videoDuration: Long? = null,
    var watched_date: Long? = null,
    /** Opened from outside the app (a launcher row), not from the server's lists. */
    val isExternal: Boolean = false,
    val externalId: String? = null,
    /** A placeholder that only keeps a grid's place. */
    val isEmptyItem: Boolean = false,
) : Vod

data class MovieCategory(
    override val id: Int = 0,
    override val name: String = "",
    val subCategories: List<MovieCategory>? = null,
) : BaseCategory {
    /** Where loading the category's row stands; not sent by the server. */
    @Transient
    var state: VodLoadingState = VodLoadingState.NONE
}
