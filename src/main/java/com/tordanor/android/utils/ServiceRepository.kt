package com.tordanor.android.utils

import com.tordanor.android.repository.gateways.net.ApiGet
import retrofit2.Response
import retrofit2.http.GET

/** Calls the app shell makes itself, through the API client the start built (or rebuilt). */
object ServiceRepository {
    lateinit var apiGet: ApiGet

    private interface Service {
        @GET("api/shopping-cart/token")
        suspend fun shoppingCartToken(): Response<Map<String, String?>>
    }

    /** The token of the operator's web shop for this session; null when it can't be had. */
    suspend fun getShoppingCartToken(): String? {
        if (!::apiGet.isInitialized) return null
        val result = apiGet.request { apiGet.service(Service::class.java).shoppingCartToken() }
        return result.data?.get("token")
    }
}
