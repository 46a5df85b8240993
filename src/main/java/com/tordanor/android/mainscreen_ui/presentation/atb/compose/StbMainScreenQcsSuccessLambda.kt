/*
 * Starts playback of the channel returned by a quick channel search. Only the pair's second
 * element is used, and it must be a ChannelItem or the cast throws. The play action targets HOME
 * with DefaultType and goes straight to mainScreenUseCase.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.mainscreen_ui.presentation.atb.StbMainViewModel

internal class StbMainScreenQcsSuccessLambda(
    private val viewModel: StbMainViewModel,
) : (Pair<*, *>) -> Unit {
    override fun invoke(value: Pair<*, *>) {
        val action = formTvPlayAction(
            value.second as ChannelItem,
            NavigationItems.HOME,
            SourceDataType.DefaultType,
        )
        viewModel.mainScreenUseCase.onAction(action)
    }
}
