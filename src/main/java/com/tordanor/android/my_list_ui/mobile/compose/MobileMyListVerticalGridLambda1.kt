/*
 * Renders one grid cell for the mobile list: a ChannelItem becomes a MobileChannelCard with a
 * no-op click handler and both flags false, and any other BaseNameEntity draws nothing.
 */
package com.tordanor.android.my_list_ui.mobile.compose

import androidx.compose.runtime.Composable

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileChannelCard

class MobileMyListVerticalGridLambda1 {

    @Composable
    operator fun invoke(
        it: BaseNameEntity,
        index: Int,
    ) {
        when (it) {
            is ChannelItem -> {
                MobileChannelCard(it, {}, false, false)
            }
        }
    }
}
