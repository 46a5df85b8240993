/*
 * Exercises the TV repository against a StubServer: categories, channel lists by category, search
 * and client rows, lookup by number, favourites, purchases, live and rewind URLs, the guide window
 * and catch-up playback. Each test gets a fresh server and app config in setUp and builds a
 * signed-in repository through repository(). That helper wires the net source, test preferences
 * and a bundle repository onto one API. The watch history is an in-memory TvDbSource, so ordering
 * rules can be checked without a database.
 */
package com.tordanor.android.repository.tv

import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.content_set.PurchaseType
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.data_net.bundle.BundleApiImpl
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.TestPreferences
import com.tordanor.android.repository.bundle.BundleNetSource
import com.tordanor.android.repository.bundle.BundleRepositoryImpl
import com.tordanor.android.repository.gateways.db.TvDbSource
import com.tordanor.android.repository.gateways.net.ApiGet
import com.tordanor.android.repository.tv.data_source.TvNetDataSource
import com.tordanor.android.repository.tv.repository.TVRepositoryImpl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.server.StubServer

class TVRepositoryImplTest {

    /** The watched periods in memory; the SQLite store has its own test. */
    private class WatchedPeriods : TvDbSource {
        /**
         * Each entry is channel id, start time and end time, kept in the order recorded.
         */
        val periods = mutableListOf<Triple<Int, Long, Long>>()
        override fun addWatchedPeriod(channelId: Int, startTime: Long, endTime: Long) { periods.add(Triple(channelId, startTime, endTime)) }
        /**
         * Groups periods by channel and orders channels by their latest end time, newest first,
         * before the limit is applied; with ends 601000 for channel 2, 760000 for 9 and 900000 for
         * 11 the store yields 11, 9, 2.
         */
        override fun getRecentlyWatchedChannelIds(limit: Int) =
            periods.groupBy { it.first }.entries.sortedByDescending { e -> e.value.maxOf { it.third } }.map { it.key }.take(limit)
        /**
         * Orders channels by total watched time, the sum of end minus start over their periods;
         * the periods recorded below give 11 (900000), 2 (600000), 9 (60000).
         */
        override fun getMostWatchedChannelIds(limit: Int) =
            periods.groupBy { it.first }.entries.sortedByDescending { e -> e.value.sumOf { it.third - it.second } }.map { it.key }.take(limit)
    }

    private lateinit var server: StubServer
    private val news = TvCategory(1, "News")
    private val sports = TvCategory(2, "Sports")

