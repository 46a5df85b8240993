/*
 * Validates a new content list against the bundle item and stub, then publishes it to the shared
 * Compose state.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem

class BundleStubValidator(
    private val bundleItem: BundleItem,
    private val bundleStub: BaseIdEntity,
    private val contentState: MutableState<List<BaseIdEntity>>,
) {
    suspend operator fun invoke(newContent: List<BaseIdEntity>) {
        validateListForBundleStub(bundleItem, newContent, bundleStub)
        // This runs only after validation returns, so an exception from the check leaves the
        // previous list in place.
        contentState.value = newContent
    }
}
