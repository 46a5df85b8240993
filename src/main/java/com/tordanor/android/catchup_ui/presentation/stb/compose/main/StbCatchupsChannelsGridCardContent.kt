/*
 * Draws the inside of a catchup grid card from an entity whose type depends on the variant.
 * Variant 0 treats it as a Catchup and shows its channel as a square card. Any other variant
 * treats it as a CatchupProgramme and shows the programme's name and times. Both branches first
 * call StbGridSelectedProvider with the same listener, index, requester, selected id and
 * interaction source, plus that entity's own id, and only then draw the visible card.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenStateListener

// variant 0 renders a catchup channel card, any other value a catchup programme card
class StbCatchupsChannelsGridCardContent(
    private val entity: BaseIdEntity,
    private val isInitialFocusEnable: Boolean,
    private val screenStateListener: StbBaseListScreenStateListener,
    private val index: Int,
    private val requester: FocusRequester,
    private val resultSelectedId: Int?,
    private val sourceItem: MutableInteractionSource,
    private val variant: Int
) {
    /**
     * Takes a ColumnScope so a Card's content lambda can call it as (this), but the body never
     * uses the scope.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        when (variant) {
            0 -> {
                // Throws ClassCastException if the entity passed with variant 0 is not a Catchup.
                val catchup = entity as Catchup
                // The catchup's id is passed here, and the eighth argument is the inverse of
                // isInitialFocusEnable, so it is true when initial focus is disabled.
                StbGridSelectedProvider(
                    screenStateListener,
                    index,
                    requester,
                    resultSelectedId,
                    catchup.id,
                    sourceItem,
                    false,
                    !isInitialFocusEnable,
                    false
                )
                // Every field comes from catchup.catchupChannel, including id, which is the
                // channel's id rather than the catchup id given to the provider above.
                StbChannelSquareCard(
                    channelName = catchup.catchupChannel.name,
                    channelLogo = catchup.catchupChannel.logoUrl,
                    isBlocked = catchup.catchupChannel.isBlockedByAcl,
                    isLocked = catchup.catchupChannel.locked,
                    purchaseInfo = catchup.catchupChannel.purchaseInfo,
                    isFree = catchup.catchupChannel.free,
                    channelNumber = catchup.catchupChannel.number,
                    sourceItem = sourceItem,
                    id = catchup.catchupChannel.id
                )
            }
            else -> {
                val programme = entity as CatchupProgramme
                StbGridSelectedProvider(
                    screenStateListener,
                    index,
                    requester,
                    resultSelectedId,
                    programme.id,
                    sourceItem,
                    false,
                    !isInitialFocusEnable,
                    false
                )
                // Start and end are passed on as the raw startSec and endSec values of the
                // programme.
                StbCatchupProgrammeCard(programme.name, programme.startSec, programme.endSec, sourceItem)
            }
        }
    }
}
