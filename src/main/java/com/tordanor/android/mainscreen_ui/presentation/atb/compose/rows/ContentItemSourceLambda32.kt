/*
 * Draws a partner product card for one row item, passing the item, the shared card size, a height
 * and the p2 callback. The height always comes from the recently watched TV size for the given
 * height, whatever the row's own type. The item and the p2 callback feed the skip check.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType
import kotlin.jvm.internal.Ref

class ContentItemSourceLambda32(
    val cardSize: Ref.LongRef,
    val height: Int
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
        if ((p8 and 0x70) == 0) {
            changed = changed or (if (p7.changedInstance(p2)) 32 else 16)
        }
        if ((changed and 0x28005b) == 524306 && p7.skipping) {
            p7.skipToGroupEnd()
        } else {
            // p1 is cast to PartnerProductItem, so any other entity reaching this lambda throws
            // ClassCastException.
            val card: @Composable () -> Unit = {
                StbPartnersContentCard(
                    p1 as PartnerProductItem,
                    cardSize.dpSize,
                    getStbCardSizeByType(SourceDataType.TvRecentlyWatchedType, height).height.value,
                    p2,
                )
            }
            // Shifting by 6 moves the callback bits from 0x70 into 0x1c00 and pushes the item bits
            // out of the mask. A changed callback, 32, becomes 2048, while the item's 4 becomes
            // 256 and is dropped.
            unsafeCast<(Composer, Int) -> Unit>(card).invoke(p7, ((changed shl 6) and 0x1c00) or 1)
        }
    }
}
