package com.tordanor.android.repository.live_event

import com.google.gson.JsonParser
import com.tordanor.android.repository.gateways.net.ApiGet
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import stubs.server.StubServer

/** The API client of a test, signed in to the stand-in server as the given account. */
fun signedInApi(server: StubServer, username: String = "demo", password: String = "demo1234"): ApiGet {
    var token: String? = null
    val api = ApiGet(server.url) { token }
    val login = Request.Builder()
        .url("${server.url}api/auth/login")
        .post("""{"username":"$username","password":"$password"}""".toRequestBody("application/json".toMediaType()))
        .build()
    api.httpClient.newCall(login).execute().use { response ->
        token = JsonParser.parseString(response.body!!.string()).asJsonObject["token"].asString
    }
    return api
}

/** Buys an item in the server's shop, as the user does from the payment link. */
fun buy(api: ApiGet, path: String) {
    val request = Request.Builder().url("${api.baseUrl}$path/purchase").post(ByteArray(0).toRequestBody()).build()
    api.httpClient.newCall(request).execute().use { check(it.isSuccessful) }
}
