/*
 * Defines an eight-argument slot block that casts each argument to the type it expects and then
 * draws nothing. At most it lets the composer skip to the end of its group. INSTANCE is the single
 * shared object, built with arity 8, that lambda_5 wraps.
 */
package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.main

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import com.tordanor.android.base_core.domain.BaseNameEntity
import kotlin.jvm.internal.Lambda

class `ComposableSingletons$StbTvShowMainScreenContentKt$lambda_5$1`(arity: Int) : Lambda<Unit>(arity),
    Function8<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Unit> {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?,
        p5: Any?,
        p6: Any?,
        p7: Any?,
        p8: Any?,
    ) {
        // The casts run even though the values are never used, so an argument of the wrong type
        // throws a ClassCastException.
        p1 as BaseNameEntity
        p2 as Function0<*>
        (p3 as Number).toInt()
        p4 as Function0<*>
        p5 as Function0<*>
        p6 as MutableInteractionSource
        val composer = p7 as Composer
        val changed = (p8 as Number).toInt()
        // Empty slot content: only honours skipping
        if ((0x280001 and changed) == 524288) {
            // For example, changed = 524288 passes the mask test, but any value with bit 0 or bit
            // 21 also set fails it, and then nothing happens.
            if (composer.skipping) {
                composer.skipToGroupEnd()
            }
        }
    }

    companion object {
        @JvmField
        val INSTANCE = `ComposableSingletons$StbTvShowMainScreenContentKt$lambda_5$1`(8)
    }
}
