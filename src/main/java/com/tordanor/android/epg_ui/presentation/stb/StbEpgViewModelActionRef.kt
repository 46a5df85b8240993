/*
 * Forwards an Action into the STB EPG view model. Kinds 0, 1 and 2 all go to viewModel.useCase;
 * any other kind goes to viewModel.tvUseCase.
 */
package com.tordanor.android.epg_ui.presentation.stb

import com.tordanor.android.base_core.domain.Action

internal class StbEpgViewModelActionRef(
    private val viewModel: StbEpgViewModel,
    private val kind: Int,
) : Function1<Action, Unit> {

    override fun invoke(p1: Action) {
        when (kind) {
            0 -> viewModel.useCase.onAction(p1)
            1 -> viewModel.useCase.onAction(p1)
            2 -> viewModel.useCase.onAction(p1)
            else -> viewModel.tvUseCase.onAction(p1)
        }
    }
}
