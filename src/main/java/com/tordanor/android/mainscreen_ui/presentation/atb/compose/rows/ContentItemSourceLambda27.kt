package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import coil.size.ViewSizeResolvers
import coil.util._Bitmaps
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.bundles.BundleSeeAllItem
import kotlin.jvm.functions.Function8
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Renders one card of a bundles row. Unlike the other rows it also tracks p3, the item index,
 * because the bundle card takes it as an argument.
 */
class ContentItemSourceLambda27(
    val cardSize: Ref.LongRef
) :
    Lambda<Unit>(8),
    Function8<BaseNameEntity, () -> Unit, Int, () -> Unit, () -> Unit, MutableInteractionSourceImpl, Composer?, Int, Unit>   {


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
        // Compose change tracking for the item and its index
        var changed = p8
        if ((p8 and 0xe) == 0) {
            changed = (if ((p7 as ComposerImpl).changed(p1)) 4 else 2) or p8
        }
        // Bits 0x380 hold p3's state: 256 when the index changed, 128 when it did not.
        if ((p8 and 0x380) == 0) {
            changed = changed or (if ((p7 as ComposerImpl).changed(p3)) 256 else 128)
        }
        // The card is skipped only when both item and index are unchanged and the composer allows
        // skipping.
        if ((changed and 0x28028b) == 524418 && (p7 as ComposerImpl).skipping) {
            (p7 as ComposerImpl).skipToGroupEnd()
        } else {
            val composer = p7 as ComposerImpl
            when (p1) {
                is BundleItem -> {
                    composer.startReplaceableGroup(1586803995)
                    // Only the index state bits are passed on. The item's bits are not forwarded,
                    // so the card checks p1 for itself.
                    ViewSizeResolvers.StbBundleCard_Y_qrr4g(
                        null,
                        p1,
                        p3,
                        cardSize.element,
                        composer,
                        changed and 0x380,
                        1
                    )
                    composer.end(false)
                }
                is BundleSeeAllItem -> {
                    composer.startReplaceableGroup(1587081507)
                    _Bitmaps.StbSeeAllCardHorizontal_eVKgIn8(null, cardSize.element, composer, 0, 1)
                    composer.end(false)
                }
                else -> {
                    // Other entity types still open and close a group, so every branch leaves the
                    // same group shape.
                    composer.startReplaceableGroup(1587189139)
                    composer.end(false)
                }
            }
        }
    }
}
