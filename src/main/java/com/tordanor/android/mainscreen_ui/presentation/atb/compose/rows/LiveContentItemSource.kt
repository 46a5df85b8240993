/*
 * Draws one card of a horizontal live channel row, as an object of a six-parameter composable
 * function type that a row can use as its item renderer. A LiveSeeAllItem becomes a horizontal
 * see-all card and any other item becomes a channel card. Both card kinds take their size from the
 * shared cardSize reference.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.stb.cards.StbChannelTypeCardNew1
import com.tordanor.android.base_ui.compose.stb.cards.StbSeeAllCardHorizontal
import com.tordanor.android.base_core.domain.tv_core.LiveSeeAllItem
import kotlin.jvm.internal.Ref

/**
 * cardSize is a mutable reference held by the caller. dpSize is read inside invoke, so each
 * composition uses the reference's state at that moment.
 */
internal class LiveContentItemSource(private val cardSize: Ref.LongRef) : @Composable (BaseNameEntity, () -> Unit, Int, () -> Unit, () -> Boolean, MutableInteractionSource) -> Unit {

    @Composable
    override fun invoke(
        item: BaseNameEntity,
        onClick: () -> Unit,
        index: Int,
        onLongClick: () -> Unit,
        isScrollActive: () -> Boolean,
        source: MutableInteractionSource,
    ) {
        // The see-all entry is recognised by type, not by any field on the item.
        if (item is LiveSeeAllItem) {
            StbSeeAllCardHorizontal(cardSize = cardSize.dpSize)
        } else {
            // isGrid = false selects the row form of the channel card, and the row's interaction
            // source and scroll-state lambda are handed to it.
            StbChannelTypeCardNew1(
                isGrid = false,
                item = item,
                source = source,
                modifier = Modifier,
                isScrollActive = isScrollActive,
                cardSize = cardSize.dpSize,
            )
        }
    }
}
