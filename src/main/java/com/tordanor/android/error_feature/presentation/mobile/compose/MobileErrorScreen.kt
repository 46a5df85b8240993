/*
 * Shows a full-screen geoblock error page: an app logo at the top-left, then a centred column with
 * an apology title, an explanation, an optional change-provider button and an exit action.
 * `isCompact` picks one of two layouts. The compact layout uses fixed 343dp widths. The other
 * fills the width inside 63dp side padding and uses different text components. Neither action
 * navigates by itself; both only call the lambdas the caller passes in.
 */
package com.tordanor.android.error_feature.presentation.mobile.compose

import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.common.noRippleClickable
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size16
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size18
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B16Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B18Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B18Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextTitleS20

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.stringResource
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tvalb.android.R

/**
 * `showChangeProvider` only decides whether the button and its spacer are laid out at all.
 * `onChangePidClick` and `exitClick` run on each tap, with no debouncing here.
 */
@Composable
fun GeoblockErrorScreen(
    showChangeProvider: Boolean,
    onChangePidClick: () -> Unit,
    exitClick: () -> Unit,
    isCompact: Boolean,
) {
    val config = AppConfigProvider.config
    // `remember` has no keys, so the logo id is read from the config once per composition. If the
    // selected theme changes while this screen stays composed, the logo does not change until the
    // screen leaves and re-enters composition.
    val appLogoId = remember { config.getBackgroundAppLogoId(config.getSelectedAppTheme()) }
    // Both gradient stops are the same colour, so the button brush paints as a flat fill. It is
    // not remembered, so it is rebuilt on every recomposition.
    val gradient = Brush.horizontalGradient(
        listOf(
            getMobileAppColors().staticColors.staticButtonColors.default,
            getMobileAppColors().staticColors.staticButtonColors.default
        )
    )

    // `TopStart` places the logo in the corner. Each column then overrides its own placement with
    // `align(Alignment.Center)`, so the text block stays in the middle of the screen whatever the
    // logo size.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(getStbAppColors().material.background),
        contentAlignment = Alignment.TopStart
    ) {

        // Both branches share the same strings, colours, callbacks and order of elements. Only
        // sizes and text components differ, so a change to content must be made in both.
        if (isCompact) {
            // Coil loads the logo with the resource id as its request data. `ContentScale.Inside`
            // only scales down, never up. Padding comes after `height`, so it eats into the 52dp:
            // the drawable area is 52 − 16 = 36dp tall.
            Image(
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current).data(data = appLogoId).build(),
                ),
                contentDescription = null,
                modifier = Modifier
                    .height(getAppDimens().value52dp)
                    .wrapContentWidth()
                    .padding(top = getAppDimens().value16dp, start = getAppDimens().value16dp),
                alignment = Alignment.TopStart,
                contentScale = ContentScale.Inside
            )

            // The fixed 343dp width is centred in the screen. On a screen narrower than 343dp the
            // column is still asked for 343dp, so its edges can fall outside the visible area.
            Column(
                modifier = Modifier
                    .width(getAppDimens().value343dp)
                    .background(getStbAppColors().material.background)
                    .align(Alignment.Center)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                TextTitleS20(
                    text = stringResource(R.string.redesign_v3_sorry),
                    color = getMobileAppColors().staticColors.onStaticColors.color2
                )

                // Fixed 12dp gap between the title and the description.
                Spacer(modifier = Modifier.height(getAppDimens().value12dp))
                //description
                TextBodyB1Size18(
                    text = stringResource(R.string.redesign_v3_geoblock_error_message),
                    color = getMobileAppColors().staticColors.onStaticColors.color2,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                )

                // The spacer sits inside the condition. When the button is hidden, the exit row
                // follows the description after one 20dp gap rather than two.
                if (showChangeProvider) {
                    // `size` also sets a 20dp width, but inside a Column only the vertical gap
                    // shows.
                    Spacer(modifier = Modifier.size(getAppDimens().value20dp))
                    BaseMobileButton(
                        text = stringResource(R.string.mobile_error_change_provider_btn),
                        onClick = {
                            onChangePidClick()
                        },
                        modifier = Modifier.width(getAppDimens().value343dp),
                        color = getMobileAppColors().dynamicColors.buttonColors2.default,
                        brush = gradient
                    )
                }

                // This gap is always present, between the description or the button and the exit
                // row.
                Spacer(modifier = Modifier.size(getAppDimens().value20dp))
                // The exit action is a plain Box with no ripple, not a button. `height` comes
                // after the click modifier but still sets the measured size, so the tap target is
                // 343 × 48dp.
                Box(
                    modifier = Modifier
                        .width(getAppDimens().value343dp)
                        .noRippleClickable {
                            exitClick.invoke()
                        }
                        .height(getAppDimens().value48dp),
                    contentAlignment = Alignment.Center
                ) {
                    TextLabel1B18Bold(
                        text = stringResource(R.string.mobile_v3_exit),
                        color = getMobileAppColors().dynamicColors.buttonColors2.default
                    )
                }
            }

        } else {
            // Same logo request as the compact branch. Here the 48dp height minus 16dp top padding
            // leaves 32dp for the image.
            Image(
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current).data(data = appLogoId).build(),
                ),
                contentDescription = null,
                modifier = Modifier
                    .height(getAppDimens().value48dp)
                    .wrapContentWidth()
                    .padding(top = getAppDimens().value16dp, start = getAppDimens().value16dp),
                alignment = Alignment.TopStart,
                contentScale = ContentScale.Inside
            )


            // `background` is applied before the padding, so it spans the full width while the
            // children sit inside. For example, a 600dp-wide screen leaves 600 − 63 − 63 = 474dp
            // for the text and the button.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(getStbAppColors().material.background)
                    .align(Alignment.Center)
                    .padding(start = getAppDimens().value63dp, end = getAppDimens().value63dp)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                TextTitle1B18Bold(
                    text = stringResource(R.string.redesign_v3_sorry),
                    color = getMobileAppColors().staticColors.onStaticColors.color2
                )

                // Same 12dp gap as the compact layout.
                Spacer(modifier = Modifier.height(getAppDimens().value12dp))
                //description
                TextBodyB1Size16(
                    text = stringResource(R.string.redesign_v3_geoblock_error_message),
                    color = getMobileAppColors().staticColors.onStaticColors.color2,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                )

                // This branch uses `height` rather than `size`, but the vertical result matches
                // the compact layout.
                if (showChangeProvider) {
                    Spacer(modifier = Modifier.height(getAppDimens().value20dp))
                    // `fillMaxWidth` here fills the padded column, not the screen, so the button
                    // takes the 474dp of the example above.
                    BaseMobileButton(
                        text = stringResource(R.string.mobile_error_change_provider_btn),
                        onClick = {
                            onChangePidClick()
                        },
                        modifier = Modifier.fillMaxWidth(),
                        color = getMobileAppColors().dynamicColors.buttonColors2.default,
                        brush = gradient
                    )
                }

                Spacer(modifier = Modifier.height(getAppDimens().value20dp))
                // The tap target spans the padded column width and is 48dp tall, matching the
                // button width above.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .noRippleClickable {
                            exitClick.invoke()
                        }
                        .height(getAppDimens().value48dp),
                    contentAlignment = Alignment.Center
                ) {
                    TextLabel1B16Bold(
                        text = stringResource(R.string.mobile_v3_exit),
                        color = getMobileAppColors().dynamicColors.buttonColors2.default
                    )
                }
            }
        }
    }
}
