/*
 * Draws one card of a bundle row. A bundle item becomes a bundle card built from the item, its
 * index p3 and the shared card size. The bundle see-all entry becomes a horizontal see-all card,
 * and any other entity draws nothing. Both the item and the index feed the skip check, because the
 * bundle card takes the index.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import com.tordanor.android.base_ui.compose.stb.cards.StbBundleCard
import com.tordanor.android.base_ui.compose.stb.cards.StbSeeAllCardHorizontal
import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.bundles.BundleSeeAllItem
import kotlin.jvm.internal.Ref

class ContentItemSourceLambda27(
    val cardSize: Ref.LongRef
) :
    Function8<BaseNameEntity, () -> Unit, Int, () -> Unit, () -> Boolean, MutableInteractionSource, Composer, Int, Unit>   {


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
        // Compose change tracking for the item and its index
        var changed = p8
        if ((p8 and 0xe) == 0) {
            changed = (if (p7.changed(p1)) 4 else 2) or p8
        }
        // The index bits (0x380) are filled the same way as the item bits: 256 when the composer
        // sees a new index and 128 when it is the same.
        if ((p8 and 0x380) == 0) {
            changed = changed or (if (p7.changed(p3)) 256 else 128)
        }
        // Example: p8 = 0x80000 with the item and index both unchanged gives 0x80000 | 2 | 128 =
        // 0x80082. That equals 524418, so the card is skipped when the composer is skipping. A
        // changed index turns 128 into 256 and forces a redraw.
        if ((changed and 0x28028b) == 524418 && p7.skipping) {
            p7.skipToGroupEnd()
        } else {
            val composer = p7
            when (p1) {
                is BundleItem -> {
                    composer.startReplaceableGroup(1586803995)
                    val card: @Composable () -> Unit = { StbBundleCard(p1, p3, cardSize.dpSize) }
                    // Only the index bits are passed on, so a changed index gives the card 256 | 1
                    // = 257.
                    unsafeCast<(Composer, Int) -> Unit>(card).invoke(composer, (changed and 0x380) or 1)
                    composer.endReplaceableGroup()
                }
                is BundleSeeAllItem -> {
                    composer.startReplaceableGroup(1587081507)
                    val card: @Composable () -> Unit = { StbSeeAllCardHorizontal(cardSize = cardSize.dpSize) }
                    unsafeCast<(Composer, Int) -> Unit>(card).invoke(composer, 1)
                    composer.endReplaceableGroup()
                }
                else -> {
                    // Other entities still open and close a group of their own, keeping start and
                    // end calls paired.
                    composer.startReplaceableGroup(1587189139)
                    composer.endReplaceableGroup()
                }
            }
        }
    }
}
