/*
 * Draws one card of a row from the entity it is given, as a Function8 that takes the item,
 * callbacks, an index, an interaction source, the composer and change flags. Live events get a
 * live-event card whose focus state comes from the interaction source, and the see-all entry gets
 * a horizontal see-all card. Any other entity draws nothing. The card size is read from the shared
 * cardSize ref each time a card is drawn.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import com.tordanor.android.base_ui.compose.stb.cards.StbSeeAllCardHorizontal
import com.tordanor.android.base_ui.compose.stb.cards.StbLiveEventCard
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_ui.stb.base_lean_back.presenters.see_all.LiveEventsSeeAll
import kotlin.jvm.internal.Ref

class ContentItemSourceLambda24(
    val cardSize: Ref.LongRef
) : Function8<BaseNameEntity, () -> Unit, Int, () -> Unit, () -> Boolean, MutableInteractionSource, Composer, Int, Unit> {
    override fun invoke(
        p1: BaseNameEntity,
        p2: () -> Unit,
        p3: Int,
        p4: () -> Unit,
        p5: () -> Boolean,
        p6: MutableInteractionSource,
        p7: Composer,
        p8: Int
    ) {
        // Compose change tracking: skip the card when the item is unchanged
        var changed = p8
        // The composer compares the item only when the caller left the item bits (0xe) at zero: it
        // sets 4 when the item changed and 2 when it is the same. Otherwise the caller's bits are
        // kept as given.
        if ((p8 and 0xe) == 0) {
            changed = p8 or (if (p7.changed(p1)) 4 else 2)
        }
        // Example: p8 = 0x80000 with an unchanged item gives 0x80002, which matches, so the whole
        // card is skipped if the composer is skipping. A changed item gives 0x80000 after masking,
        // so the card is drawn.
        if ((changed and 0x28000b) == 524290 && p7.skipping) {
            p7.skipToGroupEnd()
        } else {
            val composer = p7
            when (p1) {
                is LiveEvent -> {
                    composer.startReplaceableGroup(1585140070)
                    val card: @Composable () -> Unit = {
                        val isFocused = p6.collectIsFocusedAsState()
                        StbLiveEventCard(item = p1, cardSize = cardSize.dpSize, isFocused = isFocused.value)
                    }
                    unsafeCast<(Composer, Int) -> Unit>(card).invoke(composer, 1)
                    composer.endReplaceableGroup()
                }
                is LiveEventsSeeAll -> {
                    composer.startReplaceableGroup(1585407011)
                    val card: @Composable () -> Unit = { StbSeeAllCardHorizontal(cardSize = cardSize.dpSize) }
                    unsafeCast<(Composer, Int) -> Unit>(card).invoke(composer, 1)
                    composer.endReplaceableGroup()
                }
                else -> {
                    // Other entities still open and close a group with their own key, so start and
                    // end calls stay paired.
                    composer.startReplaceableGroup(1585514643)
                    composer.endReplaceableGroup()
                }
            }
        }
    }

}
