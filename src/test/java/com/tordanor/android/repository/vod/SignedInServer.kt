package com.tordanor.android.repository.vod

import android.content.ContextWrapper
import com.google.gson.JsonObject
import com.tordanor.android.data_db.db.vod.VodDbSourceImpl
import com.tordanor.android.data_net.bundle.BundleApiImpl
import com.tordanor.android.data_net.carousels.CarouselsApiImpl
import com.tordanor.android.data_net.vod.VodApiImpl
import com.tordanor.android.repository.bundle.BundleNetSource
import com.tordanor.android.repository.bundle.BundleRepositoryImpl
import com.tordanor.android.repository.carousels.repository.CarouselsRepositoryImpl
import com.tordanor.android.repository.TestPreferences
import com.tordanor.android.repository.gateways.net.ApiGet
import com.tordanor.android.repository.vod.data_source.VodNetDataSource
import com.tordanor.android.repository.vod.repository.VodRepositoryImpl
import java.io.Closeable
import kotlinx.coroutines.runBlocking
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import stubs.server.StubServer

/** The stand-in server, signed in as the seeded demo account, and the VOD repositories on it. */
class SignedInServer : Closeable {
    val server = StubServer().start()
    private val preferences = TestPreferences(isFeatured = true)
    val apiGet = ApiGet(server.url) { preferences.sessionToken }

    init {
        val answer = runBlocking { apiGet.service(Login::class.java).login(mapOf("username" to "demo", "password" to "demo1234")) }
        preferences.sessionToken = answer.body()!!["token"].asString
    }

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

    private interface Login {
        @POST("api/auth/login")
        suspend fun login(@Body body: Map<String, String>): Response<JsonObject>
    }

}
