package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.tracing.Trace
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_ui.stb.base_lean_back.presenters.see_all.LiveEventsSeeAll
import coil.util._Bitmaps
import kotlin.jvm.functions.Function8
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Renders one card of a live-events row. cardSize is read on every call, so writes to the shared
 * ref change the size of cards drawn later.
 */
class ContentItemSourceLambda24(
    val cardSize: Ref.LongRef
) : Lambda<Unit>(8), Function8<BaseNameEntity, () -> Unit, Int, () -> Unit, () -> Unit, MutableInteractionSourceImpl, Composer?, Int, Unit> {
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
        // Compose change tracking: skip the card when the item is unchanged
        var changed = p8
        // The composer is only asked when the caller has left p1's state bits empty. 4 marks p1 as
        // changed and 2 as unchanged.
        if ((p8 and 0xe) == 0) {
            changed = p8 or (if ((p7 as ComposerImpl).changed(p1)) 4 else 2)
        }
        if ((changed and 0x28000b) == 524290 && (p7 as ComposerImpl).skipping) {
            (p7 as ComposerImpl).skipToGroupEnd()
        } else {
            val composer = p7 as ComposerImpl
            // Each type opens its own replaceable group key. Changing an item's type then replaces
            // the group instead of reusing the other card's slots. Unknown types emit an empty
            // group.
            when (p1) {
                is LiveEvent -> {
                    composer.startReplaceableGroup(1585140070)
                    Trace.StbLiveEventCard_NXuqAC8(p1, cardSize.element, composer, 0)
                    composer.end(false)
                }
                is LiveEventsSeeAll -> {
                    composer.startReplaceableGroup(1585407011)
                    _Bitmaps.StbSeeAllCardHorizontal_eVKgIn8(null, cardSize.element, composer, 0, 1)
                    composer.end(false)
                }
                else -> {
                    composer.startReplaceableGroup(1585514643)
                    composer.end(false)
                }
            }
        }
    }

}
