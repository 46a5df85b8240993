/*
 * Holds a fixed set of Dp sizes and screen-derived scale factors, and converts between Dp and
 * plain floats. The converters use rateBySW, and one also uses scaleRatio. getDpByValue reads the
 * TV-box flag from the app config on every call, so its result follows that flag. By contrast,
 * getPxByDp and getPxByDpForImageScale divide by rateBySW whatever the flag says.
 */
package com.tordanor.android.base_ui.compose.common

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

import com.tordanor.android.base_core.domain.AppConfigProvider

/**
 * The valueNdp fields carry no logic; each holds whatever the builder passes. Of the trailing
 * floats, only rateBySW and scaleRatio are read by the methods below.
 */
class AppDimens(
    val value1dp: Dp,
    val value2dp: Dp,
    val value3dp: Dp,
    val value4dp: Dp,
    val value5dp: Dp,
    val value6dp: Dp,
    val value8dp: Dp,
    val value9dp: Dp,
    val value10dp: Dp,
    val value11dp: Dp,
    val value12dp: Dp,
    val value13dp: Dp,
    val value14dp: Dp,
    val value15dp: Dp,
    val value16dp: Dp,
    val value17dp: Dp,
    val value18dp: Dp,
    val value19dp: Dp,
    val value20dp: Dp,
    val value22dp: Dp,
    val value24dp: Dp,
    val value25dp: Dp,
    val value26dp: Dp,
    val value28dp: Dp,
    val value29dp: Dp,
    val value30dp: Dp,
    val value31dp: Dp,
    val value32dp: Dp,
    val value34dp: Dp,
    val value35dp: Dp,
    val value36dp: Dp,
    val value38dp: Dp,
    val value40dp: Dp,
    val value42dp: Dp,
    val value44dp: Dp,
    val value45dp: Dp,
    val value48dp: Dp,
    val value50dp: Dp,
    val value52dp: Dp,
    val value56dp: Dp,
    val value60dp: Dp,
    val value62dp: Dp,
    val value63dp: Dp,
    val value64dp: Dp,
    val value65dp: Dp,
    val value68dp: Dp,
    val value70dp: Dp,
    val value72dp: Dp,
    val value74dp: Dp,
    val value75dp: Dp,
    val value80dp: Dp,
    val value83dp: Dp,
    val value92dp: Dp,
    val value96dp: Dp,
    val value88dp: Dp,
    val value100dp: Dp,
    val value101dp: Dp,
    val value105dp: Dp,
    val value109dp: Dp,
    val value112dp: Dp,
    val value116dp: Dp,
    val value120dp: Dp,
    val value123dp: Dp,
    val value137dp: Dp,
    val value140dp: Dp,
    val value141dp: Dp,
    val value142dp: Dp,
    val value149dp: Dp,
    val value156dp: Dp,
    val value160dp: Dp,
    val value164dp: Dp,
    val value165dp: Dp,
    val value167dp: Dp,
    val value168dp: Dp,
    val value171dp: Dp,
    val value172dp: Dp,
    val value190dp: Dp,
    val value193dp: Dp,
    val value196dp: Dp,
    val value204dp: Dp,
    val value207dp: Dp,
    val value223dp: Dp,
    val value240dp: Dp,
    val value243dp: Dp,
    val value249dp: Dp,
    val value251dp: Dp,
    val value268dp: Dp,
    val value278dp: Dp,
    val value280dp: Dp,
    val value292dp: Dp,
    val value310dp: Dp,
    val value320dp: Dp,
    val value340dp: Dp,
    val value342dp: Dp,
    val value343dp: Dp,
    val value336dp: Dp,
    val value360dp: Dp,
    val value364dp: Dp,
    val value382dp: Dp,
    val value384dp: Dp,
    val value422dp: Dp,
    val value424dp: Dp,
    val value460dp: Dp,
    val value496dp: Dp,
    val value525dp: Dp,
    val value568dp: Dp,
    val value560dp: Dp,
    val value701dp: Dp,
    val value744dp: Dp,
    val value784dp: Dp,
    val value787dp: Dp,
    val value450dp: Dp,
    val value500dp: Dp,
    val value512dp: Dp,
    val value646dp: Dp,
    val value651dp: Dp,
    val value800dp: Dp,
    val value1006dp: Dp,
    val value1040dp: Dp,
    val value1584dp: Dp,
    val screenWidth: Float,
    val defaultPaddingLike168: Float,
    val rateBySW: Float,
    val density: Float,
    val scaleRatio: Float,
) {

    // On TV boxes the value is scaled by the screen-width rate
    fun getDpByValue(dp: Float): Dp {
        return if (AppConfigProvider.config.isTvBox) {
            // Example: with rateBySW 0.5, getDpByValue(20f) gives 10.dp on a TV box and 20.dp
            // elsewhere.
            Dp(dp * rateBySW)
        } else {
            Dp(dp)
        }
    }

    fun getPxByDp(dp: Dp): Float {
        // Divides by rateBySW, undoing the multiplication in getDpByValue: with rateBySW 0.5,
        // 10.dp gives 20f. Because this is float arithmetic, a rateBySW of 0 yields Infinity
        // rather than throwing.
        return 1 / rateBySW * dp.value
    }

    fun getPxByDpForImageScale(dp: Dp): Float {
        // Same as getPxByDp, then multiplied by scaleRatio: with rateBySW 0.5 and scaleRatio 2,
        // 10.dp gives 40f.
        return 1 / rateBySW * dp.value * scaleRatio
    }

    fun getDpByPxForNavBar(px: Float, density: Density): Dp {
        // Uses the Density passed in, not the density field, so the result follows the caller's
        // current density. For example, 300 px at density 3 gives 100.dp.
        return with(density) { px.toDp() }
    }
}
