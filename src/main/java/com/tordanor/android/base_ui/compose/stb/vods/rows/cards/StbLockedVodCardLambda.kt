/*
 * Wraps a StbLockedVodCard call in a (Composer, Int) function object, so the card can be passed
 * wherever such a function is taken. The five values given to the constructor are used unchanged
 * on every invoke.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_ui.compose.common.unsafeCast
import kotlin.jvm.internal.Lambda

class StbLockedVodCardLambda(
    private val name: String,
    private val size: DpSize,
    private val specialProvider: Function2<Composer, Int, Unit>,
    private val isSpecialCard: Boolean,
    private val ageRating: String?
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, param: Int) {
        val body: @Composable () -> Unit = {
            StbLockedVodCard(
                name = name,
                size = size,
                specialProvider = specialProvider,
                isSpecialCard = isSpecialCard,
                ageRating = ageRating
            )
        }
        // The int is passed on with its lowest bit set, so 4 becomes 5 and 5 stays 5. The other
        // wrappers here pass their int unchanged.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, param or 1)
    }
}
