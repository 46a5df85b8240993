/*
 * Renders a VOD row item with the same branching as VodContentItemSource. A VodSeeAllItem yields
 * StbSeeAllCardVertical, and any other entity yields StbVodVerticalSimpleCard. Both cards are
 * sized from the caller-owned cardSize reference.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.stb.cards.StbSeeAllCardVertical
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbVodVerticalSimpleCard
import com.tordanor.android.base_core.domain.VodSeeAllItem
import kotlin.jvm.internal.Ref

/**
 * The signature matches the other row item sources, so a row can swap between them.
 */
internal class VodContentItemSourceAlt(private val cardSize: Ref.LongRef) : @Composable (BaseNameEntity, () -> Unit, Int, () -> Unit, () -> Boolean, MutableInteractionSource) -> Unit {

    @Composable
    override fun invoke(
        item: BaseNameEntity,
        onClick: () -> Unit,
        index: Int,
        onLongClick: () -> Unit,
        onFocus: () -> Boolean,
        source: MutableInteractionSource,
    ) {
        // The type check comes first, so the see-all entry never reaches the VOD card branch.
        if (item is VodSeeAllItem) {
            StbSeeAllCardVertical(cardSize = cardSize.dpSize)
        } else {
            // The card receives only the entity and the current size from cardSize.
            StbVodVerticalSimpleCard(
                cardEntity = item,
                modifier = Modifier,
                cardSize = cardSize.dpSize,
            )
        }
    }
}
