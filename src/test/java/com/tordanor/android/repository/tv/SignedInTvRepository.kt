/*
 * Builds a TV repository on a given server for tests. It signs in through a StubSession and wires
 * a net source, test preferences and a bundle repository onto that one API, with a watch history
 * that stays empty.
 */
package com.tordanor.android.repository.tv

import com.tordanor.android.data_net.bundle.BundleApiImpl
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.TestPreferences
import com.tordanor.android.repository.bundle.BundleNetSource
import com.tordanor.android.repository.bundle.BundleRepositoryImpl
import com.tordanor.android.repository.gateways.db.TvDbSource
import com.tordanor.android.repository.tv.data_source.TvNetDataSource
import com.tordanor.android.repository.tv.repository.TVRepositoryImpl
import stubs.server.StubServer

/** The TV repository over [server], signed in as the seeded account, with nothing watched on this device. */
fun signedInTvRepository(server: StubServer): TVRepositoryImpl {
    val api = StubSession(server).apply { signIn() }.api
    return TVRepositoryImpl(TvNetDataSource(api), NoWatchedChannels, TestPreferences(), BundleRepositoryImpl(BundleNetSource(BundleApiImpl(api))))
}

/**
 * Discards every recorded period and reports no channels, so the recently watched and most watched
 * lists start empty and stay empty.
 */
private object NoWatchedChannels : TvDbSource {
    override fun addWatchedPeriod(channelId: Int, startTime: Long, endTime: Long) = Unit
    override fun getRecentlyWatchedChannelIds(limit: Int) = emptyList<Int>()
    override fun getMostWatchedChannelIds(limit: Int) = emptyList<Int>()
}
