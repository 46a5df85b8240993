/*
 * Starts a server, signs in as demo and builds the home screen's repositories over that one API
 * client. The bundle and carousel repositories are shared, so TV, VOD and main screen see the same
 * instances. Tests reach the TV and VOD repositories to change state, and the main screen
 * repository to read rows. close stops the server.
 */
package com.tordanor.android.repository.main_screen

import android.content.ContextWrapper
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.data_db.db.vod.VodDbSourceImpl
import com.tordanor.android.data_net.bundle.BundleApiImpl
import com.tordanor.android.data_net.carousels.CarouselsApiImpl
import com.tordanor.android.data_net.vod.VodApiImpl
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.bundle.BundleNetSource
import com.tordanor.android.repository.bundle.BundleRepositoryImpl
import com.tordanor.android.repository.carousels.repository.CarouselsRepositoryImpl
import com.tordanor.android.repository.gateways.db.TvDbSource
import com.tordanor.android.repository.live_event.LiveEventNetSource
import com.tordanor.android.repository.live_event.LiveEventRepositoryImpl
import com.tordanor.android.repository.partner_product.PartnerProductNetSource
import com.tordanor.android.repository.partner_product.PartnersContentRepository
import com.tordanor.android.repository.tv.data_source.TvNetDataSource
import com.tordanor.android.repository.tv.repository.TVRepositoryImpl
import com.tordanor.android.repository.vod.data_source.VodNetDataSource
import com.tordanor.android.repository.vod.repository.VodRepositoryImpl
import java.io.Closeable

/** The stand-in server, signed in as the seeded demo account, and the home screen's repositories on it. */
class HomeRepositories : Closeable {
    /**
     * Each instance starts its own server and signs in with the default demo credentials.
     */
    val session = StubSession().apply { signIn() }
    private val api = session.api
    /**
     * Shared by the TV, VOD and main screen repositories.
     */
    private val bundles = BundleRepositoryImpl(BundleNetSource(BundleApiImpl(api)))
    private val carousels = CarouselsRepositoryImpl(CarouselsApiImpl(api), session.preferences)

    /** No channel was watched on this device; the store isn't read by the rows tested here. */
    private val noWatchedChannels = object : TvDbSource {
        // Watched periods are dropped, and both channel lists are empty for any limit.
        override fun addWatchedPeriod(channelId: Int, startTime: Long, endTime: Long) = Unit
        override fun getRecentlyWatchedChannelIds(limit: Int) = emptyList<Int>()
        override fun getMostWatchedChannelIds(limit: Int) = emptyList<Int>()
    }

    val tvRepository = TVRepositoryImpl(TvNetDataSource(api), noWatchedChannels, session.preferences, bundles)

    // The device's movie store needs Android; these rows never open it.
    val vodRepository = VodRepositoryImpl(VodNetDataSource(VodApiImpl(api)), VodDbSourceImpl(ContextWrapper(null)), session.preferences, carousels, bundles)

    /**
     * Aggregates every source; its live event and partner repositories are built here and not
     * exposed.
     */
    val repository = MainScreenRepositoryImpl(
        MainScreenNetSource(api),
        tvRepository,
        vodRepository,
        carousels,
        bundles,
        LiveEventRepositoryImpl(LiveEventNetSource(api)),
        PartnersContentRepository(PartnerProductNetSource(api)),
    )

    init {
        // Installs the default test config on construction; a test that needs flags installs them
        // again afterwards.
        installTestAppConfig()
    }

    /**
     * Stops the server; the session is not logged out first.
     */
    override fun close() = session.server.stop()
}
