package com.tordanor.android.base_core.domain.tv_show

import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.movie.Vod
import com.tordanor.android.base_core.domain.vod.VodLoadingState

/**
 * A TV show. Shows with seasons list their episodes per season, the others directly. Favourite,
 * price and purchase fields change when the account changes them.
 */
data class TvShow(
    override val id: Int = 0,
    override val name: String? = null,
    val imgUrl: String? = null,
    val portraitImageUrl: String? = null,
    val landscapeImageUrl: String? = null,
    val description: String? = null,
    val stars: String? = null,
    val directors: String? = null,
    val isWithSeason: Boolean? = null,
    val seasonCount: Int? = null,
    val episodeCount: Int? = null,
    var isFavorite: Boolean = false,
    var free: Boolean = false,
    var purchaseInfo: PurchaseInfo? = null,
    var priceSettings: List<PriceSettings>? = null,
    val isBlockedByAcl: Boolean = false,
    val isLocked: Boolean = false,
    /** A placeholder that only keeps a grid's place. */
    val isEmptyItem: Boolean = false,
    val trailerUrl: String? = null,
) : Vod {
    /** Whether the show has a trailer to play; null when the server sent no trailer field. */
    fun isTrailerExists(): Boolean? = trailerUrl?.isNotEmpty()
}

data class TvShowSeason(
    override val id: Int = 0,
    override val name: String? = null,
    val displayNumber: Int? = null,
    val portraitImageUrl: String? = null,
    val description: String? = null,
    val stars: String? = null,
    val directors: String? = null,
    var free: Boolean = false,
    var purchaseInfo: PurchaseInfo? = null,
) : BaseNameEntity

/** An episode; positions and durations are in ms, watchedTime in epoch ms. */
data class TvShowEpisode(
    override val id: Int = 0,
    override val name: String? = null,
    val displayNumber: Int? = null,
    val portraitImageUrl: String? = null,
    val description: String? = null,
    val stars: String? = null,
    val directors: String? = null,
    var free: Boolean = false,
    var purchaseInfo: PurchaseInfo? = null,
    var episodePriceSettings: List<PriceSettings>? = null,
    var latestPosition: Long? = null,
    var videoDuration: Long? = null,
    var watchedTime: Long? = null,
    var watched: Boolean? = null,
) : BaseNameEntity

data class TvShowCategory(
    override val id: Int = 0,
    override val name: String = "",
    val subCategories: List<TvShowCategory>? = null,
) : BaseCategory {
    /** Where loading the category's row stands; not sent by the server. */
    @Transient
    var state: VodLoadingState = VodLoadingState.NONE
}
