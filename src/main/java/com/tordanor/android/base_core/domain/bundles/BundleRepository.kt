/*
 * Loads and refreshes the bundles of one source type. BundleUseCase pages getBundles through its
 * paging engine with the request model and its state's type.
 */
package com.tordanor.android.base_core.domain.bundles

import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel

/** The bundles of one kind (the source type) and their purchase state. */
interface BundleRepository {
    suspend fun getBundles(requestData: BaseRequestModel, sourceType: SourceDataType): DataResult<Content<BundleItem>>

    suspend fun updateSingleBundle(bundle: BundleItem, sourceType: SourceDataType): DataResult<BundleItem>

    /**
     * Unlike updateSingleBundle, the result's bundle is nullable, so callers must handle a missing
     * one.
     */
    suspend fun updateSingleBundleById(bundleID: Int, sourceType: SourceDataType): DataResult<BundleItem?>
}
