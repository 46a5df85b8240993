/*
 * Draws a details-screen button whose focus is simulated rather than owned. A
 * StbInternalGridItemFakeFocusController1, built from the fake focus engine, row index, button tag
 * and button list, is applied as a composed modifier and switches between a faint unfocused fill
 * and a clipped angled gradient. Inside the row, an optional icon loaded through Coil and an
 * optional title share one tint. Any size or padding not passed in falls back to the app
 * dimensions.
 */
package com.tordanor.android.base_ui.compose.stb

import android.graphics.drawable.ColorDrawable
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.Coil
import coil.compose.rememberAsyncImagePainter
import com.tordanor.android.base_ui.compose.common.angledGradientBackground
import com.tordanor.android.base_ui.compose.common.buttonUnFocusedEnd
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.base_details_screen.StbFakeFocusEngine
import com.tordanor.android.base_ui.compose.stb.base_details_screen.StbInternalGridItemFakeFocusController1
import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.StbDpadColors
import kotlinx.collections.immutable.PersistentList

/**
 * The gradient button of a details screen's grid row, with an optional icon and text. It has no
 * focus of its own: the row's fake focus engine puts its focus on the button [nameTestTag] (one
 * of [buttons]) of row [index], which then draws the gradient and runs [onClick] on the engine's
 * clicks.
 */
@Composable
fun CustomGradientButtonFakeFocusNew(
    buttonHeight: Dp? = null,
    modifier: Modifier = Modifier,
    @DrawableRes painterIconId: Int? = null,
    title: String,
    onClick: (() -> Unit)?,
    contentColor: Color? = null,
    iconSize: Size? = null,
    paddingTop: Dp? = null,
    paddingBottom: Dp? = null,
    paddingStart: Dp? = null,
    paddingEnd: Dp? = null,
    nameTestTag: Int,
    index: Int,
    fakeFocusEngine: StbFakeFocusEngine,
    buttons: PersistentList<Int>,
) {
    val cornerRadius = getAppDimens().value8dp
    // Remembered without keys, so the shape keeps the corner radius from the first composition.
    val roundedCornerShape = remember { RoundedCornerShape(cornerRadius) }
    val backColorStart = getStbAppColors().buttonGradient.startColor
    val backColorEnd = getStbAppColors().buttonGradient.endColor
    val unfocusColor = remember { buttonUnFocusedEnd.copy(0.1f) }
    // Built once from the first composition's colours and shape, so later palette changes do not
    // reach these backgrounds. The unfocused state is a plain rounded fill, while the focused
    // state clips to the rounded shape before drawing the gradient.
    val stbDpadColors = remember {
        StbDpadColors(
            unFocused = Modifier.background(color = unfocusColor, shape = roundedCornerShape),
            focused = Modifier
                .clip(roundedCornerShape)
                .angledGradientBackground(colors = listOf(backColorStart, backColorEnd)),
        )
    }
    // Rebuilt whenever the engine, row index, tag, button list or click lambda changes. A null
    // onClick becomes a no-op lambda, and a caller passing a new lambda on every composition
    // rebuilds the controller each time.
    val focusController = remember(fakeFocusEngine, index, nameTestTag, buttons, onClick) {
        StbInternalGridItemFakeFocusController1(fakeFocusEngine, onClick ?: {}, index, nameTestTag, buttons, stbDpadColors)
    }
    // The height comes first, then the fake focus modifier, and the caller's modifier is chained
    // last.
    val mainModifier = Modifier
        .height(buttonHeight ?: getAppDimens().value72dp)
        .composed { focusController.invoke(this, currentComposer, 0) }
        .then(modifier)
    // Padding is added after the focus modifier, so the focus background covers the padded area.
    // Horizontal padding defaults to 40dp and vertical padding to zero.
    Row(
        modifier = mainModifier.padding(
            start = paddingStart ?: getAppDimens().value40dp,
            end = paddingEnd ?: getAppDimens().value40dp,
            top = paddingTop ?: 0.dp,
            bottom = paddingBottom ?: 0.dp,
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // One tint serves both the icon and the text, and it defaults to the palette's
        // onBackground.
        val colorTint = contentColor ?: getStbAppColors().material.onBackground
        painterIconId?.let {
            val context = LocalContext.current
            // A copy of the app's Coil loader that shows a surface-coloured drawable when the icon
            // cannot be loaded. It is rebuilt on every composition.
            val imageLoader = Coil.imageLoader(context)
                .newBuilder()
                .error(ColorDrawable(getStbAppColors().material.surface.toArgb()))
                .build()
            // The drawable resource id is the model that Coil loads.
            val painter = rememberAsyncImagePainter(painterIconId, imageLoader = imageLoader)
            // The icon defaults to 20 by 24 dp. An iconSize's width and height are read as dp, so
            // Size(32f, 32f) gives a 32dp square.
            Icon(
                painter,
                contentDescription = null,
                modifier = Modifier.size(
                    width = iconSize?.width?.dp ?: getAppDimens().value20dp,
                    height = iconSize?.height?.dp ?: getAppDimens().value24dp,
                ),
                tint = colorTint,
            )
        }
        // The 16dp gap appears only when both an icon and a title are shown.
        if (painterIconId != null && title.isNotEmpty()) {
            Spacer(modifier = Modifier.size(getAppDimens().value16dp))
        }
        // An empty title draws no text, which leaves an icon-only button.
        if (title.isNotEmpty()) {
            Text(title, color = colorTint, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleSmall)
        }
    }
}
