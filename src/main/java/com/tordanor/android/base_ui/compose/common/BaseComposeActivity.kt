/*
 * Base for Compose activities that applies the user's selected language and theme before the
 * activity gets its context. It also builds the dimensions, typography and colour palette.
 * attachBaseContext writes these into package-level variables (dimens, typography, appColors) that
 * other code reads later. Each activity of this kind therefore replaces them when it attaches.
 * This class never assigns viewModelFactory or viewModel itself.
 */
package com.tordanor.android.base_ui.compose.common

import android.content.Context
import android.content.res.Configuration

import androidx.activity.ComponentActivity
import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.AppTheme
import com.tordanor.android.base_ui.compose.mobile.darkDefaultPalette
import com.tordanor.android.base_ui.compose.mobile.grayMintPalette
import com.tordanor.android.base_ui.compose.mobile.lightDefaultPalette
import com.tordanor.android.base_ui.compose.mobile.redSparkPalette

import java.util.Locale

abstract class BaseComposeActivity<VM : ViewModel> : ComponentActivity() {

    @JvmField
    var viewModelFactory: ViewModelProvider.Factory? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: VM

    /**
     * Runs before onCreate, so everything set here is in place before any composition starts.
     */
    override fun attachBaseContext(base: Context) {
        val appConfig = AppConfigProvider.config
        val locale = appConfig.getSelectedLanguageLocale()
        // Works on a copy, so setLocale below changes only the new context and not the base
        // resources' own Configuration.
        val configuration = base.resources.configuration.let { Configuration(it) }

        val appTheme = appConfig.getSelectedAppTheme()

        // Built from the base context's width in pixels. The button, h5 and h6 styles take their
        // sizes from it, while the other styles use fixed dp values.
        val dimens = formMobileDimension(base.resources.displayMetrics.widthPixels.toFloat(), 1.0f)

        // Sizes are given in dp and turned into text units through dpToSp. Overline alone keeps
        // TextStyle.Default.
        val typography = Typography(
            h1 = TextStyle(
                fontFamily = ProductSans,
                fontWeight = FontWeight.Normal,
                fontSize = dpToSp(37.dp),
                lineHeight = dpToSp(37.dp),
            ),
            h2 = TextStyle(
                fontFamily = ProductSans,
                fontWeight = FontWeight.Normal,
                fontSize = dpToSp(31.dp),
                lineHeight = dpToSp(36.dp),
            ),
            h3 = TextStyle(
                fontFamily = ProductSans,
                fontWeight = FontWeight.Normal,
                fontSize = dpToSp(31.dp),
                lineHeight = dpToSp(38.dp),
            ),
            h4 = TextStyle(
                fontFamily = ProductSans,
                fontWeight = FontWeight.Normal,
                fontSize = dpToSp(24.dp),
                lineHeight = dpToSp(29.dp),
            ),
            subtitle1 = TextStyle(
                fontFamily = ProductSans,
                fontWeight = FontWeight.Normal,
                fontSize = dpToSp(18.dp),
                lineHeight = dpToSp(22.dp),
            ),
            subtitle2 = TextStyle(
                fontFamily = ProductSans,
                fontWeight = FontWeight.Normal,
                fontSize = dpToSp(14.dp),
                lineHeight = dpToSp(17.dp),
            ),
            body1 = TextStyle(
                fontFamily = IbmPlexSans,
                fontWeight = FontWeight.Normal,
                fontSize = dpToSp(14.dp),
                lineHeight = dpToSp(18.dp),
            ),
            body2 = TextStyle(
                fontFamily = IbmPlexSansCondensed,
                fontWeight = FontWeight.Normal,
                fontSize = dpToSp(10.dp),
                lineHeight = dpToSp(13.dp),
            ),
            caption = TextStyle(
                fontFamily = IbmPlexSans,
                fontWeight = FontWeight.Normal,
                fontSize = dpToSp(12.dp),
                lineHeight = dpToSp(16.dp),
            ),
            overline = TextStyle.Default,
            button = TextStyle(
                fontFamily = Roboto,
                fontWeight = FontWeight.Medium,
                fontSize = dpToSp(dimens.value14dp),
                lineHeight = dpToSp(dimens.value16dp),
            ),

            h6 = TextStyle(
                fontFamily = Roboto,
                fontWeight = FontWeight.Medium,
                fontSize = dpToSp(dimens.value20dp),
                lineHeight = dpToSp(dimens.value24dp),
            ),
            h5 = TextStyle(
                fontFamily = Roboto,
                fontWeight = FontWeight.Normal,
                fontSize = dpToSp(dimens.value16dp),
                lineHeight = dpToSp(dimens.value24dp),
            ),
        )

        // The fully qualified names are needed here because the local vals dimens and typography
        // would otherwise shadow the package-level variables.
        com.tordanor.android.base_ui.compose.common.dimens = dimens
        com.tordanor.android.base_ui.compose.common.typography = typography
        // Any theme not listed falls back to the light default palette.
        appColors = when (appTheme) {
            AppTheme.MOBILE_DARK_DEFAULT_THEME -> darkDefaultPalette
            AppTheme.MOBILE_LIGHT_DEFAULT_THEME -> lightDefaultPalette
            AppTheme.MOBILE_GRAY_MINT_THEME -> grayMintPalette
            AppTheme.MOBILE_RED_SPARK_THEME -> redSparkPalette
            else -> lightDefaultPalette
        }

        // Locale.setDefault changes the process-wide default used by formatting everywhere.
        // setLocale plus createConfigurationContext give this activity resources in the chosen
        // language.
        Locale.setDefault(locale)
        configuration.setLocale(locale)
        val context = base.createConfigurationContext(configuration)
        // super must receive the wrapped context; passing base would leave this activity's
        // resources in the device locale.
        super.attachBaseContext(context)
    }
}
