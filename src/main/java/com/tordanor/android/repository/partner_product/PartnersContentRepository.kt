/*
 * Loads the operator's partner products through ApiGet, one list call and one by-id call, and
 * keeps the last successfully loaded list in memory until it is cleared.
 */
package com.tordanor.android.repository.partner_product

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.repository.gateways.net.ApiGet
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The partner products of the home row. The last list loaded is kept for the product details
 * screen, which shows the other products beside the chosen one.
 */
class PartnersContentRepository(val netSource: PartnerProductNetSource) {
    /**
     * Volatile, so a list written after a load on one thread is seen by readers on another.
     */
    @Volatile
    private var partnersProductList: List<PartnerProductItem>? = null

    suspend fun getPartnersContent(): DataResult<List<PartnerProductItem>> =
        netSource.api.getPartnerProducts().also {
            // A failed load keeps the previous list; a successful one with no body sets it to
            // null.
            if (it.requestStatus == RequestStatus.SUCCESS) partnersProductList = it.data
        }

    /**
     * Not cached, and leaves the kept list alone.
     */
    suspend fun getPartnersProductById(id: Int): DataResult<PartnerProductItem> = netSource.api.getPartnerProductById(id)

    /**
     * Null before the first successful load and after clearPartnersProductList.
     */
    fun getPartnersProductList(): List<PartnerProductItem>? = partnersProductList

    fun clearPartnersProductList() {
        partnersProductList = null
    }
}

/** The partner product calls of the operator's API. */
class PartnerProductNetSource(apiGet: ApiGet) {
    val api = PartnerProductApi(apiGet)
}

class PartnerProductApi(private val apiGet: ApiGet) {
    /**
     * Taken from ApiGet on each access rather than stored.
     */
    private val service: PartnerProductService get() = apiGet.service(PartnerProductService::class.java)

    suspend fun getPartnerProducts(): DataResult<List<PartnerProductItem>> = apiGet.request { service.getPartnerProducts() }

    suspend fun getPartnerProductById(id: Int): DataResult<PartnerProductItem> = apiGet.request { service.getPartnerProduct(id) }
}

interface PartnerProductService {
    @GET("api/partner-products")
    suspend fun getPartnerProducts(): Response<List<PartnerProductItem>>

    @GET("api/partner-products/{id}")
    suspend fun getPartnerProduct(@Path("id") id: Int): Response<PartnerProductItem>
}
