/*
 * Draws a tinted expand icon of fixed dp size at the center of its canvas, as a reusable draw
 * lambda with no other content.
 */
package com.tordanor.android.epg_ui.presentation.mobile

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp

class MobileEpgExtendingProgramNoForegroundDraw(
    private val dimens9: Dp,
    private val dimens15: Dp,
    private val extendIc: Painter,
    private val timeColorSimple: Color,
) : (DrawScope) -> Unit {

    override fun invoke(canvasScope: DrawScope) {
        with(canvasScope) {
            // A zero-width canvas skips drawing entirely.
            if (size.width > 0) {
                val extendIconHeight = dimens9.toPx()
                val extendIconWidth = dimens15.toPx()
                // bottom and right are used as the icon's top and left offsets. With a 100x40 px
                // canvas and a 15x9 px icon they give translate(42.5, 15.5).
                val bottom = (size.height) / 2 - extendIconHeight / 2
                val right = size.width / 2 - extendIconWidth / 2

                // icon is centered in the canvas
                translate(right, bottom) {
                    with(extendIc) {
                        // SrcIn keeps the painter's alpha shape but fills it with timeColorSimple.
                        draw(
                            size = Size(extendIconWidth, extendIconHeight),
                            colorFilter = ColorFilter.tint(
                                color = timeColorSimple,
                                blendMode = BlendMode.SrcIn,
                            ),
                        )
                    }
                }
            }
        }
    }
}
