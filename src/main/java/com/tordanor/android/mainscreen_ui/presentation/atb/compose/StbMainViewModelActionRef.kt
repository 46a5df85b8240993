/*
 * Routes an Action to one of the view model's use cases according to a fixed kind, so one class
 * can stand in for several method references. getCatchupByChannelId ignores kind and reads from
 * the catchup use case's repository.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupItem
import com.tordanor.android.mainscreen_ui.presentation.atb.StbMainViewModel

internal class StbMainViewModelActionRef(
    private val receiver: StbMainViewModel,
    private val kind: Int,
) : (Action) -> Unit {
    // 0 = TV, 1 = movies, 2 = TV shows, 3 = catchup, anything else = main screen
    override fun invoke(p1: Action) {
        // Any kind not listed, including a negative one, falls through to mainScreenUseCase
        // instead of failing.
        when (kind) {
            0 -> receiver.tvUseCase.onAction(p1)
            1 -> receiver.moviesUseCase.onAction(p1)
            2 -> receiver.tvShowUseCase.onAction(p1)
            3 -> receiver.catchupUseCase.onAction(p1)
            else -> receiver.mainScreenUseCase.onAction(p1)
        }
    }

    fun getCatchupByChannelId(channelId: Int): CatchupItem {
        return receiver.catchupUseCase.tvRepository.getCatchupByChannelId(channelId)
    }
}
