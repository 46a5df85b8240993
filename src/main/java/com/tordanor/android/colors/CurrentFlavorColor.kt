/*
 * Holds this build flavour's fixed colour literals: a small accent set for mobile screens and a
 * fuller set of paired colours for the STB theme. Each value is a constant, so every instance of
 * either class gives the same colours.
 */
package com.tordanor.android.colors

import android.content.Context
import androidx.compose.ui.graphics.Color

import com.tordanor.android.base_ui.compose.common.FlavorColors
import com.tordanor.android.base_ui.compose.common.StbFlavorColors

/** This build flavour's mobile accent colours. */
class CurrentFlavorColor(val context: Context) : FlavorColors {
    /**
     * Each literal is a packed ARGB Long, as Compose's Color(Long) reads it.
     */
    val primary = Color(0xFF2563EB)
    val secondary = Color(0xFF3E8EF7)
    /**
     * The gradient starts at the same literal as secondary and ends at the same literal as
     * primary, but they are separate constants, so changing primary or secondary leaves the
     * gradient as it was.
     */
    val buttonGradientStartColor = Color(0xFF3E8EF7)
    val buttonGradientEndColor = Color(0xFF2563EB)
}

/** This build flavour's STB colour set, from which the STB dark theme is built. */
class CurrentStbFlavorColor(val context: Context) : StbFlavorColors {
    /**
     * Most colours come in a pair with an on- partner, the colour for content drawn over it.
     * Change both together so text and icons stay readable.
     */
    val primary = Color(0xFF3E8EF7)
    val onPrimary = Color(0xFFFFFFFF)
    val secondary = Color(0xFF2A2D36)
    val onSecondary = Color(0xFFE8E9ED)
    val secondaryContainer = Color(0xFF23262E)
    val onSecondaryContainer = Color(0xFFC9CBD3)
    val tertiary = Color(0xFF5B9BFF)
    val onTertiary = Color(0xFFFFFFFF)
    val background = Color(0xFF0E0F13)
    val onBackground = Color(0xFFF2F3F5)
    val surface = Color(0xFF1A1C22)
    val onSurface = Color(0xFFE1E2E6)
    val surfaceVariant = Color(0xFF2B2E37)
    val onSurfaceVariant = Color(0xFFA7AAB4)
    val error = Color(0xFFE5484D)
    val onError = Color(0xFFFFFFFF)
    val attentionColor = Color(0xFFF5A524)
    val onAttentionColor = Color(0xFF1A1200)
    val successColor = Color(0xFF2EB872)
    val onSuccessColor = Color(0xFFFFFFFF)
    val successContainer = Color(0xFF163D2A)
    val onSuccessContainer = Color(0xFFBDEFD3)
    /**
     * These are extra surface and on-surface steps beyond the standard pairs, and none of them has
     * an on- partner of its own.
     */
    val surfaceVariant2 = Color(0xFF353945)
    val surfaceVariant3 = Color(0xFF414654)
    val surfaceVariant4 = Color(0xFF4E5463)
    val onSurfaceVariant1 = Color(0xFF8A8E99)
    val onSurfaceVariant2 = Color(0xFF6E727D)
    val onBackgroundVariant = Color(0xFFBFC2CA)
    val onBackgroundVariant2 = Color(0xFF8F939D)
    /**
     * The gradient starts repeat tertiary's literal, and the ends repeat the mobile primary. Each
     * is its own constant, so each one must be edited to keep them matched.
     */
    val buttonGradientStartColor = Color(0xFF5B9BFF)
    val buttonGradientEndColor = Color(0xFF2563EB)
    val progressGradientStartColor = Color(0xFF5B9BFF)
    val progressGradientEndColor = Color(0xFF3E8EF7)
    val accentAngularGradientStartColor = Color(0xFF7AB0FF)
    val accentAngularGradientEndColor = Color(0xFF2563EB)
}
