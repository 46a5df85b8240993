package com.tordanor.android.base_ui.compose.common

import android.content.res.Resources
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.mobile.MobileAppColors
import com.tordanor.android.base_ui.compose.stb.StbAppColors
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tvalb.android.R

/** The app's dimensions; BaseComposeActivity sets them when an activity attaches. */
lateinit var dimens: AppDimens

/** The app's Material typography; BaseComposeActivity sets it when an activity attaches. */
lateinit var typography: Typography

/** The mobile palette of the selected theme; BaseComposeActivity sets it when an activity attaches. */
lateinit var appColors: MobileAppColors

/** The dimensions as a composition local; unless provided, the ones the activity set. */
val LocalAppDimens = compositionLocalOf { dimens }

/** The mobile palette as a composition local; unless provided, the one the activity set. */
val LocalMobileAppColors = compositionLocalOf { appColors }

@Composable
@ReadOnlyComposable
fun getAppDimens(): AppDimens = LocalAppDimens.current

val appDimens: AppDimens
    @JvmName("appDimensValue") @Composable @ReadOnlyComposable get() = LocalAppDimens.current

val androidx.compose.material3.MaterialTheme.appDimens: AppDimens
    @Composable @ReadOnlyComposable get() = LocalAppDimens.current

/** The theme values under one name, as the composables read them. */
object AppTheme {
    val dimens: AppDimens
        @Composable @ReadOnlyComposable get() = LocalAppDimens.current
    val appDimens: AppDimens
        @Composable @ReadOnlyComposable get() = LocalAppDimens.current
    val typo: Typography
        @Composable @ReadOnlyComposable get() = typography
    val mobileAppColors: MobileAppColors
        @Composable @ReadOnlyComposable get() = LocalMobileAppColors.current
    val stbColors: StbAppColors
        @Composable @ReadOnlyComposable get() = getStbAppColors()
}

// The design's reference width: STB layouts are drawn for 1920 px.
private const val DESIGN_WIDTH_PX = 1920f
private const val DEFAULT_PADDING = 168f

/**
 * Dimensions for a screen [screenWidth] px wide (kept in dp as AppDimens.screenWidth). On a TV box every value is scaled by rateBySW
 * (the screen's width in dp over the design width), so a 1920 px layout fills any screen; on
 * other devices the values are the plain dp they name.
 */
fun formMobileDimension(screenWidth: Float, scaleRatio: Float): AppDimens {
    val density = Resources.getSystem().displayMetrics.density.takeIf { it > 0f } ?: 1f
    val rate = screenWidth / density / DESIGN_WIDTH_PX
    val isTvBox = AppConfigProvider.config.isTvBox
    fun d(value: Int): Dp = if (isTvBox) Dp(value * rate) else Dp(value.toFloat())
    return AppDimens(
        d(1), d(2), d(3), d(4), d(5), d(6), d(8), d(9), d(10), d(11), d(12), d(13), d(14), d(15),
        d(16), d(17), d(18), d(19), d(20), d(22), d(24), d(25), d(26), d(28), d(29), d(30), d(31),
        d(32), d(34), d(35), d(36), d(38), d(40), d(42), d(44), d(45), d(48), d(50), d(52), d(56),
        d(60), d(62), d(63), d(64), d(65), d(68), d(70), d(72), d(74), d(75), d(80), d(83), d(92),
        d(96), d(88), d(100), d(101), d(105), d(109), d(112), d(116), d(120), d(123), d(137),
        d(140), d(141), d(142), d(149), d(156), d(160), d(164), d(165), d(167), d(168), d(171),
        d(172), d(190), d(193), d(196), d(204), d(207), d(223), d(240), d(243), d(249), d(251),
        d(268), d(278), d(280), d(292), d(310), d(320), d(340), d(342), d(343), d(336), d(360),
        d(364), d(382), d(384), d(422), d(424), d(460), d(496), d(525), d(568), d(560), d(701),
        d(744), d(784), d(787), d(450), d(500), d(512), d(646), d(651), d(800), d(1006), d(1040),
        d(1584),
        screenWidth = screenWidth / density,
        defaultPaddingLike168 = if (isTvBox) DEFAULT_PADDING * rate else DEFAULT_PADDING,
        rateBySW = rate,
        density = density,
        scaleRatio = scaleRatio,
    )
}

/**
 * The text size that shows [dp] at the same size whatever the user's font scale: sp are
 * multiplied by the font scale, so the dp value is divided by it.
 */
fun dpToSp(dp: Dp, density: Density = Density(Resources.getSystem().displayMetrics.density,
    Resources.getSystem().configuration.fontScale)): TextUnit = (dp.value / density.fontScale).sp

val ProductSans = FontFamily(
    Font(R.font.product_sans, FontWeight.Normal),
    Font(R.font.product_sans, FontWeight.Bold),
)
val IbmPlexSans = FontFamily(Font(R.font.ibm_plex_sans, FontWeight.Normal))
val IbmPlexSansCondensed = FontFamily(Font(R.font.ibm_plex_sans_condensed, FontWeight.Normal))
val Roboto = FontFamily(
    Font(R.font.roboto, FontWeight.Normal),
    Font(R.font.roboto, FontWeight.Medium),
)

/** A flavour's STB colour set (the app's is colors.CurrentStbFlavorColor). */
interface StbFlavorColors

/** A flavour's mobile colour set (the app's is colors.CurrentFlavorColor). */
interface FlavorColors
