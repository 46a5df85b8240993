/*
 * Adapts the view model's onAction into a plain function value that can be passed wherever an
 * (Action) -> Unit callback is expected.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.tv_ui.presentation.stb.StbTvViewModel

internal class StbTvViewModelOnAction(
    private val viewModel: StbTvViewModel,
) : (Action) -> Unit {
    override fun invoke(action: Action) {
        viewModel.onAction(action)
    }
}
