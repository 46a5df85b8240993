package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable

import com.tordanor.android.base_ui.compose.common.AppDimens

/** The STB colours in use: those provided to LocalColors, else the configured flavour's dark theme. */
@Composable
@ReadOnlyComposable
fun getStbAppColors(): StbAppColors = LocalColors.current as StbAppColors

val stbAppColors: StbAppColors
    @JvmName("stbAppColorsValue") @Composable @ReadOnlyComposable get() = getStbAppColors()

/** LocalColors under the name the STB screens read it by, typed as the STB palette it holds. */
@Suppress("UNCHECKED_CAST")
val LocalStbAppColors: ProvidableCompositionLocal<StbAppColors>
    get() = LocalColors as ProvidableCompositionLocal<StbAppColors>

/** The STB theme values under one name. */
object StbAppTheme {
    val colors: StbAppColors
        @Composable @ReadOnlyComposable get() = getStbAppColors()
    val dimens: AppDimens
        get() = com.tordanor.android.base_ui.compose.common.dimens
}
