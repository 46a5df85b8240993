package com.tordanor.android.base_ui.bundles.stb.compose

import androidx.compose.runtime.Composable
import com.tordanor.android.base_ui.bundles.stb.BundleUiStateList
import com.tordanor.android.base_ui.bundles.stb.StbBundleViewModel
import com.tordanor.android.base_ui.bundles.stb.StbStbBundleUiStateList
import com.tordanor.android.base_ui.compose.stb.StbNoContentDefault
import com.tordanor.android.base_ui.compose.stb.skeleton.StbSkeletonBaseListScreen

/**
 * The STB bundles screen (route `BUNDLE_LIST`): the list screen's skeleton while the bundles
 * load, the no-content screen when there are none, else the bundles of the chosen kind.
 */
@Composable
fun StbBundlesListScreen(viewModel: StbBundleViewModel) {
    when (val uiState = viewModel.uiState.value) {
        is BundleUiStateList.Loading -> StbSkeletonBaseListScreen()
        is BundleUiStateList.Empty -> StbNoContentDefault()
        is BundleUiStateList.Content -> StbStbBundleUiStateList(uiState, viewModel.useCase::onAction)
    }
}
