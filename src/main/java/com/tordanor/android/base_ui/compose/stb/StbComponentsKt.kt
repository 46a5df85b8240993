package com.tordanor.android.base_ui.compose.stb

import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.base_ui.compose.common.angledGradientBackground
import com.tordanor.android.base_ui.compose.common.getAppDimens
import android.graphics.drawable.ColorDrawable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.Coil
import coil.compose.rememberAsyncImagePainter
import com.tordanor.android.base_ui.compose.common.buttonUnFocusedEnd
import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.StbDpadColors
import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.StbDpadScales
import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.stbFakeDpadFocusableForNormalItems
import kotlin.reflect.KFunction

// Gradient button that draws a fake focus state, with an optional icon and text.
@Composable
fun CustomGradientButtonFakeFocus(
    height: Dp? = null,
    modifier: Modifier = Modifier,
    icon: Int? = null,
    text: String,
    buttonClick: () -> Unit,
    iconTint: Color? = null,
    iconSize: Size? = null,
    topPadding: Dp? = null,
    bottomPadding: Dp? = null,
    startPadding: Dp? = null,
    endPadding: Dp? = null,
    selected: Boolean = false,
    onFocusChanged: (Boolean) -> Unit = {},
    index: Int,
    getSelectedIndexLocalFocusItem: () -> Int,
    sharedEvents: KFunction<Unit>,
    updateLocalFocusedItem: (Int) -> Unit,
) {
    val cornerRadius = getAppDimens().value8dp
    // The shape is remembered without keys, so it keeps the corner radius read on first
    // composition.
    val roundedCornerShape = remember { RoundedCornerShape(cornerRadius) }
    val backColorStart = getStbAppColors().buttonGradient.startColor
    val backColorEnd = getStbAppColors().buttonGradient.endColor
    // Both gradient colors are captured on first composition; later theme color changes do not
    // rebuild this brush.
    val backColorBrush = remember { Brush.horizontalGradient(listOf(backColorStart, backColorEnd)) }

    // The unfocused background is the unfocused end color at 10% alpha.
    val unfocusColorBrush = remember { buttonUnFocusedEnd.copy(0.1f) }

    // The selected look clips to the rounded shape before drawing the angled gradient, so the
    // gradient stays inside the rounded corners.
    val stbDpadColors = remember {
        StbDpadColors(
            unFocused = Modifier.background(
                color = unfocusColorBrush,
                shape = roundedCornerShape
            ),
            focused = Modifier
                .clip(roundedCornerShape)
                .angledGradientBackground(colors = listOf(backColorStart, backColorEnd))
        )
    }

    val height2 = height ?: getAppDimens().value72dp
    // A focused button draws 10% larger, so the default 72dp height shows as about 79.2dp.
    val scales = StbDpadScales(scaleOnFocused = 1.1f, scaleOnUnFocused = 1.0f)
    // The caller's modifier is chained after the height and fake-focus handling, so it cannot come
    // before them.
    val mainModifier = Modifier
        .height(height2)
        .stbFakeDpadFocusableForNormalItems(
            selectedFunc = getSelectedIndexLocalFocusItem,
            focusChanged = {},
            index = index,
            sharedEvents = sharedEvents,
            updateLocalFocusedItem = updateLocalFocusedItem,
            scales = scales,
            colors = stbDpadColors,
            click = buttonClick
        )
        .then(modifier)
    val endPadding2 = endPadding ?: getAppDimens().value40dp
    val startPadding2 = startPadding ?: getAppDimens().value40dp

    // Padding comes after the focus background, so the background spans the full width and only
    // the content is inset.
    Row(
        modifier = mainModifier
            .then(Modifier.padding(start = startPadding2, end = endPadding2)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        icon?.let {
            val context = LocalContext.current
            // If the icon fails to load, a flat surface-colored block is drawn in its place.
            val imageLoader = Coil.imageLoader(context)
                .newBuilder()
                .error(ColorDrawable(getStbAppColors().material.surface.toArgb()))
                .crossfade(true)
                .build()
            val painter = rememberAsyncImagePainter(icon, imageLoader = imageLoader)

            val colorTint = iconTint ?: getStbAppColors().material.onBackground
            // The float size values are read as dp. For example, Size(18f, 18f) gives 18dp by
            // 18dp. The default is 20dp wide by 24dp high.
            val iconWidth = iconSize?.width?.dp ?: getAppDimens().value20dp
            val iconHeight = iconSize?.height?.dp ?: getAppDimens().value24dp

            Icon(
                painter,
                contentDescription = null,
                modifier = Modifier
                    .size(
                        width = iconWidth,
                        height = iconHeight,
                    ),
                tint = colorTint
            )
        }
        // The gap only appears when both an icon and text are shown.
        if (icon != null && text.isNotEmpty()) {
            Spacer(modifier = Modifier.size(getAppDimens().value16dp))
        }
        if (text.isNotEmpty()) {
            // iconTint also colors the text, so a single tint styles both.
            val colorTint = iconTint ?: getStbAppColors().material.onBackground
            Text(
                text,
                color = colorTint,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleSmall
            )
        }
    }
}
