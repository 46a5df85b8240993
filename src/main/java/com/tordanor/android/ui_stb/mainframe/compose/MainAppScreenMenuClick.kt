/*
 * Forwards every Action it receives, unchanged, to the view model's onAction, acting as a plain
 * (Action) -> Unit callback.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.ui_stb.mainframe.StbMainFrameViewModel

internal class MainAppScreenMenuClick(private val viewModel: StbMainFrameViewModel) : (Action) -> Unit {
    override fun invoke(p1: Action) {
        viewModel.onAction(p1)
    }
}
