/*
 * Renders a tablet-sized error screen purely from its parameters: it keeps no state, and every
 * button tap goes straight to the caller's lambdas. One Box layers two columns. The upper column,
 * of fixed width, shows the title, an optional error message, rows for the MAC and serial number,
 * and a contact hint. The lower column is anchored to the bottom and holds a divider and the
 * action buttons. The three boolean flags choose one of several button arrangements, and one
 * shared width keeps the text column and the widest buttons aligned.
 */
package com.tordanor.android.error_feature.presentation.mobile.compose

import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size16
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B32Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextTitleS20

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tordanor.android.error_core.entity.ErrorScreenModel
import com.tvalb.android.R

// Tablet error screen: the title, the error message, the MAC and serial number
// rows, the call-us text and the retry, change provider and change credentials buttons.
@Composable
fun TabletCommonErrorScreen(
    isNeedShowChangePid: Boolean,
    isNeedShowChangeCredentials: Boolean,
    isNeedShowRetry: Boolean,
    onTryAgainClick: () -> Unit,
    onChangePidClick: () -> Unit,
    onChangeCredentialsClick: () -> Unit,

    errorMessage: String?,
    errorTitle: String?,

    errorModel: ErrorScreenModel,
) {
    // Both colour stops are the same theme colour, so this horizontal gradient paints a uniform
    // fill. It exists only because the change-provider and change-credentials buttons take a Brush
    // rather than a colour.
    val gradient = Brush.horizontalGradient(
        listOf(
            MobileTheme.staticColors.staticButtonColors.default,
            MobileTheme.staticColors.staticButtonColors.default
        )
    )
    // One width is shared by the upper text column, the button rows and the full-width buttons, so
    // their left and right edges line up on screen.
    val buttonsWidth: Dp = MobileTheme.appDimens.value568dp
    // The two Columns below are siblings in this Box. Their align modifiers pin one to the top
    // centre and the other to the bottom centre instead of stacking them in sequence.
    Box(
        modifier = Modifier
            .fillMaxWidth(1f)
            .background(
                color = StbTheme.appColors.material.background,
                shape = RectangleShape
            ),
        contentAlignment = Alignment.TopStart,

        ) {
        // The text column gets its fixed width from buttonsWidth and is centred horizontally. Its
        // children still start at the left edge because horizontalAlignment is Start.
        Column(
            modifier = Modifier
                .width(buttonsWidth)
                .align(Alignment.TopCenter)
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Leading space pushes the title down from the top edge of the Box.
            Spacer(modifier = Modifier.size(MobileTheme.appDimens.value80dp))
            // A null title renders as empty text, but the title slot and the spacer after it still
            // take up layout space.
            TextTitle1B32Bold(
                modifier = Modifier.fillMaxWidth(1f),
                text = errorTitle ?: ""
            )
            Spacer(modifier = Modifier.size(MobileTheme.appDimens.value16dp))
            // The message is always prefixed with the localised label and a colon. The string is
            // built on every recomposition, even when it ends up hidden.
            val errorMessageText = "${stringResource(R.string.mobile_v3_error_title_message)}: $errorMessage"
            // Only the exact value "none" hides the message line. A null or empty errorMessage
            // still shows the prefixed line.
            if (errorMessage != "none") {
                TextTitleS20(
                    text = errorMessageText,
                    fontWeight = FontWeight.Normal,
                    color = MobileTheme.staticColors.notificationColors.error
                )
            }
            Spacer(modifier = Modifier.size(MobileTheme.appDimens.value16dp))
            // Label and value share one Box rather than a Row, so they are drawn over the same
            // area. The label is aligned to the start and the value to the end.
            Box(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .wrapContentHeight()
            ) {
                TextBodyB1Size16(
                    modifier = Modifier.align(Alignment.CenterStart),
                    text = stringResource(R.string.mobile_error_your_mac_tv),
                    fontWeight = FontWeight.Normal
                )
                // The value spans the right 86.44% of the row and is right-aligned, which leaves
                // 13.56% for the label before the two can overlap. For example, in a 500dp row the
                // value area is 432.2dp wide and the label has 67.8dp.
                TextBodyB1Size16(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .fillMaxWidth(0.8644f),
                    text = errorModel.mac ?: "",
                    color = MobileTheme.staticColors.onStaticColors.color2,
                    textAlign = TextAlign.End,
                    fontWeight = FontWeight.Normal
                )
            }
            Spacer(modifier = Modifier.size(MobileTheme.appDimens.value8dp))
            // This row mirrors the MAC row above, with the same overlay layout and the same 0.8644
            // width split for the value.
            Box(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .wrapContentHeight()
            ) {
                TextBodyB1Size16(
                    modifier = Modifier.align(Alignment.CenterStart),
                    text = stringResource(R.string.mobile_error_your_serial_number_tv),
                    fontWeight = FontWeight.Normal
                )
                TextBodyB1Size16(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .fillMaxWidth(0.8644f),
                    text = errorModel.serialNumber ?: "",
                    color = MobileTheme.staticColors.onStaticColors.color2,
                    textAlign = TextAlign.End,
                    fontWeight = FontWeight.Normal
                )
            }
            Spacer(modifier = Modifier.size(MobileTheme.appDimens.value16dp))
            // The contact hint uses the same secondary colour as the MAC and serial values.
            TextBodyB1Size16(
                text = stringResource(R.string.stb_error_call_us_tv),
                color = MobileTheme.staticColors.onStaticColors.color2,
            )
        }
        // The button column spans the full width with bottom padding, and its children are centred
        // horizontally. spacedBy inserts a value8dp gap between every child, including the Spacer
        // below.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth(1f)
                .padding(bottom = MobileTheme.appDimens.value56dp)
                .wrapContentSize(),
            verticalArrangement = Arrangement.spacedBy(MobileTheme.appDimens.value8dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The 1dp line runs the full width of the screen, unlike the buttons, which are
            // limited to buttonsWidth or narrower.
            Box(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .height(1.dp)
                    .background(
                        color = MobileTheme.staticColors.staticButtonColors.default,
                        shape = RectangleShape
                    )
            )
            // Because spacedBy also adds gaps around this Spacer, the distance from the divider to
            // the first button is two spacedBy gaps plus the Spacer's own size.
            Spacer(modifier = Modifier.size(MobileTheme.appDimens.value8dp))
            // The button layout depends on the three flags. With retry and both change options,
            // retry sits alone on a full row above a pair of half-width buttons. With retry and at
            // most one change option, everything shares a single row with retry last. Without
            // retry, the change buttons appear as a pair or singly at full width.
            if (isNeedShowRetry) {
                if (isNeedShowChangePid && isNeedShowChangeCredentials) {
                    BaseMobileButton(
                        modifier = Modifier.width(buttonsWidth),
                        text = stringResource(R.string.mobile_error_try_again_btn),
                        iconRes = R.drawable.stb_v3_icon_settings_retry,
                        onClick = { onTryAgainClick() }
                    )
                    // Two value280dp buttons plus one value8dp gap are placed side by side within
                    // the buttonsWidth row.
                    Row(
                        modifier = Modifier.width(buttonsWidth),
                        horizontalArrangement = Arrangement.spacedBy(MobileTheme.appDimens.value8dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        BaseMobileButton(
                            modifier = Modifier.width(MobileTheme.appDimens.value280dp),
                            text = stringResource(R.string.mobile_error_change_provider_btn),
                            onClick = { onChangePidClick() },
                            brush = gradient
                        )
                        BaseMobileButton(
                            modifier = Modifier.width(MobileTheme.appDimens.value280dp),
                            text = stringResource(R.string.mobile_error_change_credential_btn),
                            onClick = { onChangeCredentialsClick() },
                            brush = gradient
                        )
                    }
                } else {
                    // In this row, the optional change button comes first and the retry button is
                    // placed after it.
                    Row(
                        modifier = Modifier.width(buttonsWidth),
                        horizontalArrangement = Arrangement.spacedBy(MobileTheme.appDimens.value8dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The change-provider and change-credentials flags are checked
                        // independently here, but this branch is reached only when at most one of
                        // them is true.
                        if (isNeedShowChangePid) {
                            BaseMobileButton(
                                modifier = Modifier.width(MobileTheme.appDimens.value280dp),
                                text = stringResource(R.string.mobile_error_change_provider_btn),
                                onClick = { onChangePidClick() },
                                brush = gradient
                            )
                        }
                        if (isNeedShowChangeCredentials) {
                            BaseMobileButton(
                                modifier = Modifier.width(MobileTheme.appDimens.value280dp),
                                text = stringResource(R.string.mobile_error_change_credential_btn),
                                onClick = { onChangeCredentialsClick() },
                                brush = gradient
                            )
                        }
                        // Retry asks for the full buttonsWidth even though it shares this row with
                        // a possible change button.
                        BaseMobileButton(
                            modifier = Modifier.width(buttonsWidth),
                            text = stringResource(R.string.mobile_error_try_again_btn),
                            onClick = { onTryAgainClick() },
                            iconRes = R.drawable.stb_v3_icon_settings_retry
                        )
                    }
                }
            } else {
                // Without retry and with both change options, the two change buttons share one row
                // in the same arrangement as the retry branch, but with no retry button above
                // them.
                if (isNeedShowChangePid && isNeedShowChangeCredentials) {
                    Row(
                        modifier = Modifier.width(buttonsWidth),
                        horizontalArrangement = Arrangement.spacedBy(MobileTheme.appDimens.value8dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        BaseMobileButton(
                            modifier = Modifier.width(MobileTheme.appDimens.value280dp),
                            text = stringResource(R.string.mobile_error_change_provider_btn),
                            onClick = { onChangePidClick() },
                            brush = gradient
                        )
                        BaseMobileButton(
                            modifier = Modifier.width(MobileTheme.appDimens.value280dp),
                            text = stringResource(R.string.mobile_error_change_credential_btn),
                            onClick = { onChangeCredentialsClick() },
                            brush = gradient
                        )
                    }
                } else {
                    // When exactly one change option is set, its button takes the full
                    // buttonsWidth rather than value280dp. When neither is set, only the divider
                    // and spacer remain below the text.
                    if (isNeedShowChangePid) {
                        BaseMobileButton(
                            modifier = Modifier.width(buttonsWidth),
                            text = stringResource(R.string.mobile_error_change_provider_btn),
                            onClick = { onChangePidClick() },
                            brush = gradient
                        )
                    }
                    if (isNeedShowChangeCredentials) {
                        BaseMobileButton(
                            modifier = Modifier.width(buttonsWidth),
                            text = stringResource(R.string.mobile_error_change_credential_btn),
                            onClick = { onChangeCredentialsClick() },
                            brush = gradient
                        )
                    }
                }
            }
        }
    }
}
