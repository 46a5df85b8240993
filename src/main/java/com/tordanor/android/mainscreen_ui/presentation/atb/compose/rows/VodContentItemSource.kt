/*
 * Draws one card of a VOD row as an object of a six-parameter composable function type, so a row
 * can take it as its item renderer. A VodSeeAllItem becomes a vertical see-all card. Any other
 * item becomes a simple vertical VOD card sized from the shared cardSize reference.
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
 * cardSize is the caller's mutable reference, and dpSize is read on each composition.
 */
internal class VodContentItemSource(private val cardSize: Ref.LongRef) : @Composable (BaseNameEntity, () -> Unit, Int, () -> Unit, () -> Boolean, MutableInteractionSource) -> Unit {

    @Composable
    override fun invoke(
        item: BaseNameEntity,
        onClick: () -> Unit,
        index: Int,
        onLongClick: () -> Unit,
        onFocus: () -> Boolean,
        source: MutableInteractionSource,
    ) {
        // The see-all entry is picked out by its type.
        if (item is VodSeeAllItem) {
            StbSeeAllCardVertical(cardSize = cardSize.dpSize)
        } else {
            // Only the item and the size reach the card.
            StbVodVerticalSimpleCard(
                cardEntity = item,
                modifier = Modifier,
                cardSize = cardSize.dpSize,
            )
        }
    }
}
