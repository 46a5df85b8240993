/*
 * Defers one call to CustomGradientButtonFakeFocusNew: the constructor captures all the button's
 * arguments, and invoke wraps the call in a composable lambda and runs it with the supplied
 * composer, so the same button can be composed again later.
 */
package com.tordanor.android.base_ui.compose.stb.base_details_screen

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.stb.CustomGradientButtonFakeFocusNew
import kotlinx.collections.immutable.PersistentList

/**
 * The first fifteen fields are passed by position, in declaration order, as the button's
 * arguments.
 */
class CustomGradientButtonFakeFocusNew2(
    private val buttonHeight: Dp?,
    private val additionalModifier: Modifier,
    @DrawableRes private val icRes: Int?,
    private val text: String,
    private val buttonClick: Function0<Unit>?,
    private val contentColor: Color?,
    private val icSize: Size?,
    private val topPadding: Dp?,
    private val bottomPadding: Dp?,
    private val startPadding: Dp?,
    private val endPadding: Dp?,
    private val id: Int,
    private val parentIndex: Int,
    private val fakeFocusEngine: StbFakeFocusEngine,
    private val fakeIds: PersistentList<Int>,
    private val changedFlags: Int,
    private val changedFlags1: Int,
    private val defaultFlags: Int,
) : Function2<Composer, Int, Unit> {

    // Recomposes the button with the captured arguments
    override fun invoke(composer: Composer, changed: Int) {
        // Every field is a val, so each invoke renders the button with the same captured
        // arguments.
        val body: @Composable () -> Unit = {
        CustomGradientButtonFakeFocusNew(
            buttonHeight,
            additionalModifier,
            icRes,
            text,
            buttonClick,
            contentColor,
            icSize,
            topPadding,
            bottomPadding,
            startPadding,
            endPadding,
            id,
            parentIndex,
            fakeFocusEngine,
            fakeIds,
        )
        }
        // The changed argument is not forwarded; the captured changedFlags is passed instead with
        // its lowest bit set, so 4 becomes 5.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changedFlags or 1)
    }
}
