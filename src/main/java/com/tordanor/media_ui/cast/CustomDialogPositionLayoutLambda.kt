package com.tordanor.media_ui.cast

import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.Placeable.PlacementScope
import androidx.compose.ui.unit.Constraints

class `ChromeCastDeviceDialogKt$customDialogModifier$1$1`(@JvmField val pos: CustomDialogPosition, @JvmField val placeable: Placeable, @JvmField val constraints: Long, @JvmField val thisLayout: MeasureScope) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(layout: Placeable.PlacementScope) {
        // Branches on the enum ordinal with zIndex 10. Ordinal 0 is bottom-left and 1 is top-left.
        // Any other ordinal places nothing.
        when(pos.ordinal) {
            0 -> PlacementScope.place(placeable,0, Constraints.getMaxHeight_impl(constraints) - placeable.height, 10f)
            1 -> PlacementScope.place(placeable,0, 0, 10f)
            // Ordinal 2 is bottom-right, inset 8 dp from the right. Ordinal 3 is inset 60 dp from
            // the right and top. Example: maxHeight 1000 px, height 300 gives y 700.
            2 -> PlacementScope.place(placeable, Constraints.getMaxWidth_impl(constraints) - placeable.width - thisLayout.toPx_0680j_4(8f).toInt(), Constraints.getMaxHeight_impl(constraints) - placeable.height, 10f)
            3 -> PlacementScope.place(placeable, Constraints.getMaxWidth_impl(constraints) - placeable.width - thisLayout.toPx_0680j_4(60f).toInt(), thisLayout.toPx_0680j_4(60f).toInt(), 10f)
        }
    }
}
