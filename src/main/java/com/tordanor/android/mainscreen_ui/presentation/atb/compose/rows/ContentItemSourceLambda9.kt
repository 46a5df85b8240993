package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import coil.util._Contexts
import com.tordanor.android.base_core.domain.BaseNameEntity
import kotlin.jvm.functions.Function8
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Renders one featured VOD card with the same layout. Only p1 and p2 are forwarded, and the index
 * and the other callbacks are ignored.
 */
class ContentItemSourceLambda9(
    val cardSize: Ref.LongRef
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
        if ((p8 and 0x70) == 0) {
            changed = changed or (if ((p7 as ComposerImpl).changedInstance(p2)) 32 else 16)
        }
        if ((changed and 0x28005b) == 524306 && (p7 as ComposerImpl).skipping) {
            (p7 as ComposerImpl).skipToGroupEnd()
        } else {
            // The state bits keep their positions because p1 and p2 are again the card's first and
            // second arguments.
            _Contexts.StbVodVerticalFeaturedCard_FVca1V4(p1, p2, cardSize.element, p7, (changed and 0xe) or (changed and 0x70))
        }
    }
}
