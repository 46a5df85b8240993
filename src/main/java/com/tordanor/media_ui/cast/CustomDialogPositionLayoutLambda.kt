/*
 * Places an already measured dialog at a corner chosen by the ordinal of pos, always at z-index
 * 10. Offsets given in dp are converted to pixels through the measuring scope.
 */
package com.tordanor.media_ui.cast

import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

class `ChromeCastDeviceDialogKt$customDialogModifier$1$1`(@JvmField val pos: CustomDialogPosition, @JvmField val placeable: Placeable, val constraints: Constraints, @JvmField val thisLayout: MeasureScope) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(layout: Placeable.PlacementScope) {
        when(pos.ordinal) {
            // Ordinal 0 puts the dialog at the bottom-left, with y = maxHeight - height. Ordinal 1
            // puts it at the top-left. Any ordinal above 3 places nothing.
            0 -> with(layout) { placeable.place(0, constraints.maxHeight - placeable.height, 10f) }
            1 -> with(layout) { placeable.place(0, 0, 10f) }
            // Ordinal 2 puts the dialog at the bottom-right, 8 dp in from the right edge. For
            // example, with maxWidth 1080, width 400 and a density of 2, 8 dp is 16 px, so x =
            // 1080 - 400 - 16 = 664.
            2 -> with(layout) { placeable.place(constraints.maxWidth - placeable.width - with(thisLayout) { 8.dp.toPx() }.toInt(), constraints.maxHeight - placeable.height, 10f) }
            // Ordinal 3 puts the dialog near the top-right, inset 60 dp from both the right and
            // the top edge. The pixel values are truncated by toInt.
            3 -> with(layout) { placeable.place(constraints.maxWidth - placeable.width - with(thisLayout) { 60.dp.toPx() }.toInt(), with(thisLayout) { 60.dp.toPx() }.toInt(), 10f) }
        }
    }
}
