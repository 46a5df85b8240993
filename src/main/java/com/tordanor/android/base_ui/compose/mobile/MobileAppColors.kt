/*
 * Defines the mobile palette's types and builds four ready palettes from one function. palette
 * takes a dark flag, two accent colours, a background and a surface, and derives the Material
 * Colors and the app roles from them plus a few fixed colours. Most remaining roles are the chosen
 * secondary text colour at reduced alpha. getMobileAppColors reads whichever palette the nearest
 * LocalMobileAppColors provider supplies, so picking one of the four happens wherever that local
 * is provided.
 */
package com.tordanor.android.base_ui.compose.mobile

import androidx.compose.material.Colors
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

import com.tordanor.android.base_ui.compose.common.LocalMobileAppColors
import com.tordanor.android.base_ui.compose.mobile.components.colors.DefaultGradientColors

/** The colours of one control in its states. */
data class StateColors(val default: Color, val pressed: Color = default, val disabled: Color = default.copy(alpha = 0.4f))

/** A numbered set of related colours. */
data class ColorSet(
    val color: Color,
    val color2: Color = color,
    val color3: Color = color2,
    val color4: Color = color3,
    val color5: Color = color4,
)

/**
 * Accent roles: the button gradient runs from palette's accentStart to accentEnd. Each StateColors
 * built here from one colour repeats it for pressed and uses it at 0.4 alpha for disabled.
 */
data class AccentColors(
    val buttonGradient: DefaultGradientColors,
    val onPrimaryGradientDisabled: DefaultGradientColors,
    val primaryColors: StateColors,
    val onPrimaryColors: StateColors,
    val tertiaryColors: StateColors,
)

/**
 * Every role here comes from palette's background, surface or its dark-or-light text colours, so
 * it changes with the palette chosen.
 */
data class DynamicColors(
    val background: Color,
    val background2: Color,
    val buttonColors2: StateColors,
    val buttonColors6: StateColors,
    val dynamicBackgroundOnColors: ColorSet,
    val dynamicOverlayColors: ColorSet,
    val onDynamicColors: ColorSet,
    val onSurface5Colors: StateColors,
    val surfaceColors: ColorSet,
)

data class StaticAdditionalColors(val additional: ColorSet)

/**
 * palette fills these with the same fixed colours whatever its arguments, so all four palettes
 * share them.
 */
data class StaticColors(
    val notificationColors: NotificationColors,
    val onStaticColors: ColorSet,
    val staticAdditionalColors: StaticAdditionalColors,
    val staticButtonColors: StateColors,
    val staticButtonColors3: StateColors,
    val staticSurfaceColors: ColorSet,
)

data class NotificationColors(val error: Color, val onError: Color)

/** The mobile UI's palette: the Material colours and the app's own roles. */
data class MobileAppColors(
    val material: Colors,
    val accentColors: AccentColors,
    val dynamicColors: DynamicColors,
    val staticColors: StaticColors,
    val colorForDividers: Color,
    val textInButtonsInactive: Color,
)

/**
 * Only reads a composition local, which is why it can be read-only; no palette is chosen here.
 */
@Composable
@ReadOnlyComposable
fun getMobileAppColors(): MobileAppColors = LocalMobileAppColors.current

/**
 * accentStart, accentEnd, background and surface are ARGB values passed to Color(Long). dark picks
 * both the text colours and darkColors versus lightColors.
 */
private fun palette(dark: Boolean, accentStart: Long, accentEnd: Long, background: Long, surface: Long): MobileAppColors {
    val accent = Color(accentStart)
    val onBackground = if (dark) Color(0xFFF2F2F2) else Color(0xFF1C1C1E)
    val secondaryText = if (dark) Color(0xFFA6A6AD) else Color(0xFF5F6068)
    val bg = Color(background)
    val sf = Color(surface)
    // The Material error colour differs between dark and light. The notificationColors below use
    // one fixed error colour in both modes.
    val material = if (dark) {
        darkColors(primary = accent, secondary = Color(accentEnd), background = bg, surface = sf,
            onPrimary = Color.White, onSecondary = onBackground, onBackground = onBackground,
            onSurface = onBackground, error = Color(0xFFE5484D), onError = Color.White)
    } else {
        lightColors(primary = accent, secondary = Color(accentEnd), background = bg, surface = sf,
            onPrimary = Color.White, onSecondary = onBackground, onBackground = onBackground,
            onSurface = onBackground, error = Color(0xFFD92D20), onError = Color.White)
    }
    // A ColorSet given fewer than five colours repeats the last one it got. For example,
    // onDynamicColors passes four, so color5 equals color4, the secondary text at 0.4 alpha.
    return MobileAppColors(
        material = material,
        accentColors = AccentColors(
            buttonGradient = DefaultGradientColors(accent, Color(accentEnd)),
            onPrimaryGradientDisabled = DefaultGradientColors(Color(0xFF8E8E93), Color(0xFF6C6C70)),
            primaryColors = StateColors(accent),
            onPrimaryColors = StateColors(Color.White),
            tertiaryColors = StateColors(Color(accentEnd)),
        ),
        dynamicColors = DynamicColors(
            background = bg,
            background2 = sf,
            buttonColors2 = StateColors(sf),
            buttonColors6 = StateColors(secondaryText.copy(alpha = 0.2f)),
            dynamicBackgroundOnColors = ColorSet(onBackground),
            dynamicOverlayColors = ColorSet(Color.Black.copy(alpha = 0.6f)),
            onDynamicColors = ColorSet(onBackground, secondaryText, secondaryText.copy(alpha = 0.7f), secondaryText.copy(alpha = 0.4f)),
            onSurface5Colors = StateColors(secondaryText),
            surfaceColors = ColorSet(sf, sf, sf, sf, secondaryText.copy(alpha = 0.15f)),
        ),
        staticColors = StaticColors(
            notificationColors = NotificationColors(Color(0xFFE5484D), Color.White),
            onStaticColors = ColorSet(Color.White, Color(0xFFE6E6E6)),
            staticAdditionalColors = StaticAdditionalColors(ColorSet(Color(0xFF2EB872), Color(0xFFF5A524), Color(0xFF3E8EF7), Color(0xFFB45CF2), Color(0xFFE5484D))),
            staticButtonColors = StateColors(Color(0xFF2C2C2E)),
            staticButtonColors3 = StateColors(Color.White),
            staticSurfaceColors = ColorSet(Color(0xFF1C1C1E)),
        ),
        colorForDividers = secondaryText.copy(alpha = 0.3f),
        textInButtonsInactive = secondaryText,
    )
}

val darkDefaultPalette: MobileAppColors = palette(true, 0xFF3E8EF7, 0xFF2563EB, 0xFF101014, 0xFF1E1E24)
/**
 * Passes the same two accents as darkDefaultPalette in the opposite order, so its primary is the
 * dark palette's secondary and the reverse.
 */
val lightDefaultPalette: MobileAppColors = palette(false, 0xFF2563EB, 0xFF3E8EF7, 0xFFFFFFFF, 0xFFF2F2F7)
val grayMintPalette: MobileAppColors = palette(true, 0xFF3DD9B3, 0xFF1FA98B, 0xFF24262B, 0xFF30333A)
val redSparkPalette: MobileAppColors = palette(true, 0xFFE5484D, 0xFFB8232A, 0xFF140E0F, 0xFF231A1B)
