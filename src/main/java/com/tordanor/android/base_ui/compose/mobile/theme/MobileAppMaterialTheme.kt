/*
 * Picks a mobile colour palette from an AppTheme and installs it for Compose.
 * MobileAppMaterialTheme maps the theme through paletteOf and provides the palette and the shared
 * dimens through composition locals. It then wraps the content in a Material theme built from the
 * palette's Material colours and the shared typography.
 */
package com.tordanor.android.base_ui.compose.mobile.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable

import com.tordanor.android.base_core.domain.AppTheme
import com.tordanor.android.base_ui.compose.common.LocalAppDimens
import com.tordanor.android.base_ui.compose.common.LocalMobileAppColors
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.base_ui.compose.mobile.MobileAppColors
import com.tordanor.android.base_ui.compose.mobile.darkDefaultPalette
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.compose.mobile.grayMintPalette
import com.tordanor.android.base_ui.compose.mobile.lightDefaultPalette
import com.tordanor.android.base_ui.compose.mobile.redSparkPalette

val mobileAppColors: MobileAppColors
    /**
     * A read-only composable getter, so it can only be read during composition, and each read
     * calls getMobileAppColors again.
     */
    @Composable @ReadOnlyComposable get() = getMobileAppColors()

/** The palette of a mobile theme; any other theme takes the light default one. */
fun paletteOf(theme: AppTheme): MobileAppColors = when (theme) {
    // Each mobile theme maps to its own palette. For example, MOBILE_RED_SPARK_THEME gives
    // redSparkPalette, while any non-mobile theme falls to the else branch and gets the light
    // palette.
    AppTheme.MOBILE_DARK_DEFAULT_THEME -> darkDefaultPalette
    AppTheme.MOBILE_LIGHT_DEFAULT_THEME -> lightDefaultPalette
    AppTheme.MOBILE_GRAY_MINT_THEME -> grayMintPalette
    AppTheme.MOBILE_RED_SPARK_THEME -> redSparkPalette
    else -> lightDefaultPalette
}

/** Material theme for the mobile UI with [theme]'s palette, the app's typography and dimensions. */
@Composable
fun MobileAppMaterialTheme(theme: AppTheme, content: @Composable () -> Unit) {
    val palette = paletteOf(theme)
    // The locals are provided around MaterialTheme, so the content sees this palette and dimens
    // alongside the Material colours.
    CompositionLocalProvider(LocalMobileAppColors provides palette, LocalAppDimens provides dimens) {
        // The Material colour set is the chosen palette's material field, which keeps Material
        // components in step with the custom palette.
        MaterialTheme(colors = palette.material, typography = typography, content = content)
    }
}
