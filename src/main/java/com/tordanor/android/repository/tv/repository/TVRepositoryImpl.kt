/*
 * Serves the TV screens from the operator's server, a local watch history and two in-memory
 * caches. Categories are loaded once under a mutex and kept until clearAll; channel lists are
 * fetched on every call, with filters picked from the source type and category; catch-up archives
 * are replaced on each successful getAllCatchUpChannels and looked up by channel id afterwards.
 * Watched periods go to the local database, whose recently and most watched ids become channels
 * through one server call. Guide requests use a window of days around today, worked out at call
 * time.
 */
package com.tordanor.android.repository.tv.repository

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.bundles.BundleRepository
import com.tordanor.android.base_core.domain.content_set.PurchaseType
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.getBundleTvCategory
import com.tordanor.android.base_core.domain.getRecommendedTvCategory
import com.tordanor.android.base_core.domain.getTvFeaturedCategory
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupDashboardItem
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupItem
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.base_core.domain.tv_core.getSmartCatchupList
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel
import com.tordanor.android.base_core.domain.tv_core.live.BaseManifest
import com.tordanor.android.base_core.domain.tv_core.live.MediaPlaylist
import com.tordanor.android.base_core.domain.tv_core.live.TVUrl
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import com.tordanor.android.repository.gateways.db.TvDbSource
import com.tordanor.android.repository.tv.data_source.TvNetDataSource
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class TVRepositoryImpl(
    val netDataSource: TvNetDataSource,
    val dbDataSource: TvDbSource,
    val sharedPreferences: SharedPreferencesGet,
    val bundleRepository: BundleRepository,
) : TVRepository {

    /** The server's categories, kept until clearAll. */
    private val categoriesCache = CopyOnWriteArrayList<TvCategory>()
    /**
     * Guards only the check-and-load of categoriesCache; the returned list is built outside the
     * lock.
     */
    private val categoriesMutex = Mutex()

    /** The catch-up archives getAllCatchUpChannels loaded last. */
    private val catchupsCache = CopyOnWriteArrayList<Catchup>()

    override suspend fun getTvCategoryList(
        addAllCategory: Boolean,
        addRecommendedCategory: Boolean,
        addBundleCategory: Boolean,
    ): DataResult<MutableList<TvCategory>> {
        // Rows load in parallel: one of them fills the cache, the others wait for it.
        categoriesMutex.withLock {
            // An empty cache means not loaded yet; a server answer with no categories leaves it
            // empty too, so the next call asks again.
            if (categoriesCache.isEmpty()) {
                val result = netDataSource.getCategories()
                // A failure returns before touching the cache, so a later call retries.
                if (result.requestStatus != RequestStatus.SUCCESS) return DataResult(result.requestStatus, null)
                categoriesCache.addAll(result.data.orEmpty())
            }
        }
        // The config is read on every call, so the client's extra rows follow its current flags.
        val config = AppConfigProvider.config
        val categories = mutableListOf<TvCategory>()
        if (addRecommendedCategory && config.isRecommendedRowsEnable()) categories.add(getRecommendedTvCategory())
        if (addBundleCategory && config.isVersionMore2()) categories.add(getBundleTvCategory())
        // Order of the result: Recommended, Bundle, the server's categories, All last; e.g. with
        // every flag and both config checks on, [Recommended, Bundle, News, Sports, All].
        categories.addAll(categoriesCache)
        if (addAllCategory) categories.add(getAllTvCategory())
        // A new list each call, so callers can change it without touching the cache.
        return DataResult.success(categories)
    }

    override suspend fun getTvChannels(category: TvCategory, searchRequest: String?, dataType: SourceDataType): DataResult<MutableList<ChannelItem>>? {
        // Each type picks the server's filters; a bundle type without a bundle item, and any type
        // not listed, gives null with no request.
        val filters = when (dataType) {
            // The two history types read the local database; category and search are ignored for
            // them.
            SourceDataType.TvRecentlyWatchedType -> return DataResult.success(getRecentlyWatched().toMutableList())
            SourceDataType.TvMostWatchedType -> return DataResult.success(getMostWatchedChannels().toMutableList())
            SourceDataType.TvChannelFavoriteType -> mapOf("favorite" to "true")
            SourceDataType.TvChannelRecommendedType -> mapOf("recommended" to "true")
            SourceDataType.FeaturedTvType -> mapOf("featured" to "true")
            SourceDataType.TvRentedType -> mapOf("purchase" to PurchaseType.RENTED.name)
            SourceDataType.TvPurchasedType -> mapOf("purchase" to PurchaseType.BOUGHT.name)
            is SourceDataType.ChannelsBundleType -> mapOf("bundleId" to (dataType.bundleItem?.id ?: return null).toString())
            // The browsing and search types take their filter from the category.
            SourceDataType.DefaultType, SourceDataType.CategoryType, SourceDataType.SearchType, SourceDataType.GlobalSearchTvChannelsType,
            is SourceDataType.BannerType -> categoryFilter(category)
            else -> return null
        }
        // Search is added only when not null or empty; e.g. favourites searched for "news" send
        // favorite=true and search=news.
        val search = if (searchRequest.isNullOrEmpty()) emptyMap() else mapOf("search" to searchRequest)
        return netDataSource.getChannels(filters + search)
    }

    /** The client's own categories stand for filters; a server category for its channels. */
    private fun categoryFilter(category: TvCategory): Map<String, String> = when (category.id) {
        // Compared by id with the client's own categories; All sends no filter, so every channel
        // the server lists comes back.
        getAllTvCategory().id -> emptyMap()
        getTvFeaturedCategory().id -> mapOf("featured" to "true")
        getRecommendedTvCategory().id -> mapOf("recommended" to "true")
        else -> mapOf("categoryId" to category.id.toString())
    }

    /**
     * Failure and absence both give null; the status is dropped.
     */
    override suspend fun getChannelItemById(id: Int): ChannelItem? = netDataSource.getChannel(id).data

    /**
     * Loads the whole list and picks by index; an index past the end, or a type getTvChannels
     * doesn't serve, gives null.
     */
    override suspend fun getChannelItemByPosition(position: Int, category: TvCategory, searchRequest: String?, dataType: SourceDataType): ChannelItem? =
        getTvChannels(category, searchRequest, dataType)?.data?.getOrNull(position)

    override suspend fun getChannelItemByNumber(
        searchRequest: String?,
        category: TvCategory,
        number: Int,
        isOnlyInCategory: Boolean,
        dataType: SourceDataType,
    ): Pair<TvCategory, ChannelItem>? {
        // First looks in the given category, with its search text and type.
        getTvChannels(category, searchRequest, dataType)?.data?.find { it.channel.number == number }?.let { return category to it }
        val allCategory = getAllTvCategory()
        // No second look when the caller limits it to the category or the category already is All.
        if (isOnlyInCategory || category.id == allCategory.id) return null
        // The fallback searches All with no search text and the default type and returns All as
        // the category; e.g. number 105 missing from a category comes back as (All, channel 105)
        // if the server lists it.
        return getTvChannels(allCategory, null, SourceDataType.DefaultType)?.data?.find { it.channel.number == number }?.let { allCategory to it }
    }

    override suspend fun updateChannelItem(channelItem: ChannelItem): DataResult<ChannelItem> {
        val result = netDataSource.getChannel(channelItem.id)
        // Only purchaseInfo is copied, into the given item in place; on failure the item keeps
        // what it had.
        result.data?.let { channelItem.channel.purchaseInfo = it.channel.purchaseInfo }
        // The given item is always returned, with the request's status.
        return DataResult(result.requestStatus, channelItem)
    }

    override suspend fun updateChannelItemById(id: Int): DataResult<ChannelItem?> {
        val result = netDataSource.getChannel(id)
        // Unlike updateChannelItem, this returns the server's item, null on failure.
        return DataResult(result.requestStatus, result.data)
    }

    override suspend fun updateChannelFavoritesState(id: Int, isFavorite: Boolean): DataResult<ChannelItem> =
        netDataSource.setFavorite(id, isFavorite)

    override suspend fun loadTvUrl(channelId: Int, liveRewindTime: Long, needPositionUrl: Boolean, isForceToUseInitialManifest: Boolean): DataResult<TVUrl> {
        // The rewind time is sent only when a position URL is wanted; otherwise the live stream is
        // asked for.
        val result = netDataSource.getChannelUrl(channelId, if (needPositionUrl) liveRewindTime else null)
        val playbackUrl = result.data?.playbackUrl
        // Without the flag, or with no playback URL, the server's answer is returned unchanged.
        if (!isForceToUseInitialManifest || playbackUrl == null) return result
        val manifest = netDataSource.getText(playbackUrl)
        // Takes the value of the HLS #EXT-X-PLAYLIST-TYPE tag, such as EVENT or VOD, from the
        // manifest text; no tag or no text gives null.
        val playlistType = manifest.data?.let { PLAYLIST_TYPE.find(it)?.groupValues?.get(1) }
        // The status is the manifest request's, so a failed manifest read reports failure while
        // still carrying the URL data.
        return DataResult(manifest.requestStatus, result.data.copy(baseManifest = BaseManifest(MediaPlaylist(playlistType))))
    }

    override suspend fun continueRewindTVUrlAccessibility(url: String?, rewindPositionUrl: String?): DataResult<Boolean> {
        // Either part missing answers false as a success, with no request.
        if (url == null || rewindPositionUrl == null) return DataResult.success(false)
        // The two parts are joined as they are, with no separator added.
        return netDataSource.isAvailable(url + rewindPositionUrl)
    }

    override suspend fun getEpgItemsByBaseChannels(channels: List<BaseChannel>): DataResult<List<EpgItem>> {
        // An empty list makes no request.
        if (channels.isEmpty()) return DataResult.success(emptyList())
        val (from, to) = epgWindow()
        val result = netDataSource.getEpg(channels.map { it.id }, from, to)
        // Each EpgItem takes its id and name from the server's channel; catch-up entries span the
        // whole window, passed end first.
        return DataResult(result.requestStatus, result.data?.map { EpgItem(it.id, it.name, it, it.getSmartCatchupList(to, from, false)) })
    }

    override suspend fun getSmartCatchupsForChannel(channelItem: ChannelItem, isNeedRefresh: Boolean, isOnlyCatchup: Boolean): List<SmartCatchUpProgrammeItem> {
        val (from, to) = epgWindow()
        // With refresh, the channel's guide is re-read for the window and a failed or empty answer
        // falls back to the given item; without it, only the programmes the item already carries
        // are used.
        val item = if (isNeedRefresh) netDataSource.getEpg(listOf(channelItem.id), from, to).data?.firstOrNull() ?: channelItem else channelItem
        return item.getSmartCatchupList(to, from, isOnlyCatchup)
    }

    override suspend fun getAllCatchUpChannels(): DataResult<List<Catchup>> = netDataSource.getCatchups().also {
        // Only a success replaces the cache; a failure keeps the archives loaded before, and a
        // success with no body empties it.
        if (it.requestStatus == RequestStatus.SUCCESS) {
            catchupsCache.clear()
            catchupsCache.addAll(it.data.orEmpty())
        }
    }

    /** Reads what getAllCatchUpChannels loaded; the channel must have an archive there. */
    override fun getCatchupByChannelId(channelId: Int): CatchupItem = catchupsCache.first { it.catchupChannel.id == channelId }

    override suspend fun getProgrammesCatchUpUrl(programmeId: Int, catchupId: Int, channelId: Int): DataResult<TVUrl> =
        netDataSource.getCatchupUrl(catchupId, programmeId, channelId)

    override suspend fun getRecentlyWatchedCatchupProgramms(): DataResult<List<CatchupDashboardItem>> = netDataSource.getRecentlyWatchedCatchups()

    /**
     * A failed request gives an empty list; its status is dropped.
     */
    override suspend fun getRecommendedTvChannels(): List<ChannelItem> = netDataSource.getChannels(mapOf("recommended" to "true")).data.orEmpty()

    /** A start of 0 means nothing was playing (the TV model's value between channels): no period. */
    override suspend fun setWatchedChannelInDb(startTime: Long, endTime: Long, channelId: Int) {
        // Also skips periods that end at or before their start; e.g. start 1000, end 1000 records
        // nothing.
        if (startTime <= 0 || endTime <= startTime) return
        // The database write runs on the IO dispatcher, off the caller's thread.
        withContext(Dispatchers.IO) { dbDataSource.addWatchedPeriod(channelId, startTime, endTime) }
    }

    /**
     * Up to WATCHED_CHANNELS_LIMIT ids are read from the database on IO, then fetched in one
     * server call.
     */
    override suspend fun getRecentlyWatched(): List<ChannelItem> =
        channelsByIds(withContext(Dispatchers.IO) { dbDataSource.getRecentlyWatchedChannelIds(WATCHED_CHANNELS_LIMIT) })

    override suspend fun getMostWatchedChannels(): List<ChannelItem> =
        channelsByIds(withContext(Dispatchers.IO) { dbDataSource.getMostWatchedChannelIds(WATCHED_CHANNELS_LIMIT) })

    /** The channels in the order of the ids; the server leaves out any it no longer has. */
    private suspend fun channelsByIds(ids: List<Int>): List<ChannelItem> =
        if (ids.isEmpty()) emptyList() else netDataSource.getChannels(mapOf("ids" to ids.joinToString(","))).data.orEmpty()

    override fun saveTvRewindTimeForPip(time: Long) = sharedPreferences.saveTvRewindTimeForPip(time)

    /**
     * Bundle updates are passed to bundleRepository unchanged.
     */
    override suspend fun updateSingleBundle(bundle: BundleItem, sourceType: SourceDataType): DataResult<BundleItem> =
        bundleRepository.updateSingleBundle(bundle, sourceType)

    override suspend fun updateSingleBundleById(bundleId: Int, sourceType: SourceDataType): DataResult<BundleItem?> =
        bundleRepository.updateSingleBundleById(bundleId, sourceType)

    override fun clearAll() {
        // Afterwards the next getTvCategoryList reloads from the server, and getCatchupByChannelId
        // fails until getAllCatchUpChannels runs again.
        categoriesCache.clear()
        catchupsCache.clear()
    }

    /** The guide's days: from the start of the day EPG_DAYS_BEFORE days ago to the end of EPG_DAYS_AFTER days ahead. */
    private fun epgWindow(): Pair<Long, Long> {
        // Local midnight today, in the device's default time zone.
        val day = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Each bound starts from its own clone, so moving one leaves the other; Calendar.add rolls
        // over month and year ends.
        val from = (day.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -EPG_DAYS_BEFORE) }.timeInMillis
        // The end is the start of the day after the last day shown: with 2 days before and 1
        // after, the window runs from midnight two days ago to midnight the day after tomorrow,
        // four days in all.
        val to = (day.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, EPG_DAYS_AFTER + 1) }.timeInMillis
        return from to to
    }

    private companion object {
        /**
         * Whole days before and after today that the guide window covers.
         */
        const val EPG_DAYS_BEFORE = 2
        const val EPG_DAYS_AFTER = 1
        /**
         * The most ids the recently and most watched rows ask the database for.
         */
        const val WATCHED_CHANNELS_LIMIT = 20
        /**
         * Group 1 takes the word after the tag's colon.
         */
        val PLAYLIST_TYPE = Regex("#EXT-X-PLAYLIST-TYPE:(\\w+)")
    }
}
