/*
 * Wraps a StbVodHorizontalContinueCard call in a (Composer, Int) function object that holds the
 * nine card values, so the card can be passed wherever such a function is taken. Each invoke runs
 * the card with the stored values.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_ui.compose.common.unsafeCast
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class StbVodHorizontalContinueCardLambda(
    private val logoUrl: String?,
    private val length: String,
    private val name: String?,
    private val position: Long,
    private val purchaseInfo: PurchaseInfo,
    private val isFree: Boolean,
    private val showSeasonEp: String,
    private val isLocked: Boolean,
    private val ageRating: String?
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    /**
     * The body is cast by unsafeCast and called at once. The int goes on unchanged, unlike the
     * locked-card wrapper, which sets its lowest bit.
     */
    override fun invoke(p1: Composer, p2: Int) = unsafeCast<(Composer, Int) -> Unit>(@Composable {
        StbVodHorizontalContinueCard(
            logoUrl = logoUrl,
            length = length,
            name = name,
            position = position,
            purchaseInfo = purchaseInfo,
            isFree = isFree,
            showSeasonEp = showSeasonEp,
            isLocked = isLocked,
            ageRating = ageRating
        )
    }).invoke(p1, p2)
}
