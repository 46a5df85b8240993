package com.tordanor.android.tv_ui.presentation.stb.compose.list

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tvalb.android.R

/**
 * The header of a channel bundle's list: the bundle's description and how many items it holds.
 * [onAction] is the list's channel click; the header itself offers no action (an unpurchased
 * bundle's channels go through the payment check when one is chosen).
 */
@Composable
fun StbBundleHeader(bundleItem: BundleItem, onAction: (BaseNameEntity, SourceDataType, TvCategory) -> Unit, modifier: Modifier) {
    Column(modifier = modifier.padding(bottom = getAppDimens().value16dp)) {
        val description = bundleItem.description
        if (!description.isNullOrEmpty()) {
            StbTextBody1Regular(description, maxLines = 3)
        }
        StbTextBody1Bold(stringResource(R.string.items_in_category, bundleItem.contentQuantity ?: 0))
    }
}
