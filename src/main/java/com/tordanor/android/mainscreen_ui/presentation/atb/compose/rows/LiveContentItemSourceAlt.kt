/*
 * Renders an item of a horizontal live row in the same way as LiveContentItemSource, through an
 * identical six-parameter composable function type. A LiveSeeAllItem produces
 * StbSeeAllCardHorizontal, and every other item produces StbChannelTypeCardNew1. Both are sized
 * from the caller-owned cardSize reference.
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
 * The reference is kept rather than a copied value, so the size is read again on each composition.
 */
internal class LiveContentItemSourceAlt(private val cardSize: Ref.LongRef) : @Composable (BaseNameEntity, () -> Unit, Int, () -> Unit, () -> Boolean, MutableInteractionSource) -> Unit {

    @Composable
    override fun invoke(
        item: BaseNameEntity,
        onClick: () -> Unit,
        index: Int,
        onLongClick: () -> Unit,
        isScrollActive: () -> Boolean,
        source: MutableInteractionSource,
    ) {
        // The type check must come before the channel branch, or the see-all entry would be drawn
        // as a channel card.
        if (item is LiveSeeAllItem) {
            StbSeeAllCardHorizontal(cardSize = cardSize.dpSize)
        } else {
            // The card gets the caller's MutableInteractionSource and isScrollActive lambda, with
            // isGrid fixed to false for row layout.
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