    @Before
    fun setUp() {
        server = StubServer().start()
        installTestAppConfig("isRecommendedRowsEnable" to true, "isVersionMore2" to false)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Signs a fresh StubSession in on the shared server, so several repositories in one test can
     * act as different accounts against the same server state.
     */
    private fun repository(username: String = "demo", password: String = "demo1234", watched: TvDbSource = WatchedPeriods()): TVRepositoryImpl {
        val api = StubSession(server).apply { signIn(username, password) }.api
        return TVRepositoryImpl(TvNetDataSource(api), watched, TestPreferences(), BundleRepositoryImpl(BundleNetSource(BundleApiImpl(api))))
    }

    @Test
    fun categoriesAreTheServersBetweenTheClientRows() = runBlocking {
        val repository = repository()
        // By default two client rows, ids -5 and 0, sit around the server's four categories; with
        // all three flags false only the server's categories remain, checked by name.
        assertEquals(listOf(-5, 1, 2, 3, 4, 0), repository.getTvCategoryList().data!!.map { it.id })
        assertEquals(listOf("News", "Sports", "Movies", "Kids"), repository.getTvCategoryList(false, false, false).data!!.map { it.name })
    }

    @Test
    fun withoutSessionTheListFailsAsNoSession() = runBlocking {
        // The lambda supplies no session, and the category list is expected to fail with
        // NO_SESSION.
        val api = ApiGet(server.url) { null }
        val repository = TVRepositoryImpl(TvNetDataSource(api), WatchedPeriods(), TestPreferences(), BundleRepositoryImpl(BundleNetSource(BundleApiImpl(api))))
        val status = repository.getTvCategoryList().requestStatus as RequestStatus.ERROR
        assertEquals(InternalErrorResult.NO_SESSION, status.internalError)
    }

    @Test
    fun channelsOfACategoryOfASearchAndOfTheClientRows() = runBlocking {
        val repository = repository()
        // DefaultType on a category lists plain channels, and SearchType runs the query over the
        // all category, giving the two channels whose names match.
        assertEquals(listOf("Sport One", "Sport Two", "Arena Live"), repository.getTvChannels(sports, null, SourceDataType.DefaultType)!!.data!!.map { it.name })
        assertEquals(listOf("News 24", "City News"), repository.getTvChannels(getAllTvCategory(), "news", SourceDataType.SearchType)!!.data!!.map { it.name })
        assertEquals(listOf(1, 6, 10), repository.getRecommendedTvChannels().map { it.id })
        // CategoryType returns items that wrap the channel, hence it.channel.name instead of
        // it.name.
        assertEquals(listOf("News 24", "World Report", "City News"), repository.getTvChannels(news, null, SourceDataType.CategoryType)!!.data!!.map { it.channel.name })
        val now = System.currentTimeMillis()
        // Channel 7's current programme must be the one whose start and stop bracket the clock at
        // the time of the call.
        val current = repository.getChannelItemById(7)!!.currentProgramme!!
        assertTrue(current.startMillis <= now && now < current.stopMillis)
    }

    @Test
    fun channelByNumberFallsBackToAllUnlessOnlyTheCategory() = runBlocking {
        val repository = repository()
        // Number 31 is not in News, so with the fourth argument false the lookup falls back to the
        // all category (id 0) and finds Cartoon Time. With it true the same lookup gives null,
        // while number 2 is found inside News itself.
        val found = repository.getChannelItemByNumber(null, news, 31, false, SourceDataType.DefaultType)!!
        assertEquals(0 to "Cartoon Time", found.first.id to found.second.name)
        assertNull(repository.getChannelItemByNumber(null, news, 31, true, SourceDataType.DefaultType))
        assertEquals(news, repository.getChannelItemByNumber(null, news, 2, true, SourceDataType.DefaultType)!!.first)
    }

    @Test
    fun favouriteIsStoredForTheAccountAndReadBack() = runBlocking {
        val repository = repository()
        // Favourites are kept per account on the server: demo then lists Arena Live (channel 6)
        // and sees the flag on the channel, while guest2 on the same server gets an empty list.
        repository.updateChannelFavoritesState(6, true)
        assertEquals(listOf("Arena Live"), repository.getTvChannels(getAllTvCategory(), null, SourceDataType.TvChannelFavoriteType)!!.data!!.map { it.name })
        assertTrue(repository.getChannelItemById(6)!!.channel.isFavorite)
        val other = repository("guest2", "guest5678")
        assertEquals(emptyList<Any>(), other.getTvChannels(getAllTvCategory(), null, SourceDataType.TvChannelFavoriteType)!!.data)
    }

    @Test
    fun paidChannelPlaysOnceBought() = runBlocking {
        val repository = repository()
        val item = repository.getChannelItemById(4)!!
        // Before purchase the paid channel is refused a stream URL.
        assertTrue(repository.loadTvUrl(4, 0, false, false).requestStatus is RequestStatus.ERROR)
        // The purchase is made on the server's account record, and updateChannelItem then
        // refreshes the held item; the next assertion reads that same object, so the update lands
        // in place.
        server.accounts.first { it.username == "demo" }.buy("channel", 4)
        repository.updateChannelItem(item)
        assertEquals(PurchaseType.BOUGHT, item.channel.purchaseInfo?.contentPurchaseType)
        assertEquals(listOf(4), repository.getTvChannels(getAllTvCategory(), null, SourceDataType.TvPurchasedType)!!.data!!.map { it.id })
        // After the purchase channel 4 is listed as purchased and its URL ends in the channel's
        // live playlist path.
        assertTrue(repository.loadTvUrl(4, 0, false, false).data!!.playbackUrl!!.endsWith("/tv/live/4/index.m3u8"))
    }

    @Test
    fun liveAndRewindUrlsAndTheirManifests() = runBlocking {
        val repository = repository()
        // With the last argument true the result carries a parsed base manifest: channel 1's media
        // playlist is an EVENT playlist, while channel 11's has no playlist type.
        val live = repository.loadTvUrl(1, 0, false, true).data!!
        assertEquals("EVENT", live.baseManifest?.mediaPlaylist?.playlistType)
        assertNull(repository.loadTvUrl(11, 0, false, true).data!!.baseManifest?.mediaPlaylist?.playlistType)

        // Ten minutes ago in seconds of local wall time: the default zone's offset is added to the
        // UTC millis before dividing, so at UTC+2 the value is 7200 above the epoch seconds, minus
        // 600.
        val position = (System.currentTimeMillis() + java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis())) / 1000 - 600
        // Splitting the continue URL at its last slash gives the base with its trailing slash and
        // the final segment, the two parts the accessibility check takes.
        val continueUrl = repository.loadTvUrl(1, position, true, false).data!!.oldTvRewindData!!.continueUrl!!
        assertEquals(true, repository.continueRewindTVUrlAccessibility(continueUrl.substringBeforeLast('/') + "/", continueUrl.substringAfterLast('/')).data)
        // Rewind is refused on channel 11, and live on channel 3 fails with the geo-block kind.
        assertTrue(repository.loadTvUrl(11, position, true, false).requestStatus is RequestStatus.ERROR)
        val blocked = repository.loadTvUrl(3, 0, false, false).requestStatus as RequestStatus.ERROR
        assertEquals(InternalErrorResult.GEO_BLOCK_CONTENT_ERROR, blocked.internalError)
    }

