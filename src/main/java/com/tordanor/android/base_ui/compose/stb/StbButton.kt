/*
 * Holds two STB widgets. StbButton is a fixed-size row with an optional icon and a text from
 * resources. When focusable, it takes D-pad focus through stbDpadFocusable, which swaps a faint
 * background for an angled gradient and reports focus changes that switch the text and icon tint.
 * StbCardProgressIndicator shows a programme's start and end times, aligned to the end, above a
 * thin bar whose coloured part is the elapsed share of CurrentMediaData.
 */
package com.tordanor.android.base_ui.compose.stb

import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.base_ui.compose.common.angledGradientBackground
import com.tordanor.android.base_ui.compose.common.getAppDimens
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_ui.compose.common.buttonUnFocusedEnd
import com.tordanor.android.base_ui.compose.stb.channels.CurrentMediaData
import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.StbDpadColors
import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.stbDpadFocusable

/**
 * Width and height default to 320dp and 72dp from the app dimensions. Without focusable, no click
 * handler is attached and the button only draws its faint background.
 */
@Composable
fun StbButton(
    focusable: Boolean = false,
    @StringRes textRes: Int,
    @DrawableRes iconRes: Int? = null,
    iconStartPadding: Dp = 0.dp,
    textStartPadding: Dp = 0.dp,
    isSelected: Boolean,
    width: Dp = getAppDimens().value320dp,
    height: Dp = getAppDimens().value72dp,
    onClick: () -> Unit,
    focusRequester: FocusRequester? = null,
    onFocusChanged: (Boolean) -> Unit = {},
) {

    // Holds the current focus state, not a colour. It picks the tint for both the text and the
    // icon, and stays false when the button is not focusable.
    val textColor = remember {
        mutableStateOf(false)
    }

    // Read on every composition, but only the first value reaches the remembered shape.
    val cornerRadius = getAppDimens().value8dp
    val backgroundShape = remember { RoundedCornerShape(cornerRadius) }
    val gradientStartColor = getStbAppColors().buttonGradient.startColor
    val gradientEndColor = getStbAppColors().buttonGradient.endColor
    // The brush captures the gradient colours from the first composition only, because remember
    // has no keys.
    val gradientBrush = remember {
        Brush.horizontalGradient(
            colors = listOf(
                gradientStartColor,
                gradientEndColor
            )
        )
    }

    // The faint fill is the unfocused-end colour at 10% alpha. It is used both as the
    // non-focusable background and as the D-pad unfocused state.
    val backgroundEndColor = remember { buttonUnFocusedEnd.copy(alpha = 0.1f) }
    // Built once. The focused and unfocused backgrounds share the shape and colours captured on
    // the first composition.
    val stbDpadColors = remember {
        StbDpadColors(
            unFocused = Modifier.background(
                color = backgroundEndColor,
                shape = backgroundShape
            ),
            focused = (Modifier
                .clip(backgroundShape)
                .angledGradientBackground(
                    colors = listOf(
                        gradientStartColor,
                        gradientEndColor
                    )
                )
                    )
        )
    }

    // A focused button uses onSurface, any other button surfaceVariant. For example, when D-pad
    // focus lands on the button, textColor turns true, and the icon and text recompose in
    // onSurface.
    val textColorFinal = if (textColor.value)
        getStbAppColors().material.onSurface
    else
        getStbAppColors().material.surfaceVariant

    // Captured once. If a different requester is passed on a later composition, it is ignored.
    val selfFocusRequester = remember {
        focusRequester ?: FocusRequester()
    }

    // When focusable, stbDpadFocusable takes the click, focus and both backgrounds, and the
    // remembered focus lambda stays the same across compositions. When not focusable, only the
    // unfocused fill is drawn.
    val focusableModifier =
        if (focusable) Modifier.stbDpadFocusable(
            onClick = onClick,
            onFocusChanged = remember {
                { focused: Boolean ->
                    textColor.value = focused
                }
            },
            focusRequester = selfFocusRequester,
            colors = stbDpadColors
        ) else Modifier.background(
            color = backgroundEndColor,
            shape = backgroundShape
        )

    // Padding comes after the size and background, so iconStartPadding shifts the centred content
    // without shrinking the drawn background.
    Row(
        modifier = Modifier
            .width(width = width)
            .height(height)
            .then(focusableModifier)
            .padding(start = iconStartPadding),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {

        iconRes?.let {
            // A 29dp image tinted with the same colour as the text, so both change together on
            // focus.
            Image(
                modifier = Modifier.size(getAppDimens().value29dp),
                painter = painterResource(id = iconRes),
                colorFilter = ColorFilter.tint(textColorFinal),
                contentDescription = ""
            )
        }

        // The font size takes the 26dp dimension's number as sp and overrides the size in
        // subtitle1. For example, a value26dp of 26dp becomes 26.sp.
        Text(
            modifier = Modifier
                .padding(start = textStartPadding),
            text = stringResource(id = textRes),
            color = textColorFinal,
            fontSize = getAppDimens().value26dp.value.sp,
            textAlign = TextAlign.Center,
            style = typography.subtitle1
        )

    }
}

/**
 * current, startTime and duration must share one unit. For example, a start of 1000, a current of
 * 1500 and a duration of 2000 give 25 percent. A zero duration makes the percentage infinite or
 * NaN.
 */
@Composable
fun StbCardProgressIndicator(
    modifier: Modifier,
    currentMediaData: CurrentMediaData
) {

    val context = LocalContext.current
    // Trimming removes padding from each formatted time before they are joined.
    val timeText = DateFormatUtils.formTimeString(context, currentMediaData.startTime).trim() + " - " +
            DateFormatUtils.formTimeString(context, currentMediaData.endTime).trim()
    // elapsed part of the programme, in percent
    val percentsProgress =
        ((currentMediaData.current.toFloat() - currentMediaData.startTime) / currentMediaData.duration) * 100


    val color = getStbAppColors().material.tertiary // progress color
    // The track is white at 80% alpha, whatever the palette.
    val secondProgressColor = Color.White.copy(alpha = 0.8f)

    // The caller's modifier follows fillMaxWidth, so it can still pad or narrow the column.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only the time label is aligned to the end; the bar below it fills the width.
        StbTextBody1Bold(text = timeText, modifier = Modifier.align(alignment = Alignment.End))

        Spacer(modifier = Modifier.height(getAppDimens().value4dp))

        // The percentage is not clamped here. Above 100, the progress line runs past the canvas
        // width; below 0, it extends to the left of the start.
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(getAppDimens().value4dp)
        ) {
            // The full-width track is drawn first so the progress line paints over it. A stroke as
            // thick as the canvas, centred vertically, fills the whole bar.
            drawLine(
                color = secondProgressColor,
                start = Offset(0f, center.y),
                end = Offset(size.width, center.y),
                strokeWidth = size.height
            )
            // The end point scales with the percentage. For example, 25 on a 400 px canvas ends at
            // 100 px.
            drawLine(
                color = color,
                start = Offset(0f, center.y),
                end = Offset(size.width * percentsProgress / 100, center.y),
                strokeWidth = size.height
            )
        }
    }
}
