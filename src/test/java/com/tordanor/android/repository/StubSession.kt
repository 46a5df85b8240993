package com.tordanor.android.repository

import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.repository.gateways.net.ApiGet
import com.tordanor.android.repository.login.LoginRepositoryImpl
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import stubs.server.StubServer

/** The stand-in server (a new one unless given), the app's client pointed at it, and its session kept in memory. */
class StubSession(val server: StubServer = StubServer().start(), val preferences: TestPreferences = TestPreferences()) {
    val api = ApiGet(server.url) { preferences.sessionToken }
    val login = LoginRepositoryImpl(api, preferences)

    fun signIn(username: String = "demo", password: String = "demo1234") = runBlocking {
        assertEquals(RequestStatus.SUCCESS, login.login(username, password).requestStatus)
    }

    /** Buys an item in the server's shop, as the user does from the payment link. */
    fun buy(path: String) {
        call("$path/purchase", "{}")
    }

    /** Calls the server directly, with the session, as a test's other party would. */
    fun call(path: String, json: String? = null): String {
        val request = Request.Builder().url(server.url + path)
        json?.let { request.post(it.toRequestBody("application/json".toMediaType())) }
        return api.httpClient.newCall(request.build()).execute().use { it.body!!.string() }
    }
}
