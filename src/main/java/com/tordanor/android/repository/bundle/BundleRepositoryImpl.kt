/*
 * Serves bundle data through the API exposed by BundleNetSource and passes the source type through
 * to every call. The bundle list is returned exactly as the API gives it. Both single-bundle
 * lookups fetch by id and return the request status together with either the fetched bundle or the
 * caller's bundle updated in place.
 */
package com.tordanor.android.repository.bundle

import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.bundles.BundleRepository
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel

class BundleRepositoryImpl(val netSource: BundleNetSource) : BundleRepository {

    override suspend fun getBundles(requestData: BaseRequestModel, sourceType: SourceDataType): DataResult<Content<BundleItem>> {
        return netSource.api.getChannelsBundle(requestData, sourceType)
    }

    override suspend fun updateSingleBundle(bundle: BundleItem, sourceType: SourceDataType): DataResult<BundleItem> {
        val bundleWithPurchase = netSource.api.getSingleBundleById(bundle.id, sourceType)
        // This changes the caller's own bundle, copying only purchaseInfo, which becomes null when
        // the fetch returned no data.
        bundle.purchaseInfo = bundleWithPurchase.data?.purchaseInfo
        return DataResult(bundleWithPurchase.requestStatus, bundle)
    }

    override suspend fun updateSingleBundleById(bundleID: Int, sourceType: SourceDataType): DataResult<BundleItem?> {
        val bundleWithPurchase = netSource.api.getSingleBundleById(bundleID, sourceType)
        // Data may be null, for example on a failed request, which is why the result type is
        // nullable.
        return DataResult(bundleWithPurchase.requestStatus, bundleWithPurchase.data)
    }
}
