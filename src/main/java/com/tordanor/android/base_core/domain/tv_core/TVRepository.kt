package com.tordanor.android.base_core.domain.tv_core

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupDashboardItem
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupItem
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel
import com.tordanor.android.base_core.domain.tv_core.live.TVUrl

/** Channels, their guide and catch-up archives, stream URLs and the channels watched here. */
interface TVRepository {
    /**
     * The server's categories, after the client's recommended and bundle rows (when asked for and
     * switched on) and before the All category (when asked for).
     */
    suspend fun getTvCategoryList(
        addAllCategory: Boolean = true,
        addRecommendedCategory: Boolean = true,
        addBundleCategory: Boolean = true,
    ): DataResult<MutableList<TvCategory>>

    /** The channels of a list of this data type in the category; null for a type that lists none. */
    suspend fun getTvChannels(category: TvCategory, searchRequest: String?, dataType: SourceDataType): DataResult<MutableList<ChannelItem>>?

    suspend fun getChannelItemById(id: Int): ChannelItem?

    suspend fun getChannelItemByPosition(position: Int, category: TvCategory, searchRequest: String?, dataType: SourceDataType): ChannelItem?

    /**
     * The channel with this number and the category it was found in: the given one, else (unless
     * isOnlyInCategory) All.
     */
    suspend fun getChannelItemByNumber(
        searchRequest: String?,
        category: TvCategory,
        number: Int,
        isOnlyInCategory: Boolean,
        dataType: SourceDataType,
    ): Pair<TvCategory, ChannelItem>?

    /** Reads the channel's purchase state again into the given item. */
    suspend fun updateChannelItem(channelItem: ChannelItem): DataResult<ChannelItem>

    suspend fun updateChannelItemById(id: Int): DataResult<ChannelItem?>

    suspend fun updateChannelFavoritesState(id: Int, isFavorite: Boolean): DataResult<ChannelItem>

    /**
     * The channel's live stream, or with needPositionUrl its stream rewound by liveRewindTime ms;
     * with isForceToUseInitialManifest the stream's manifest is read into the answer.
     */
    suspend fun loadTvUrl(channelId: Int, liveRewindTime: Long, needPositionUrl: Boolean, isForceToUseInitialManifest: Boolean): DataResult<TVUrl>

    /** Whether a rewound stream can go on at its continue URL. */
    suspend fun continueRewindTVUrlAccessibility(url: String?, rewindPositionUrl: String?): DataResult<Boolean>

    /** The guide rows of these channels over the guide's days. */
    suspend fun getEpgItemsByBaseChannels(channels: List<BaseChannel>): DataResult<List<EpgItem>>

    /** The channel's programmes over the guide's days (read again with isNeedRefresh). */
    suspend fun getSmartCatchupsForChannel(channelItem: ChannelItem, isNeedRefresh: Boolean, isOnlyCatchup: Boolean): List<SmartCatchUpProgrammeItem>

    /** Loads the catch-up archives that getCatchupByChannelId reads. */
    suspend fun getAllCatchUpChannels(): DataResult<List<Catchup>>

    fun getCatchupByChannelId(channelId: Int): CatchupItem

    suspend fun getProgrammesCatchUpUrl(programmeId: Int, catchupId: Int, channelId: Int): DataResult<TVUrl>

    suspend fun getRecentlyWatchedCatchupProgramms(): DataResult<List<CatchupDashboardItem>>

    suspend fun getRecommendedTvChannels(): List<ChannelItem>

    /** Records that the channel played from startTime to endTime (ms). */
    suspend fun setWatchedChannelInDb(startTime: Long, endTime: Long, channelId: Int)

    /** The channels watched here, last watched first. */
    suspend fun getRecentlyWatched(): List<ChannelItem>

    /** The channels watched here, longest watched first. */
    suspend fun getMostWatchedChannels(): List<ChannelItem>

    fun saveTvRewindTimeForPip(time: Long)

    /** Reads the channel bundle's purchase state again into the given bundle. */
    suspend fun updateSingleBundle(bundle: BundleItem, sourceType: SourceDataType): DataResult<BundleItem>

    /** The channel bundle as the server has it now; no data when it can't be read. */
    suspend fun updateSingleBundleById(bundleId: Int, sourceType: SourceDataType): DataResult<BundleItem?>

    /** Forgets what the repository keeps in memory. */
    fun clearAll()
}
