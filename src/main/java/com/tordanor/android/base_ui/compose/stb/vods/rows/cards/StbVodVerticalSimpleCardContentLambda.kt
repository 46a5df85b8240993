/*
 * Wraps a StbVodVerticalSimpleCardContent call in a (Composer, Int) function object that holds
 * eleven values, so the content can be passed wherever such a function is taken. Each invoke runs
 * the content with the stored values.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_ui.compose.common.unsafeCast
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class StbVodVerticalSimpleCardContentLambda(
    private val logoUrl: String?,
    private val name: String?,
    private val purchaseInfo: PurchaseInfo?,
    private val isFree: Boolean,
    private val modifier: Modifier,
    private val specialProvider: Function2<Composer, Int, Unit>?,
    private val isBlocked: Boolean,
    private val length: String?,
    private val position: Long?,
    private val isStub: Boolean,
    private val size: DpSize
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(p1: Composer, p2: Int) {
        // The body captures every stored value. A null specialProvider is passed on as null, while
        // a non-null one goes through unsafeCast into the no-argument composable form that the
        // content takes.
        val body: @Composable () -> Unit = {
        StbVodVerticalSimpleCardContent(
            logoUrl = logoUrl,
            name = name,
            purchaseInfo = purchaseInfo,
            isFree = isFree,
            specialProvider = specialProvider?.let { unsafeCast<@Composable () -> Unit>(it) },
            isBlocked = isBlocked,
            length = length,
            position = position,
            isStub = isStub,
            modifier = modifier,
            size = size
        )
        }
        // p2 is passed on unchanged, as in the horizontal wrapper. The locked-card wrapper instead
        // sets the lowest bit.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(p1, p2)
    }
}
