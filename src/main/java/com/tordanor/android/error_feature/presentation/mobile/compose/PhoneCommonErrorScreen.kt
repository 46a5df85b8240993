/*
 * Draws a full-screen error page for phones from plain values and one ErrorScreenModel, with no
 * state of its own. The caller decides which buttons appear through the three flags and gets each
 * tap back through the matching callback. The Box holds two separate Columns: the text block is
 * pinned to the top and the buttons to the bottom. Device rows read only the mac and serialNumber
 * fields of the model.
 */
package com.tordanor.android.error_feature.presentation.mobile.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size18
import com.tordanor.android.base_ui.compose.mobile.components.TextTitleS20
import com.tordanor.android.base_ui.compose.mobile.theme.mobileAppColors
import com.tordanor.android.base_ui.compose.stb.stbAppColors
import com.tordanor.android.error_core.entity.ErrorScreenModel
import com.tvalb.android.R

// Phone layout of the common error screen: the title, the error text, the MAC and
// serial number rows, the call-us text and the action buttons shown according to the given flags.

@Composable
fun PhoneCommonErrorScreen(
    showChangeProvider: Boolean,
    showChangeCredentials: Boolean,
    showTryAgain: Boolean,
    onTryAgainClick: () -> Unit,
    onChangePidClick: () -> Unit,
    onChangeCredentialsClick: () -> Unit,
    errorText: String?,
    title: String?,
    errorModel: ErrorScreenModel
) {
    // Both gradient stops are the same static button color, so the brush paints one even fill;
    // only the change-provider and change-credentials buttons get it, while try-again passes no
    // brush.
    val btnGradient = Brush.horizontalGradient(
        listOf(
            mobileAppColors.staticColors.staticButtonColors.default,
            mobileAppColors.staticColors.staticButtonColors.default
        )
    )

    // The padding is given as start, top, end, bottom, with 0.dp at the bottom; the button column
    // adds its own bottom padding instead.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(stbAppColors.material.background)
            .padding(appDimens.value16dp, appDimens.value24dp, appDimens.value16dp, 0.dp)
    ) {
        // This column and the button column are both children of the Box and are placed on their
        // own, so neither one pushes the other.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .wrapContentHeight()
        ) {
            // A null title shows as empty text, and the title is cut off after two lines.
            TextTitleS20(
                modifier = Modifier.fillMaxWidth(),
                text = title ?: "",
                maxLines = 2
            )

            Spacer(modifier = Modifier.height(appDimens.value16dp))
            // The message is built every time as the localized prefix, a colon and the raw text,
            // so an errorText of "E42" gives the prefix followed by ": E42".
            val errorMessage = stringResource(id = R.string.mobile_v3_error_title_message) + ": " + errorText

            // The error line is left out only when errorText is exactly the literal "none"; any
            // other value is shown.
            if (errorText != "none") {
                TextBodyB1Size18(
                    text = errorMessage,
                    color = mobileAppColors.staticColors.notificationColors.error
                )
            }

            Spacer(modifier = Modifier.height(appDimens.value16dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                // The label is placed at the start of the row, and the value is drawn over the
                // same Box from the end.
                TextBodyB1Size14(
                    modifier = Modifier.align(Alignment.CenterStart),
                    text = stringResource(id = R.string.mobile_error_your_mac_tv),
                    fontWeight = FontWeight.Normal
                )

                // The value takes 0.81097 of the row width, about 292 dp of a 360 dp row, and its
                // text is end-aligned, so short values sit at the right edge. A null MAC shows as
                // empty text.
                TextBodyB1Size14(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .fillMaxWidth(0.81097f),
                    text = errorModel.mac ?: "",
                    color = mobileAppColors.staticColors.onStaticColors.color2,
                    textAlign = TextAlign.End,
                    fontWeight = FontWeight.Normal
                )
            }

            Spacer(modifier = Modifier.height(appDimens.value8dp))
            // This row works like the MAC row: the label sits at the start and the value at the
            // end.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                TextBodyB1Size14(
                    modifier = Modifier.align(Alignment.CenterStart),
                    text = stringResource(id = R.string.mobile_error_your_serial_number_tv),
                    fontWeight = FontWeight.Normal
                )

                // Same width fraction and end alignment as the MAC value, so the two values line
                // up on the right. A null serial number shows as empty text.
                TextBodyB1Size14(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .fillMaxWidth(0.81097f),
                    text = errorModel.serialNumber ?: "",
                    color = mobileAppColors.staticColors.onStaticColors.color2,
                    textAlign = TextAlign.End,
                    fontWeight = FontWeight.Normal
                )
            }

            Spacer(modifier = Modifier.height(appDimens.value16dp))
            // This line does not depend on any flag or model field, so it is always shown.
            TextBodyB1Size14(
                text = stringResource(id = R.string.stb_error_call_us_tv),
                color = mobileAppColors.staticColors.onStaticColors.color2
            )
        }

        // spacedBy puts 8 dp gaps only between the buttons that are shown. When all three flags
        // are false, the column has no children.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .wrapContentSize()
                .padding(bottom = appDimens.value8dp),
            verticalArrangement = Arrangement.spacedBy(appDimens.value8dp)
        ) {

            // The buttons always appear in this fixed order: try again, change provider, change
            // credentials. Only try-again has an icon.
            if (showTryAgain)
                BaseMobileButton(
                    modifier = Modifier.fillMaxWidth(),
                    iconRes = R.drawable.stb_v3_icon_settings_retry,
                    text = stringResource(id = R.string.mobile_error_try_again_btn),
                    onClick = { onTryAgainClick() }
                )

            // This button calls onChangePidClick, so the provider change is handled by the caller.
            if (showChangeProvider)
                BaseMobileButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(id = R.string.mobile_error_change_provider_btn),
                    onClick = { onChangePidClick() },
                    brush = btnGradient
                )

            // This button calls onChangeCredentialsClick, which is passed in by the caller.
            if (showChangeCredentials)
                BaseMobileButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(id = R.string.mobile_error_change_credential_btn),
                    onClick = { onChangeCredentialsClick() },
                    brush = btnGradient
                )
        }
    }
}
