package com.tordanor.android.repository.gateways.net

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.InternalErrorResult
import java.io.IOException
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The client of the operator's API: one Retrofit over OkHttp for the instance URL, rebuilt when the
 * remote config names another instance. Each request carries the session token, when there is one.
 */
class ApiGet(baseUrl: String, private val sessionToken: () -> String?) {
    val gson = Gson()

    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = sessionToken()
            val request = if (token.isNullOrEmpty()) chain.request()
            else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
            chain.proceed(request)
        }
        .build()

    @Volatile
    var retrofit: Retrofit = build(baseUrl)
        private set

    val baseUrl: String get() = retrofit.baseUrl().toString()

    fun reCreateApiMechanism(url: String) {
        retrofit = build(url)
    }

    fun <S> service(service: Class<S>): S = retrofit.create(service)

    private fun build(url: String): Retrofit = Retrofit.Builder()
        .baseUrl(if (url.endsWith("/")) url else "$url/")
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    /**
     * Runs one API call and turns its answer into a DataResult: the server's error kind becomes the
     * InternalErrorResult of the same name, a refused session NO_SESSION, and no answer at all a
     * NETWORK_ERROR.
     */
    suspend fun <T> request(call: suspend () -> Response<T>): DataResult<T> = try {
        val response = call()
        if (response.isSuccessful) DataResult.success(response.body())
        else {
            val body = response.errorBody()?.string().orEmpty()
            val error = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()
            val kind = error?.get("error")?.takeIf { it.isJsonPrimitive }?.asString
            val internal = InternalErrorResult.values().find { it.name == kind }
                ?: if (response.code() == 401) InternalErrorResult.NO_SESSION else InternalErrorResult.EXCEPTION
            DataResult.error(
                error?.get("message")?.takeIf { it.isJsonPrimitive }?.asString ?: response.message(), null, null, internal,
                receivedHTTPErrorCode = response.code().toString(),
                receivedServerErrorCode = error?.get("code")?.takeIf { it.isJsonPrimitive }?.asString,
                spamBlockTime = error?.get("spamBlockTime")?.takeIf { it.isJsonPrimitive }?.asLong,
            )
        }
    } catch (e: IOException) {
        DataResult.error(e.message, null, e, InternalErrorResult.NETWORK_ERROR)
    }
}
