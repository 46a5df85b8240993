/*
 * Builds the STB color set and supplies default values for the STB composition locals.
 * formStbDarkTheme maps a flavor palette onto a Material 3 ColorScheme plus extra app colors.
 * StbLocalDefaults is a single factory class whose variant number picks what it builds.
 * LocalColors uses variant 0, so when nothing provides it, it gets the dark theme built from the
 * configured flavor colors.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_ui.compose.common.StbFlavorColors
import com.tordanor.android.base_ui.compose.mobile.components.colors.DefaultGradientColors
import com.tordanor.android.colors.CurrentStbFlavorColor
import kotlin.jvm.internal.Lambda

/**
 * The factory supplies the value that is read when no ancestor provides LocalColors.
 */
val LocalColors = compositionLocalOf(defaultFactory = StbLocalDefaults.COLORS)

val stbNavBarUnFocus = Color(4289967027L)

/**
 * The palette's gradient start and end colors become DefaultGradientColors for the button,
 * progress and accent angular slots, and the trailing Color.White is passed by position.
 */
fun formStbDarkTheme(flavorColors: StbFlavorColors): StbAppColors {
    // Throws ClassCastException for any StbFlavorColors that is not a CurrentStbFlavorColor.
    val stb = flavorColors as CurrentStbFlavorColor
    // Several scheme slots reuse base colors. Containers match their main color, the tint and
    // inverse surface use surfaceVariant with onSurfaceVariant on it, and outlines and scrim use onSurface.
    return StbAppColors(
        ColorScheme(
            primary = stb.primary,
            onPrimary = stb.onPrimary,
            primaryContainer = stb.primary,
            onPrimaryContainer = stb.onPrimary,
            inversePrimary = stb.onPrimary,
            secondary = stb.secondary,
            onSecondary = stb.onSecondary,
            secondaryContainer = stb.secondaryContainer,
            onSecondaryContainer = stb.onSecondaryContainer,
            tertiary = stb.tertiary,
            onTertiary = stb.onTertiary,
            tertiaryContainer = stb.tertiary,
            onTertiaryContainer = stb.onTertiary,
            background = stb.background,
            onBackground = stb.onBackground,
            surface = stb.surface,
            onSurface = stb.onSurface,
            surfaceVariant = stb.surfaceVariant,
            onSurfaceVariant = stb.onSurfaceVariant,
            surfaceTint = stb.surfaceVariant,
            inverseSurface = stb.surfaceVariant,
            inverseOnSurface = stb.onSurfaceVariant,
            error = stb.error,
            onError = stb.onError,
            errorContainer = stb.error,
            onErrorContainer = stb.onError,
            outline = stb.onSurface,
            outlineVariant = stb.onSurface,
            scrim = stb.onSurface
        ),
        attentionColor = stb.attentionColor,
        onAttentionColor = stb.onAttentionColor,
        successColor = stb.successColor,
        onSuccessColor = stb.onSuccessColor,
        successContainer = stb.successContainer,
        onSuccessContainer = stb.onSuccessContainer,
        surfaceVariant2 = stb.surfaceVariant2,
        surfaceVariant3 = stb.surfaceVariant3,
        surfaceVariant4 = stb.surfaceVariant4,
        onSurfaceVariant1 = stb.onSurfaceVariant1,
        onSurfaceVariant2 = stb.onSurfaceVariant2,
        onBackgroundVariant = stb.onBackgroundVariant,
        onBackgroundVariant2 = stb.onBackgroundVariant2,
        buttonGradient = DefaultGradientColors(
            startColor = stb.buttonGradientStartColor,
            endColor = stb.buttonGradientEndColor,
        ),
        progressGradient = DefaultGradientColors(
            startColor = stb.progressGradientStartColor,
            endColor = stb.progressGradientEndColor,
        ),
        accentAngular = DefaultGradientColors(
            startColor = stb.accentAngularGradientStartColor,
            endColor = stb.accentAngularGradientEndColor,
        ),
        Color.White,
    )
}

// Default value factories for the STB composition locals
class StbLocalDefaults(val variant: Int) : Lambda<Any>(0), Function0<Any> {

    /**
     * Each call builds a new object, so the shared companion instances do not share what they
     * return. Variants outside 0 to 4 return Unit.
     */
    override fun invoke(): Any = when (variant) {
        // The configured stbFlavourColor is cast to StbFlavorColors here and then to
        // CurrentStbFlavorColor in formStbDarkTheme, so a value of another type fails at one of
        // the two casts.
        0 -> formStbDarkTheme(AppConfigProvider.config.stbFlavourColor as StbFlavorColors)
        1 -> StbKeyboardController()
        2 -> CustomFocusManager(false)
        // A fresh DefaultDomainScope is created for every manager this builds.
        3 -> LocalKeyEventsManager(DefaultDomainScope())
        4 -> StbProviderPositionMainScreenGrid()
        else -> Unit
    }

    /**
     * Holds one shared instance per variant. NO_OP_1 to NO_OP_5 use variants 5 to 9, which fall to
     * the else branch and produce Unit.
     */
    companion object {
        @JvmField val KEYBOARD_CONTROLLER = StbLocalDefaults(1)
        @JvmField val FOCUS_MANAGER = StbLocalDefaults(2)
        @JvmField val KEY_EVENTS_MANAGER = StbLocalDefaults(3)
        @JvmField val POSITION_MAIN_SCREEN_GRID = StbLocalDefaults(4)
        @JvmField val COLORS = StbLocalDefaults(0)
        @JvmField val NO_OP_1 = StbLocalDefaults(5)
        @JvmField val NO_OP_2 = StbLocalDefaults(6)
        @JvmField val NO_OP_3 = StbLocalDefaults(7)
        @JvmField val NO_OP_4 = StbLocalDefaults(8)
        @JvmField val NO_OP_5 = StbLocalDefaults(9)
    }
}
