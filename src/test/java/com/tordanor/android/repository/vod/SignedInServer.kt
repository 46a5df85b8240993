/*
 * Bundles a signed-in StubSession with the API, the preferences and the bundle repository that the
 * VOD tests share, and builds VOD repositories on them. Each vodRepository call yields a new
 * repository on the same account, so a second one sees only what the server or the device store
 * kept. Closing stops the server.
 */
package com.tordanor.android.repository.vod

import android.content.ContextWrapper
import com.tordanor.android.data_db.db.vod.VodDbSourceImpl
import com.tordanor.android.data_net.bundle.BundleApiImpl
import com.tordanor.android.data_net.carousels.CarouselsApiImpl
import com.tordanor.android.data_net.vod.VodApiImpl
import com.tordanor.android.repository.bundle.BundleNetSource
import com.tordanor.android.repository.bundle.BundleRepositoryImpl
import com.tordanor.android.repository.carousels.repository.CarouselsRepositoryImpl
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.TestPreferences
import com.tordanor.android.repository.gateways.net.ApiGet
import com.tordanor.android.repository.vod.data_source.VodNetDataSource
import com.tordanor.android.repository.vod.repository.VodRepositoryImpl
import java.io.Closeable

/** The stand-in server, signed in as the seeded demo account, and the VOD repositories on it. */
class SignedInServer : Closeable {
    /**
     * Featured is switched on in the preferences, which the featured-row test relies on.
     */
    private val session = StubSession(preferences = TestPreferences(isFeatured = true)).apply { signIn() }
    val server = session.server
    private val preferences = session.preferences
    val apiGet = session.api

    /**
     * One bundle repository is shared by every VOD repository built here.
     */
    val bundleRepository = BundleRepositoryImpl(BundleNetSource(BundleApiImpl(apiGet)))

    /** A repository with empty caches; the default device store is never opened (it needs Android). */
    fun vodRepository(db: VodDbSourceImpl = VodDbSourceImpl(ContextWrapper(null))) = VodRepositoryImpl(
        VodNetDataSource(VodApiImpl(apiGet)),
        db,
        preferences,
        CarouselsRepositoryImpl(CarouselsApiImpl(apiGet), preferences),
        bundleRepository,
    )

    override fun close() = server.stop()
}
