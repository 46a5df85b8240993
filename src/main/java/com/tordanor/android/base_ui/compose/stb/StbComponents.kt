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
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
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

@Composable
fun CustomGradientButton(
    height: Dp? = null,
    modifier: Modifier = Modifier,
    @DrawableRes
    imageRes: Int? = null,
    text: String,
    buttonClick: () -> Unit,
    color: Color? = null,
    size: Size? = null,
    extraSpacing: Dp? = null,
    extraVerticalSpacing: Dp? = null,
    paddingStart: Dp? = null,
    paddingEnd: Dp? = null,
    focusRequester: FocusRequester? = null,
    enabled: Boolean = false,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Center,
) {
    // Kept across recompositions so the same shape instance is shared by the background and the
    // clip.
    val shape = remember { RoundedCornerShape(StbAppTheme.dimens.value8dp) }
    val startColor = StbAppTheme.colors.buttonGradient.startColor
    val endColor = StbAppTheme.colors.buttonGradient.endColor
    val brush = remember { Brush.horizontalGradient(listOf(startColor, endColor)) }
    val value = remember { buttonUnFocusedEnd.copy(alpha = 0.1f) }

    // Built once on first composition with no keys, so later theme or shape changes do not rebuild
    // these colours. The focused state draws the angled gradient and the resting state draws a 10%
    // alpha fill.
    val colors = remember {
        StbDpadColors(
            defaultBackgroundColor = Modifier.background(value, shape),
            defaultBorderColor = Modifier.clip(shape).angledGradientBackground(
                listOf(startColor, endColor)
            )
        )
    }

    // The caller's modifier is appended after the focus handling, so it wraps the focusable area
    // rather than replacing it. Height falls back to 72dp.
    val mainModifier = Modifier
        .height(height ?: StbAppTheme.dimens.value72dp)
        .stbDpadFocusable(onClick = buttonClick, isEnabled = enabled, focusRequester = focusRequester, colors = colors)
        .then(modifier)
    // Padding follows the focusable chain, so the gradient fills the full width and only the
    // content is inset, 40dp per side by default.
    Row(
        modifier = mainModifier.padding(start = paddingStart ?: StbAppTheme.dimens.value40dp, end = paddingEnd ?: StbAppTheme.dimens.value40dp),
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An icon appears only when imageRes is set. Size values are read as dp, defaulting to
        // 20x24. A failed load shows a surface-coloured fill.
        imageRes?.let {
            Icon(
                painter = rememberAsyncImagePainter(
                    model = it,
                    imageLoader = Coil.imageLoader(LocalContext.current).newBuilder()
                        .error(ColorDrawable(StbAppTheme.colors.material.surface.toArgb()))
                        .crossfade(true)
                        .build()
                ),
                modifier = Modifier.size(width = size?.width?.dp ?: StbAppTheme.dimens.value20dp, height = size?.height?.dp ?: StbAppTheme.dimens.value24dp),
                contentDescription = null,
                tint = color ?: StbAppTheme.colors.material.onBackground
            )
        }
        // The 16dp gap appears only when both an icon and text are shown.
        if (imageRes != null && text.isNotEmpty()) {
            Spacer(Modifier.size(StbAppTheme.dimens.value16dp))
        }
        // Empty text gives an icon-only button.
        if (text.isNotEmpty()) {
            StbTextTitle3Bold(text = text, textColor = color ?: StbAppTheme.colors.material.onBackground, textAlign = TextAlign.Center)
        }
    }
}
