/*
 * Renders a full-screen tablet error page with a title, an optional error code line, MAC and
 * serial number rows, a scrollable description, and a bottom block of action buttons. The
 * description text first passes through parseTokens, which swaps each announcement token key for
 * its value. It is then drawn with errorVerticalScrollbar, a modifier that paints a thumb over the
 * text that fades in and out with scrolling. The screen's root Box holds two columns: the content
 * column is anchored at the top, and the button column is anchored at the bottom. Three visibility
 * flags decide which buttons appear and how they are grouped.
 */
package com.tordanor.android.error_feature.presentation.mobile.compose

import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size16
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size20
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B32Bold

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.announcement.AnnouncementList
import com.tordanor.android.error_core.entity.ErrorScreenModel
import com.tvalb.android.R

/**
 * Shows errorTitle if present, else title, else empty text. The retry and the two alternative
 * actions each appear only when their flag is set. The credential flag and its callback default to
 * hidden and a no-op, so callers without that action can omit both.
 */
@Composable
fun TabletSubscriptionErrorScreen(
    announcement: AnnouncementList,
    title: String?,
    showChangeProvider: Boolean,
    showChangeCredentialButton: Boolean = false,
    showTryAgainButton: Boolean,
    onTryAgainClick: () -> Unit,
    onChangePidClick: () -> Unit,
    onChangeCredentialClick: () -> Unit = {},
    errorCode: String?,
    errorTitle: String?,
    errorDescription: String?,
    errorModel: ErrorScreenModel,
) {
    val appColors = getMobileAppColors()
    val appDimens = getAppDimens()

    val staticButtonColors = appColors.staticColors.staticButtonColors

    // Both gradient stops are the same colour, so the brush paints a uniform fill while still
    // matching the brush parameter that BaseMobileButton takes.
    val buttonGradientColors = listOf(staticButtonColors.default, staticButtonColors.default)
    val horizontalGradient: Brush = Brush.horizontalGradient(buttonGradientColors)

    // Used both as the content column's width and as the full-width button width, so text and
    // buttons line up on the same edges.
    val buttonWidth = appDimens.value568dp

    // Passed to fillMaxHeight, so it limits the content column to about 84% of the root Box's
    // height, not its width.
    val containerWidthPortion = 0.8442f

    Box(
        Modifier
            .fillMaxSize()
            .background(color = getStbAppColors().material.background)
    ) {
        Column(
            modifier = Modifier
                .width(buttonWidth)
                .align(Alignment.TopCenter)
                .fillMaxHeight(containerWidthPortion),
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.size(appDimens.value80dp))

            // At most two lines; anything longer is cut by the text component.
            TextTitle1B32Bold(modifier = Modifier.fillMaxWidth(), text = errorTitle ?: title ?: "", maxLines = 2)
            Spacer(modifier = Modifier.size(appDimens.value16dp))
            // Only the literal "none" hides this line. A null errorCode still shows it, with
            // Kotlin's string template writing null as the text "null".
            val errorCodeText = "${stringResource(R.string.mobile_v3_error_title_message)}: $errorCode"
            // "none" means there is no error code to show
            if (errorCode != "none") {
                TextBodyB1Size20(
                    text = errorCodeText,
                    color = appColors.staticColors.notificationColors.error,
                )
            }
            Spacer(modifier = Modifier.size(appDimens.value16dp))
            // The label and the value are overlaid in one Box. The label is pinned to the start,
            // and the value fills the right 81.097% of the row, end-aligned, so it reads from the
            // right edge. A null MAC shows as empty text.
            Box(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .wrapContentHeight()
            ) {
                TextBodyB1Size16(
                    modifier = Modifier.align(Alignment.CenterStart),
                    text = stringResource(R.string.mobile_error_your_mac_tv),
                    fontWeight = FontWeight.Normal,
                )
                TextBodyB1Size16(
                    modifier =
                        Modifier
                            .align(Alignment.CenterEnd)
                            .fillMaxWidth(0.81097f),
                    text = errorModel.mac ?: "",
                    color = appColors.staticColors.onStaticColors.color2,
                    textAlign = TextAlign.End,
                    fontWeight = FontWeight.Normal,
                )
            }
            Spacer(modifier = Modifier.size(appDimens.value8dp))
            // Same label/value layout as the MAC row, here showing the serial number, which is
            // also empty when null.
            Box(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .wrapContentHeight()
            ) {
                TextBodyB1Size16(
                    modifier = Modifier.align(Alignment.CenterStart),
                    text = stringResource(R.string.mobile_error_your_serial_number_tv),
                    fontWeight = FontWeight.Normal,
                )
                TextBodyB1Size16(
                    modifier =
                        Modifier
                            .align(Alignment.CenterEnd)
                            .fillMaxWidth(0.81097f),
                    text = errorModel.serialNumber ?: "",
                    color = appColors.staticColors.onStaticColors.color2,
                    textAlign = TextAlign.End,
                    fontWeight = FontWeight.Normal,
                )
            }
            Spacer(modifier = Modifier.size(appDimens.value40dp))

            // The initial raw description is overwritten below before it is read. The text shown
            // is therefore the substituted one, with token values that are absent replaced by the
            // localized unknown string.
            val expandedController = remember { mutableStateOf(errorDescription ?: "") }
            // This runs on every recomposition against errorDescription, so the state holds the
            // current text after substitution.
            expandedController.value = parseTokens(announcement.tokens, errorDescription ?: "", stringResource(R.string.v3_unknown))
            val scrollState = rememberScrollState()
            // weight(1f) gives the description whatever height the column has left after the fixed
            // rows and spacers, so long text scrolls inside that space instead of pushing the
            // layout.
            TextBodyB1Size16(
                modifier =
                    Modifier
                        .weight(1f)
                        .fillMaxWidth(1f)
                        .verticalScroll(scrollState, enabled = true)
                        .errorVerticalScrollbar(scrollState, appDimens.value18dp),
                color = appColors.staticColors.staticButtonColors3.default,
                fontWeight = FontWeight.Normal,
                text = expandedController.value,
            )
            Spacer(modifier = Modifier.size(appDimens.value16dp))
        }
        // Anchored to the bottom with a 56-unit margin. spacedBy adds 8 between children, so the
        // divider, the 8 spacer and the next gap put 24 between the divider and the first button.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth(1f)
                    .align(Alignment.BottomCenter)
                    .padding(bottom = appDimens.value56dp)
                    .wrapContentSize(),
            verticalArrangement = Arrangement.spacedBy(appDimens.value8dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(1f),
                thickness = 1.dp,
                color = appColors.staticColors.staticButtonColors.default,
            )
            Spacer(modifier = Modifier.size(appDimens.value8dp))
            // There are four layouts. With retry and both alternatives, retry sits above a row of
            // both. With retry and at most one alternative, that row comes first and retry sits
            // below. Without retry, both alternatives share a row. Without retry and with only one
            // alternative, it spans the full button width.
            if (showTryAgainButton) {
                if (showChangeProvider && showChangeCredentialButton) {
                    BaseMobileButton(
                        text = stringResource(R.string.mobile_error_try_again_btn),
                        iconRes = R.drawable.stb_v3_icon_settings_retry,
                        onClick = onTryAgainClick,
                        modifier = Modifier.width(buttonWidth),
                    )
                    Row(
                        modifier = Modifier.width(width = buttonWidth),
                        horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp),
                        verticalAlignment = Alignment.Top,
                        content = {
                            BaseMobileButton(
                                onClick = onChangePidClick,
                                modifier = Modifier.width(width = appDimens.value280dp),
                                text = stringResource(R.string.mobile_error_change_provider_btn),
                                brush = horizontalGradient
                            )
                            BaseMobileButton(
                                onClick = onChangeCredentialClick,
                                modifier = Modifier.width(width = appDimens.value280dp),
                                text = stringResource(R.string.mobile_error_change_credential_btn),
                                brush = horizontalGradient
                            )
                        }
                    )
                } else {
                    // When neither alternative is shown, this Row is still composed empty, so it
                    // still takes a slot in the column's spacing above the retry button.
                    Row(
                        modifier = Modifier.width(buttonWidth),
                        horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp),
                        verticalAlignment = Alignment.Top,
                        content = {
                            if (showChangeProvider) {
                                BaseMobileButton(
                                    onClick = onChangePidClick,
                                    modifier = Modifier.width(width = appDimens.value280dp),
                                    text = stringResource(R.string.mobile_error_change_provider_btn),
                                    brush = horizontalGradient
                                )
                            }
                            if (showChangeCredentialButton) {
                                BaseMobileButton(
                                    onClick = onChangeCredentialClick,
                                    modifier = Modifier.width(width = appDimens.value280dp),
                                    text = stringResource(R.string.mobile_error_change_credential_btn),
                                    brush = horizontalGradient
                                )
                            }
                        }
                    )
                    // In this branch retry is placed last, whereas in the both-alternatives branch
                    // it is placed first.
                    BaseMobileButton(
                        text = stringResource(R.string.mobile_error_try_again_btn),
                        iconRes = R.drawable.stb_v3_icon_settings_retry,
                        onClick = onTryAgainClick,
                        modifier = Modifier.width(width = buttonWidth),
                    )
                }
            } else {
                if (showChangeProvider && showChangeCredentialButton) {
                    Row(
                        modifier = Modifier.width(width = buttonWidth),
                        horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp),
                        verticalAlignment = Alignment.Top,
                        content = {
                            BaseMobileButton(
                                onClick = onChangePidClick,
                                modifier = Modifier.width(width = appDimens.value280dp),
                                text = stringResource(R.string.mobile_error_change_provider_btn),
                                brush = horizontalGradient
                            )
                            BaseMobileButton(
                                onClick = onChangeCredentialClick,
                                modifier = Modifier.width(width = appDimens.value280dp),
                                text = stringResource(R.string.mobile_error_change_credential_btn),
                                brush = horizontalGradient
                            )
                        }
                    )
                } else {
                    // With no retry button and at most one alternative, the single button uses the
                    // full buttonWidth instead of the narrower row width.
                    if (showChangeProvider) {
                        BaseMobileButton(
                            onClick = onChangePidClick,
                            modifier = Modifier.width(width = buttonWidth),
                            text = stringResource(R.string.mobile_error_change_provider_btn),
                            brush = horizontalGradient
                        )
                    }
                    if (showChangeCredentialButton) {
                        BaseMobileButton(
                            onClick = onChangeCredentialClick,
                            modifier = Modifier.width(width = buttonWidth),
                            text = stringResource(R.string.mobile_error_change_credential_btn),
                            brush = horizontalGradient
                        )
                    }
                }
            }
        }
    }
}

