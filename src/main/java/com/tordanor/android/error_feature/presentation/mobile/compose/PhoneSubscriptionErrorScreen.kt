/*
 * Renders a full-screen phone error page for subscription failures as two columns in one Box: an
 * upper column with the title, an optional error code, MAC and serial number rows and a scrollable
 * message, and a lower column anchored to the bottom with the action buttons. Texts come from the
 * parameters and errorModel, and the message first goes through parseTokens with the announcement
 * tokens. The two show flags decide which buttons appear, and each tap goes straight to the
 * caller's callback. The only state the screen keeps is the message scroll position.
 */
package com.tordanor.android.error_feature.presentation.mobile.compose

import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size18
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B22Bold

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.tordanor.android.base_core.domain.announcement.AnnouncementList
import com.tordanor.android.error_core.entity.ErrorScreenModel
import com.tvalb.android.R

/**
 * Passed to fillMaxHeight, so the upper column takes this fraction of the Box height and leaves
 * the remainder at the bottom for the button column.
 */
private const val MAX_BUTTON_SIZE_WEIGHT = 0.8442F

// Phone error screen for subscription problems: title, error code, MAC and
// serial number rows, the scrolling message text and the action buttons.
@Composable
fun PhoneSubscriptionErrorScreen(
    announcement: AnnouncementList,
    fallbackTitle: String?,
    showChangePid: Boolean,
    showTryAgain: Boolean,
    onTryAgainClick: () -> Unit,
    onChangePidClick: () -> Unit,
    errorCode: String?,
    title: String?,
    message: String?,
    errorModel: ErrorScreenModel
) {
    // Padding covers only start, top and end, so the page has no bottom inset of its own; the
    // button column adds its own 8dp at the bottom.
    val pageModifier = Modifier
        .fillMaxSize()
        .background(getStbAppColors().material.background, RectangleShape)
        .padding(
            PaddingValues(
                start = getAppDimens().value16dp,
                top = getAppDimens().value24dp,
                end = getAppDimens().value16dp
            )
        )

    // Both gradient stops are the same default button color, so this brush paints one even color
    // across the change-provider button.
    val buttonBrush = Brush.horizontalGradient(
        listOf(
            getMobileAppColors().staticColors.staticButtonColors.default,
            getMobileAppColors().staticColors.staticButtonColors.default
        )
    )

    // Both columns are children of this Box and are placed by their own align modifiers, one at
    // the top and one at the bottom, rather than laid out one after the other.
    Box(modifier = pageModifier) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .fillMaxHeight(MAX_BUTTON_SIZE_WEIGHT)
        ) {
            // The first non-null value wins: a null title with fallbackTitle "Retry later" shows
            // "Retry later", and if both are null the title is blank.
            TextTitle1B22Bold(
                modifier = Modifier.fillMaxWidth(),
                text = title ?: fallbackTitle ?: "",
                maxLines = 2
            )

            Spacer(Modifier.size(getAppDimens().value16dp))
            // For errorCode "E42" this builds the localized title string followed by ": E42"; it
            // is built on every composition, even when the check below hides it.
            val errorPrefix: String = stringResource(R.string.mobile_v3_error_title_message) + ": " + errorCode
            // "none" means there is no error code to show
            if (errorCode != "none") {
                TextBodyB1Size18(
                    text = errorPrefix,
                    color = getMobileAppColors().staticColors.notificationColors.error,
                )
            }
            Spacer(Modifier.size(getAppDimens().value16dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                // The label and the value below share one Box, so they overlap in place: the label
                // is pinned to the start edge and the value to the end edge.
                TextBodyB1Size14(
                    modifier = Modifier.align(Alignment.CenterStart),
                    text = stringResource(R.string.mobile_error_your_mac_tv),
                    fontWeight = FontWeight.Normal
                )
                // The value fills this fraction of the row width and is right-aligned, so a short
                // MAC ends flush with the end edge; a null mac shows nothing.
                TextBodyB1Size14(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .fillMaxWidth(0.81097F),
                    text = (errorModel.mac) ?: "",
                    color = getMobileAppColors().staticColors.onStaticColors.color2,
                    textAlign = TextAlign.End,
                    fontWeight = FontWeight.Normal,
                )
            }
            Spacer(Modifier.size(getAppDimens().value8dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                TextBodyB1Size14(
                    modifier = Modifier.align(Alignment.CenterStart),
                    text = stringResource(R.string.mobile_error_your_serial_number_tv),
                    fontWeight = FontWeight.Normal,
                )
                // Same layout as the MAC row; a null serialNumber leaves the value empty.
                TextBodyB1Size14(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .fillMaxWidth(0.81097F),
                    text = (errorModel.serialNumber) ?: "",
                    color = getMobileAppColors().staticColors.onStaticColors.color2,
                    textAlign = TextAlign.End,
                    fontWeight = FontWeight.Normal,
                )
            }
            Spacer(Modifier.size(getAppDimens().value32dp))

            // Each composition runs parseTokens over the current message, replacing
            // announcement tokens, with the unknown string as the fallback value.
            val messageText = parseTokens(
                announcement.tokens,
                message ?: "",
                stringResource(R.string.v3_unknown)
            )

            // Remembered so the message keeps its scroll position across recompositions instead of
            // jumping back to the top.
            val scrollStateTest = rememberScrollState()

            // weight(1F) gives the message whatever height the column has left after the fixed
            // rows above and the spacer below. The text scrolls inside that space. The scrollbar
            // modifier gets the same state object, so it tracks the same scroll position.
            TextBodyB1Size14(
                modifier = Modifier
                    .weight(1F)
                    .fillMaxWidth()
                    .verticalScroll(scrollStateTest)
                    .errorVerticalScrollbar(scrollStateTest, getAppDimens().value18dp),
                text = messageText,
                color = getMobileAppColors().staticColors.staticButtonColors3.default,
                fontWeight = FontWeight.Normal,
            )
            Spacer(Modifier.size(getAppDimens().value16dp))
        }

        // Buttons are separated by 8dp through spacedBy; if both show flags are false, this column
        // is empty and draws nothing.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .wrapContentSize()
                .padding(bottom = getAppDimens().value8dp),
            verticalArrangement = Arrangement.spacedBy(
                space = getAppDimens().value8dp
            )
        ) {
            // Declared first, so when both buttons are shown, try again sits above change
            // provider.
            if (showTryAgain) {
                BaseMobileButton(
                    modifier = Modifier.fillMaxWidth(),
                    iconRes = R.drawable.stb_v3_icon_settings_retry,
                    text = stringResource(R.string.mobile_error_try_again_btn),
                    onClick = { onTryAgainClick() },
                )
            }
            // Unlike the try-again button it has no icon, and it passes buttonBrush so its fill
            // comes from the static default button color.
            if (showChangePid) {
                BaseMobileButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.mobile_error_change_provider_btn),
                    onClick = { onChangePidClick() },
                    brush = buttonBrush
                )
            }

        }
    }
}
