/*
 * Draws a vertical featured VOD card for one row item, with focus read from the interaction source
 * through a getter and the size read from the shared cardSize ref. The item and the p2 callback
 * decide whether the card may be skipped.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import com.tordanor.android.base_ui.compose.stb.cards.StbVodVerticalFeaturedCard
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_core.domain.BaseNameEntity
import kotlin.jvm.internal.Ref

class ContentItemSourceLambda9(
    val cardSize: Ref.LongRef
) :
    Function8<BaseNameEntity, () -> Unit, Int, () -> Unit, () -> Boolean, MutableInteractionSource, Composer, Int, Unit> {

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
        // Compose change tracking for the item and the focus callback
        var changed = p8
        if ((p8 and 0xe) == 0) {
            changed = (if (p7.changed(p1)) 4 else 2) or p8
        }
        // The callback is compared by instance: 32 means a different lambda object and 16 means
        // the same one. This holds only when the caller left bits 0x70 at zero.
        if ((p8 and 0x70) == 0) {
            changed = changed or (if (p7.changedInstance(p2)) 32 else 16)
        }
        // With p8 = 0x80000, an unchanged item (2) and an unchanged callback (16), the masked
        // value is 0x80012, or 524306, so the card is skipped when skipping is allowed. A new
        // callback (32) breaks the match.
        if ((changed and 0x28005b) == 524306 && p7.skipping) {
            p7.skipToGroupEnd()
        } else {
            val card: @Composable () -> Unit = {
                val isFocused = p6.collectIsFocusedAsState()
                StbVodVerticalFeaturedCard(p1, { isFocused.value }, cardSize.dpSize)
            }
            unsafeCast<(Composer, Int) -> Unit>(card).invoke(p7, (changed and 0xe) or (changed and 0x70) or 1)
        }
    }
}
