/*
 * Draws the inside of a mobile button: a background picked by enabled state, an optional tinted
 * icon loaded through Coil and an optional centered text label. invoke first builds a background
 * modifier, then a content color, then sizes a Box either to full width or to a width read from
 * the shared buttonsSize state, and finally lays out icon, gap and text in a centered Row. Because
 * enabled.value and buttonsSize.value are read during composition, a change to either state
 * recomposes this content.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import android.content.Context
import android.graphics.drawable.ColorDrawable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import coil.Coil
import coil.compose.rememberAsyncImagePainter
import com.tordanor.android.base_ui.compose.common.AppTheme
import com.tordanor.android.base_ui.compose.common.angledGradientBackground
import com.tordanor.android.base_ui.compose.common.color4F4F4F

/**
 * Holds every input for one button; enabled and buttonsSize are state holders read on each
 * composition, and buttonsSize is only read here, never written.
 */
class BaseMobileButtonContent(
    private val enabled: State<Boolean>,
    private val bg: Brush?,
    private val shape: RoundedCornerShape,
    private val disabledBg: Brush?,
    private val contentColor: Color?,
    private val useMaxWidth: Boolean,
    private val horizontalPadding: Dp?,
    private val alignment: Alignment,
    private val buttonsSize: MutableState<IntSize?>,
    private val paddingValues: PaddingValues,
    private val icRes: Int?,
    private val context: Context,
    private val icSize: Size?,
    private val text: String,
) {

    /**
     * Declared as an operator so an instance can be called like a function from inside a RowScope.
     */
    @Composable
    operator fun invoke(p1: RowScope) {
        // Assigned exactly once in each branch below.
        val modifierBg: Modifier

        if (enabled.value) {
            // When enabled, a caller brush is painted inside the shape; without one, the theme
            // gradient goes through angledGradientBackground, which gets no shape and relies on
            // the Box's clip(shape) for rounded corners.
            modifierBg = if (bg != null) {
                Modifier.background(brush = bg, shape = shape)
            } else {
                val gradient = listOf(
                    AppTheme.mobileAppColors.accentColors.buttonGradient.startColor,
                    AppTheme.mobileAppColors.accentColors.buttonGradient.endColor,
                )
                Modifier.angledGradientBackground(
                    colors = gradient,
                )
            }
        } else {
            // When disabled, the caller's disabledBg wins; otherwise a left-to-right gradient of
            // the theme's disabled colors is used.
            val gradient = disabledBg ?: run {
                val gradientDisabled = listOf(
                    AppTheme.mobileAppColors.accentColors.onPrimaryGradientDisabled.startColor,
                    AppTheme.mobileAppColors.accentColors.onPrimaryGradientDisabled.endColor,
                )
                Brush.horizontalGradient(colors = gradientDisabled)
            }
            modifierBg = Modifier.background(brush = gradient, shape = shape)
        }

        // Enabled uses the caller color or the theme default; disabled always uses color4F4F4F.
        // This local shadows the constructor field.
        val contentColor = if (enabled.value) contentColor
            ?: AppTheme.mobileAppColors.accentColors.onPrimaryColors.default
        else color4F4F4F
        // Order matters: padding comes before clip, so the horizontal padding stays outside the
        // painted shape, and then(modifierBg) comes after clip, so the background is cut to the
        // rounded corners. In the fixed-width branch the width is applied before padding, so
        // padding eats into it: a stored width mapping to 100dp with 8dp padding leaves 84dp
        // painted. A null buttonsSize gives a width from 0 px.
        Box(
            modifier = if (useMaxWidth) Modifier
                .fillMaxHeight()
                .padding(horizontal = horizontalPadding ?: 0.dp)
                .clip(shape)
                .then(modifierBg)
                .fillMaxWidth()
            else Modifier
                .fillMaxHeight()
                .width(
                    width =
                        AppTheme.appDimens.getDpByPxForNavBar(
                            px = (buttonsSize.value?.width ?: 0).toFloat(),
                            density = LocalDensity.current,
                        ),
                )
                .padding(horizontal = horizontalPadding ?: 0.dp)
                .clip(shape)
                .then(modifierBg),
            contentAlignment = alignment,
        ) {
            // A painter is built only when icRes is set; newBuilder leaves the base loader
            // unchanged while adding a solid static-surface-color error drawable and crossfade.
            val painterPass = icRes?.let { res ->
                rememberAsyncImagePainter(
                    model = res,
                    // Shared custom image loader if set, otherwise Coil's default one
                    imageLoader = (loader ?: Coil.imageLoader(context = context))
                        .newBuilder()
                        .error(
                            ColorDrawable(
                                AppTheme.mobileAppColors.staticColors.staticSurfaceColors.color.toArgb(),
                            ),
                        )
                        .crossfade(true)
                        .build(),
                )
            }

            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(paddingValues = paddingValues),
            ) {
                if (painterPass != null && icRes != null) {
                    val contentColor = this@BaseMobileButtonContent.contentColor
                        ?: AppTheme.mobileAppColors.accentColors.onPrimaryColors.default
                    // Each side falls back to 15dp when icSize is null; icSize values are used
                    // directly as dp.
                    Icon(
                        painter = painterPass,
                        contentDescription = null,
                        modifier = Modifier.size(
                            width = icSize?.width?.dp ?: AppTheme.appDimens.value15dp,
                            height = icSize?.height?.dp ?: AppTheme.appDimens.value15dp,
                        ),
                        tint = contentColor,
                    )
                }
                // The 5dp gap appears only when both an icon and non-empty text are shown.
                if (painterPass != null && icRes != null && text.isNotEmpty()) {
                    Spacer(modifier = Modifier.width(AppTheme.appDimens.value5dp))
                }
                // Empty text renders no label, giving an icon-only or blank button.
                if (text.isNotEmpty()) {
                    TextLabel1B16Bold(
                        text = text,
                        color = contentColor,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}