    @Test
    fun guidePageCoversTheWindowWithCatchupOnlyForArchivedProgrammes() = runBlocking {
        val repository = repository()
        // Takes the first two News channels, whose guide rows come back with ids 1 and 2 in that
        // order.
        val channels = repository.getTvChannels(news, null, SourceDataType.DefaultType)!!.data!!.take(2)
        val rows = repository.getEpgItemsByBaseChannels(channels.map { it.channel }).data!!
        assertEquals(listOf(1, 2), rows.map { it.id })
        val now = System.currentTimeMillis()
        rows.forEach { row ->
            val items = row.smartCatchUpProgrammeItems!!
            // Each programme ends exactly where the next begins, so a row has no gaps or overlaps.
            assertTrue(items.zipWithNext().all { (a, b) -> a.endDate == b.date })
            // One programme covers the present, and catch-up is attached only to programmes that
            // have already ended.
            assertTrue(items.any { it.date <= now && now < it.endDate })
            assertTrue(items.filter { it.catchupProgramme != null }.all { it.endDate <= now })
        }
        val archived = repository.getSmartCatchupsForChannel(channels.first(), true, true)
        assertTrue(archived.isNotEmpty() && archived.all { it.catchupProgramme!!.endSec <= now })
    }

    @Test
    fun catchupProgrammePlaysAndShowsAsRecentlyWatched() = runBlocking {
        val repository = repository()
        // Catch-up channels carry their own ids; channel 1 maps to catch-up 101, as the final
        // assertion expects.
        assertEquals(listOf(101, 102, 104, 107, 110), repository.getAllCatchUpChannels().data!!.map { it.id })
        val catchup = repository.getCatchupByChannelId(1)
        // Picks the last archived programme of channel 1 and asks for its URL with the programme
        // id, the catch-up id and the channel id.
        val programme = repository.getSmartCatchupsForChannel(repository.getChannelItemById(1)!!, true, true).last().catchupProgramme!!
        val url = repository.getProgrammesCatchUpUrl(programme.id, catchup.id, 1).data!!
        assertTrue(url.playbackUrl!!.contains("/media/catchup/${programme.id}/"))
        // Requesting the catch-up URL is all it takes for the programme to become the single
        // recently watched entry, paired with catch-up 101 and channel 1.
        val watched = repository.getRecentlyWatchedCatchupProgramms().data!!.single()
        assertEquals(Triple(programme, 101, 1), Triple(watched.programme, watched.catchupId, watched.channel.id))
    }

    @Test
    fun watchedChannelsComeLastWatchedAndLongestWatchedFirst() = runBlocking {
        val repository = repository()
        // The store orders these periods 11, 9, 2 by latest end and 11, 2, 9 by total time; the
        // repository's lists hold only 9 and 2, in those same relative orders.
        repository.setWatchedChannelInDb(1_000, 601_000, 2)
        repository.setWatchedChannelInDb(700_000, 760_000, 9)
        repository.setWatchedChannelInDb(0, 900_000, 11)
        assertEquals(listOf(9, 2), repository.getRecentlyWatched().map { it.id })
        assertEquals(listOf(2, 9), repository.getMostWatchedChannels().map { it.id })
        // The recently watched source type keeps the last-watched order when asked through the
        // News category.
        assertEquals(listOf(9, 2), repository.getTvChannels(news, null, SourceDataType.TvRecentlyWatchedType)!!.data!!.map { it.id })
    }
}
