/*
 * Captures the arguments of a StbChannelSquareCard call when it is constructed and draws that card
 * each time it is invoked as a @Composable function with no parameters. Each field is passed
 * through unchanged.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo

class StbChannelSquareCardLambda(
    val channelName: String?,
    val channelLogo: String?,
    val isBlocked: Boolean,
    val isLocked: Boolean,
    val purchaseInfo: PurchaseInfo?,
    val isFree: Boolean,
    val channelNumber: Int,
    val sourceItem: MutableInteractionSource,
    val id: Int
) : @Composable () -> Unit {
    /**
     * Must run inside a composition, since it calls a composable.
     */
    @Composable
    override fun invoke() {
        StbChannelSquareCard(
            channelName = channelName,
            channelLogo = channelLogo,
            isBlocked = isBlocked,
            isLocked = isLocked,
            purchaseInfo = purchaseInfo,
            isFree = isFree,
            channelNumber = channelNumber,
            sourceItem = sourceItem,
            id = id
        )
    }
}
