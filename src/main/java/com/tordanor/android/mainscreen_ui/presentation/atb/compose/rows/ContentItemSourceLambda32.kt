package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import coil.util._Contexts
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType
import kotlin.jvm.functions.Function8
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Renders one partner-product card. Every item is cast to PartnerProductItem, so any other entity
 * type in this row throws ClassCastException.
 */
class ContentItemSourceLambda32(
    val cardSize: Ref.LongRef,
    val height: Int
) :
    Lambda<Unit>(8),
    Function8<BaseNameEntity, () -> Unit, Int, () -> Unit, () -> Unit, MutableInteractionSourceImpl, Composer?, Int, Unit> {

    override fun invoke(
        p1: BaseNameEntity,
        p2: () -> Unit,
        p3: Int,
        p4: () -> Unit,
        p5: () -> Unit,
        p6: MutableInteractionSourceImpl,
        p7: Composer?,
        p8: Int
    ) {
        // Compose change tracking for the item and the focus callback
        var changed = p8
        if ((p8 and 0xe) == 0) {
            changed = (if ((p7 as ComposerImpl).changed(p1)) 4 else 2) or p8
        }
        // Bits 0x70 track p2 by instance: 32 when a different lambda is passed, 16 when it is the
        // same one.
        if ((p8 and 0x70) == 0) {
            changed = changed or (if ((p7 as ComposerImpl).changedInstance(p2)) 32 else 16)
        }
        if ((changed and 0x28005b) == 524306 && (p7 as ComposerImpl).skipping) {
            (p7 as ComposerImpl).skipToGroupEnd()
        } else {
            // Height comes from the TvRecentlyWatchedType size for this row height, not from the
            // item. Shifting by 6 moves p2's state from 0x70 to 0x1c00, the slot of the fourth
            // argument.
            _Contexts.StbPartnersContentCard_jL0doPs(
                p1 as PartnerProductItem,
                cardSize.element,
                getStbCardSizeByType(SourceDataType.TvRecentlyWatchedType, height).height.value,
                p2,
                p7,
                (changed shl 6) and 0x1c00
            )
        }
    }
}
