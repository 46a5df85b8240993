/*
 * Composes a full-size Canvas whose draw lambda, a MobileEpgSimpleProgramDrawLambda, is remembered
 * in a replaceable group. It is rebuilt only on first composition or when the measurer, text,
 * style or dimens16px changes.
 */
package com.tordanor.android.epg_ui.presentation.mobile

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import com.tordanor.android.base_ui.compose.common.unsafeCast

class MobileEpgSimpleProgramLambda(
    private val measurer: TextMeasurer,
    private val text: String,
    private val style: TextStyle,
    private val dimens16px: Float,
    private val kind: Int
) : Function2<Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, i: Int) {
        // Nothing changed since the last composition, so the group can be skipped
        if ((i and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val m = Modifier.fillMaxSize()
        // The group key depends on kind, so each kind keeps its own remembered draw lambda and a
        // change of kind never reuses the other one.
        composer.startReplaceableGroup(if (kind == 0) 385772346 else 385813306)
        // The non-short-circuit or makes every changed() call run, so each stored comparison value
        // is updated on every pass.
        val changed = composer.changed(measurer) or
            composer.changed(text) or
            composer.changed(style) or
            composer.changed(dimens16px)
        var drawscope = composer.rememberedValue()
        // Composer.Empty means nothing has been remembered in this slot yet.
        if (changed || drawscope == Composer.Empty) {
            drawscope = MobileEpgSimpleProgramDrawLambda(
                measurer,
                text,
                style,
                dimens16px,
                kind
            )
            composer.updateRememberedValue(drawscope)
        }
        composer.endReplaceableGroup()
        val canvas: @Composable () -> Unit = { Canvas(m, drawscope as (DrawScope) -> Unit) }
        unsafeCast<(Composer, Int) -> Unit>(canvas).invoke(composer, 6)
    }
}
