package com.tordanor.android.base_ui.compose.stb

import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.stbDpadFocusable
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_ui.compose.common.buttonUnFocusedEnd
import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.StbDpadColors

@Composable
fun StbCardProgressIndicatorNew(length: String, duration: Long?, modifier: Modifier) {
    // An empty length string is mapped to the -1 sentinel so the guard below hides the bar.
    val lengthValue =
        if (length != "") DateFormatUtils.getMillisFromVideoTimeString(length) else -1L
    // Nothing is composed unless the position is positive, not the -1 sentinel, and strictly below
    // a parsed length.
    if (duration != null && lengthValue != -1L && duration != -1L && duration != 0L && duration < lengthValue) {
        val curTime = DateFormatUtils.formVideoTimeStringByDuration(
            duration,
            false,
            ":",
            false,
            true,
            true
        )
        // Percent, not a fraction: a 30000 ms duration against a 120000 ms length gives 25f. The
        // guard keeps it below 100.
        val progress = (duration.toFloat() / lengthValue.toFloat()) * 100
        val selectableAccentColor = getStbAppColors().material.tertiary
        val unSelectedAccentColor = getStbAppColors().material.surface.copy(alpha = 0.8f)
        val progressBackColor =
            Brush.horizontalGradient(
                colors = listOf(
                    getStbAppColors().progressGradient.startColor,
                    getStbAppColors().progressGradient.endColor
                ),
            )
        Column(
            modifier = Modifier
                .fillMaxWidth(1f)
                .then(modifier),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            StbTextBody1Bold(curTime, modifier = Modifier.align(Alignment.End))
            Spacer(modifier = Modifier.height(getAppDimens().value4dp))
            Canvas(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .height(getAppDimens().value4dp),
                onDraw = {
                    drawProgress(
                        unSelectedAccentColor,
                        progress,
                        progressBackColor
                    )
                }
            )
        }
    }
}

@Composable
fun StbCommonButton(
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    @StringRes textId: Int? = null,
    text: String = "",
    @DrawableRes icon: Int? = null,
    width: Dp = getAppDimens().value320dp,
    height: Dp = getAppDimens().value72dp,
    requester: FocusRequester? = null,
    onClick: () -> Unit,
) {
    var isFocused by remember { mutableStateOf(false) }
    val cornerSize = getAppDimens().value8dp
    val roundSize = remember { RoundedCornerShape(cornerSize) }
    // Remembered without keys, so only the first requester passed is used. A different one on
    // recomposition is ignored.
    val requester = remember { requester ?: FocusRequester() }

    val static1 = getStbAppColors().buttonGradient.startColor
    val static2 = getStbAppColors().buttonGradient.endColor

    val unFocusedColor = remember { buttonUnFocusedEnd.copy(0.1f) }

    // Remembered without keys, so the gradient and shape are built once. Later theme or dimension
    // changes do not reach them.
    val colors = remember {
        val focusableColor =
            Modifier
                .clip(roundSize)
                .angledGradientBackground(
                    colors = listOf(static1, static2),
                )

        val notFocusableColor = Modifier
            .background(unFocusedColor, roundSize)

        StbDpadColors(unFocused = notFocusableColor, focused = focusableColor)
    }
    // The text color follows isFocused, which both focus callbacks update.
    val color = if (isFocused) getStbAppColors().material.onSurface else getStbAppColors().material.surfaceVariant
    val focusModifier = if (isEnabled) {
        Modifier
            .stbDpadFocusable(
                onClick = onClick,
                onFocusChanged = {
                    isFocused = it
                },
                focusRequester = requester,
                colors = colors,
            )
            .onFocusEvent {
                // hasFocus is also true while a child holds focus, and onFocusChange sets the same
                // flag.
                isFocused = it.hasFocus
            }
            .then(modifier)
    } else {
        // When disabled there is no click handler, and focus is refused. Requesting focus through
        // requester then has no effect.
        Modifier
            .background(unFocusedColor, roundSize)
            .focusProperties {
                canFocus = false
            }
            .then(modifier)
    }
    val finalModifier = Modifier
        .focusRequester(requester)
        .width(width)
        .height(height)
        .then(focusModifier)
        .testTag("login_submit")

    Row(
        modifier = finalModifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Image(
                painter = painterResource(id = icon),
                contentDescription = "",
                modifier = Modifier
                    .size(getAppDimens().value29dp),
            )
        }
        Text(
            text = if (textId != null) stringResource(textId) else text,
            color = color,
            fontSize = getAppDimens().value26dp.value.sp,
            fontWeight = FontWeight.Bold,
            style = typography.subtitle1,
        )
    }
}