/**
 * Returns a modifier that draws a rounded scroll thumb at the right edge of the element, sized and
 * placed from the ScrollState. Its opacity animates to 1 while scrolling and back to 0 afterwards,
 * and nothing is drawn once the fade completes.
 */
@Composable
fun Modifier.errorVerticalScrollbar(
    state: ScrollState,
    width: Dp,
): Modifier {
    val verticalPadding = getAppDimens().value4dp
    val minBarHeight = getAppDimens().value30dp
    // The duration follows the current state: the fade-in toward 1 takes 150 ms while scrolling,
    // and the fade-out toward 0 takes 500 ms after scrolling stops.
    val delay = if (state.isScrollInProgress) 150 else 500
    val opacity by animateFloatAsState(
        targetValue = if (state.isScrollInProgress) 1f else 0f,
        animationSpec = tween(durationMillis = delay),
        label = "",
    )

    // White at 10% alpha, which is multiplied again by the animated opacity when drawn.
    val normalizedColor = Color.White.copy(alpha = 0.1f)
    val cornerRadiusDp = getAppDimens().value6dp

    return this.drawBehind {
        val vjustify = verticalPadding.toPx()
        val heightPixels = size.height
        val widthPixels = width.toPx()

        // track is shortened by the padding on both ends
        val transformedHeight = heightPixels - (vjustify * 2)

        // Scales the track by visible over total extent, i.e. track squared over (maxValue +
        // track). A 400px track with maxValue 600 gives 160000 / 1000 = 160px. With maxValue 0 the
        // thumb fills the track, and it is never shorter than minBarHeight.
        val barHeight = transformedHeight.times(transformedHeight).div(state.maxValue + transformedHeight)
            .coerceAtLeast(minBarHeight.toPx())

        // Because the lower clamp bound is vjustify rather than 0, a scroll value of 0 is raised
        // to vjustify before the scaling below.
        val floatMin = vjustify.coerceAtLeast(0f)
        val floatMax = (state.maxValue + transformedHeight - barHeight - vjustify).coerceAtLeast(floatMin)

        // The scroll value is clamped to [floatMin, floatMax] and then scaled by track / (maxValue
        // + track). For example, value 300 with a 400px track and maxValue 600 gives 300 * 400 /
        // 1000 = 120px. The result is capped so the thumb stays within the track. vjustify is added
        // when drawing.
        val startOffset =
            (state.value.toFloat().coerceIn(floatMin, floatMax)).times(transformedHeight).div(state.maxValue + transformedHeight)
                .coerceAtMost((transformedHeight - barHeight).coerceAtLeast(0f))

        // Keeps drawing after scrolling stops until the fade-out reaches zero opacity.
        if (state.isScrollInProgress || opacity > 0.0f) {
            drawRoundRect(
                cornerRadius = CornerRadius(cornerRadiusDp.toPx(), cornerRadiusDp.toPx()),
                topLeft = Offset(this.size.width - widthPixels, startOffset + vjustify),
                size = Size(widthPixels, barHeight),
                color = normalizedColor,
                alpha = opacity,
            )
        }
    }
}

/**
 * Replaces every literal, case-sensitive occurrence of each token key in description with its
 * value, or with placeholder when the value is null. For example, "Call {phone}" with {"{phone}"
 * to "123"} becomes "Call 123". A null map returns description unchanged.
 */
fun parseTokens(
    tokens: HashMap<String, String>?,
    description: String,
    placeholder: String,
): String {
    var parsed = description
    tokens?.let {
        // Keys are applied in HashMap iteration order, which is unspecified. If a value contains
        // another key, whether that key is substituted again depends on that order.
        for ((key, value) in it) {
            parsed = parsed.replace(key, value ?: placeholder)
        }
    }
    return parsed
}
