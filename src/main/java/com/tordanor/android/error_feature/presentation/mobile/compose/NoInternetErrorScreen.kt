/*
 * Renders a full-screen no-internet state whose only outside inputs are a retry callback and a
 * flag that picks one of two size variants. Both branches share a logo id read from the app config
 * and a button brush built from the theme's default button colour. The wide branch uses larger
 * dimensions and text styles and gives the column and button the same value343dp width. The narrow
 * branch lets the column wrap its content and sets the button to value249dp. Tapping the button
 * only invokes onTryAgainClick; the screen keeps no retry state of its own.
 */
package com.tordanor.android.error_feature.presentation.mobile.compose

import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size16
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size18
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B18Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextTitleS20

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.Image
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tvalb.android.R

// Shows the app logo in the top-start corner and a centred column with the
// no-internet message, its icon and the retry button.
@Composable
fun NoInternetErrorScreen(
    onTryAgainClick: () -> Unit,
    wideLayout: Boolean,
) {
    val config = AppConfigProvider.config
    // remember has no keys, so the theme lookup runs only on first composition; a theme change
    // while the screen stays composed keeps the old logo.
    val logo = remember { config.getBackgroundAppLogoId(config.getSelectedAppTheme()) }
    // The same colour appears twice, so the horizontal gradient draws as a solid fill; it is built
    // as a Brush because BaseMobileButton takes its background through the brush parameter.
    val gradientColorList = listOf(
        getMobileAppColors().staticColors.staticButtonColors.default,
        getMobileAppColors().staticColors.staticButtonColors.default,
    )
    val gradient = Brush.horizontalGradient(gradientColorList)
    // The screen background comes from the STB palette while icon and text tints come from the
    // mobile palette. TopStart places the logo in the corner, and the Column overrides this with
    // its own align(Center).
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(getStbAppColors().material.background),
        contentAlignment = Alignment.TopStart,
    ) {
        if (wideLayout) {
            // The same width is used for the column and the button, so the button spans the full
            // column width.
            val wrapperWidth = getAppDimens().value343dp
            // The logo resource id is handed to Coil as request data. Padding comes after height,
            // so the 16dp top inset sits inside the 52dp box and leaves 36dp for the image.
            // ContentScale.Inside only scales it down, never up.
            Image(
                painter = rememberAsyncImagePainter(
                    model = ImageRequest
                        .Builder(LocalContext.current)
                        .data(logo)
                        .build(),
                ),
                contentDescription = null,
                contentScale = ContentScale.Inside,
                modifier = Modifier
                    .height(getAppDimens().value52dp)
                    .wrapContentWidth()
                    .padding(PaddingValues(start = getAppDimens().value16dp, top = getAppDimens().value16dp)),
                alignment = Alignment.TopStart,
            )
            // align(Alignment.Center) is the BoxScope modifier, so the column is centred on the
            // whole screen and laid out independently of the logo above it.
            Column(modifier = Modifier.width(wrapperWidth).align(Alignment.Center), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(
                    painter = androidx.compose.ui.res.painterResource(id = R.drawable.ic_v3_no_wifi),
                    modifier = Modifier
                        .height(getAppDimens().value40dp)
                        .wrapContentWidth(),
                    contentDescription = null,
                    tint = getMobileAppColors().staticColors.onStaticColors.color2,
                )
                // Gaps are 12dp after the icon and after the title, then 20dp before the button,
                // in both branches.
                Spacer(Modifier.size(getAppDimens().value12dp))
                TextTitleS20(
                    text = stringResource(id = R.string.no_internet_connection),
                    color = getMobileAppColors().staticColors.onStaticColors.color2,
                )
                Spacer(Modifier.size(getAppDimens().value12dp))
                // The body string is shared with the narrow branch; only the text style differs,
                // size 18 here against 16 there.
                TextBodyB1Size18(
                    text = stringResource(id = R.string.stb_wify_connect_retry_and_reboot_text),
                    color = getMobileAppColors().staticColors.onStaticColors.color2,
                )
                Spacer(Modifier.size(getAppDimens().value20dp))
                BaseMobileButton(
                    modifier = Modifier
                        .width(wrapperWidth),
                    text = stringResource(id = R.string.mobile_error_try_again_btn),
                    iconRes = R.drawable.stb_v3_icon_settings_retry,
                    onClick = onTryAgainClick,
                    brush = gradient,
                )
            }
        } else {
            // Narrow logo: a 48dp height minus the 16dp top padding leaves 32dp for the image,
            // against 36dp in the wide branch.
            Image(
                painter = rememberAsyncImagePainter(
                    model = ImageRequest
                        .Builder(LocalContext.current)
                        .data(logo)
                        .build(),
                ),
                contentDescription = null,
                contentScale = ContentScale.Inside,
                modifier = Modifier
                    .height(getAppDimens().value48dp)
                    .wrapContentWidth()
                    .padding(PaddingValues(start = getAppDimens().value16dp, top = getAppDimens().value16dp)),
                alignment = Alignment.TopStart,
            )
            // wrapContentSize lets the column take the width of its widest child, here the text or
            // the button, rather than a fixed wrapper width.
            Column(modifier = Modifier.wrapContentSize().align(Alignment.Center), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                // The icon is 32dp tall here, against 40dp in the wide branch.
                Icon(
                    painter = androidx.compose.ui.res.painterResource(id = R.drawable.ic_v3_no_wifi),
                    modifier = Modifier
                        .height(getAppDimens().value32dp)
                        .wrapContentWidth(),
                    contentDescription = null,
                    tint = getMobileAppColors().staticColors.onStaticColors.color2,
                )
                Spacer(Modifier.size(getAppDimens().value12dp))
                TextTitle1B18Bold(
                    text = stringResource(id = R.string.no_internet_connection),
                    color = getMobileAppColors().staticColors.onStaticColors.color2,
                )
                Spacer(Modifier.size(getAppDimens().value12dp))
                TextBodyB1Size16(
                    text = stringResource(id = R.string.stb_wify_connect_retry_and_reboot_text),
                    color = getMobileAppColors().staticColors.onStaticColors.color2,
                )
                Spacer(Modifier.size(getAppDimens().value20dp))
                // This width is fixed on its own and is not tied to the column, unlike the wide
                // branch, where the button shares wrapperWidth.
                BaseMobileButton(
                    modifier = Modifier
                        .width(getAppDimens().value249dp),
                    text = stringResource(id = R.string.mobile_error_try_again_btn),
                    iconRes = R.drawable.stb_v3_icon_settings_retry,
                    onClick = onTryAgainClick,
                    brush = gradient,
                )
            }
        }
    }
}
