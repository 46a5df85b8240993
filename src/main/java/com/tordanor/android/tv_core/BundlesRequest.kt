package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.repository.tv.repository.TVRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One page of channel bundles for the TV bundles row and list, read through the TV repository's
 * bundle repository; a failed page goes to masterBrain as an error.
 */
class BundlesRequest(private val tuc: TvUseCase) : suspend (BaseRequestModel, SourceDataType) -> DataResult<Content<BundleItem>> {
    override suspend fun invoke(requestModel: BaseRequestModel, type: SourceDataType): DataResult<Content<BundleItem>> {
        val result = withContext(Dispatchers.IO) {
            (tuc.tVRepository as TVRepositoryImpl).bundleRepository.getBundles(requestModel, type)
        }
        if (result.requestStatus is RequestStatus.ERROR) tuc.masterBrain.onAction(BrainAction.ErrorAction(result))
        return result
    }
}
