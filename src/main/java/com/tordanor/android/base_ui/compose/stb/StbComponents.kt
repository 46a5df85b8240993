/*
 * Reusable Compose building blocks for a D-pad driven set-top-box screen: a gradient action
 * button, a read-only login field fed by remote key input, settings cards with focus-aware colours
 * and arrow-key hooks, a generic focus-and-click modifier, a clock-text formatter and a list
 * scrollbar overlay. Focus is the shared thread: each focusable element either takes a caller's
 * FocusRequester or remembers its own, and focus state decides colours, scale and which callbacks
 * fire. Clicks come from the Center/Enter key or a card's onClick rather than touch, and several
 * components report arrow keys back to the caller instead of handling navigation themselves.
 */
package com.tordanor.android.base_ui.compose.stb

import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.stbDpadFocusable
import com.tordanor.android.base_ui.compose.common.angledGradientBackground
import com.tordanor.android.base_ui.compose.common.AppTheme
import android.graphics.drawable.ColorDrawable
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.Coil
import coil.compose.rememberAsyncImagePainter
import com.tordanor.android.base_ui.compose.common.buttonUnFocusedEnd
import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.StbDpadColors
import com.tordanor.android.base_ui.compose.common.appDimens
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalTextInputService
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.sp
import com.tordanor.android.base_ui.compose.stb.keyboard.remoteInputHandler
import com.tvalb.android.R
import com.tordanor.android.base_ui.compose.common.getAppDimens
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.tv.foundation.lazy.list.TvLazyListState
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import java.util.concurrent.TimeUnit

@Composable
fun CustomGradientButton(
    height: Dp? = null,
    modifier: Modifier = Modifier,
    @DrawableRes
    imageRes: Int? = null,
    text: String,
    buttonClick: () -> Unit,
    color: Color? = null,
    size: Size? = null,
    extraSpacing: Dp? = null,
    extraVerticalSpacing: Dp? = null,
    paddingStart: Dp? = null,
    paddingEnd: Dp? = null,
    focusRequester: FocusRequester? = null,
    enabled: Boolean = false,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Center,
) {
    // remember has no keys here, so the shape, brush and colour set are built on first composition
    // only; later theme or dimension changes do not reach them while the button stays in the
    // composition.
    val shape = remember { RoundedCornerShape(StbAppTheme.dimens.value8dp) }
    val startColor = StbAppTheme.colors.buttonGradient.startColor
    val endColor = StbAppTheme.colors.buttonGradient.endColor
    val brush = remember { Brush.horizontalGradient(listOf(startColor, endColor)) }
    // Unfocused fill is the shared unfocused button colour at 10% alpha; the focused fill below
    // clips to the same rounded shape before painting the angled gradient, so both states have
    // matching corners.
    val value = remember { buttonUnFocusedEnd.copy(alpha = 0.1f) }

    val colors = remember {
        StbDpadColors(
            unFocused = Modifier.background(value, shape),
            focused = Modifier.clip(shape).angledGradientBackground(
                listOf(startColor, endColor)
            )
        )
    }

    // Height and the focus/click behaviour come first, then the caller's modifier, then the inner
    // padding, so caller modifiers sit inside the focus chain but outside the content padding.
    val mainModifier = Modifier
        .height(height ?: StbAppTheme.dimens.value72dp)
        .stbDpadFocusable(onClick = buttonClick, isEnabled = enabled, focusRequester = focusRequester, colors = colors)
        .then(modifier)
    // Start and end padding each fall back to 40dp when not given.
    Row(
        modifier = mainModifier.padding(start = paddingStart ?: StbAppTheme.dimens.value40dp, end = paddingEnd ?: StbAppTheme.dimens.value40dp),
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is shown only when imageRes is set; size is read as width and height in dp,
        // defaulting to 20 by 24, and a failed load shows a plain surface-coloured drawable.
        imageRes?.let {
            Icon(
                painter = rememberAsyncImagePainter(
                    model = it,
                    imageLoader = Coil.imageLoader(LocalContext.current).newBuilder()
                        .error(ColorDrawable(StbAppTheme.colors.material.surface.toArgb()))
                        .crossfade(true)
                        .build()
                ),
                modifier = Modifier.size(width = size?.width?.dp ?: StbAppTheme.dimens.value20dp, height = size?.height?.dp ?: StbAppTheme.dimens.value24dp),
                contentDescription = null,
                tint = color ?: StbAppTheme.colors.material.onBackground
            )
        }
        // The 16dp gap appears only when both an icon and non-empty text are present, so an
        // icon-only or text-only button stays centred without extra space.
        if (imageRes != null && text.isNotEmpty()) {
            Spacer(Modifier.size(StbAppTheme.dimens.value16dp))
        }
        // An empty string renders no text at all, leaving just the icon or an empty focusable row.
        if (text.isNotEmpty()) {
            StbTextTitle3Bold(text = text, color = color ?: StbAppTheme.colors.material.onBackground, textAlign = TextAlign.Center)
        }
    }
}

/**
 * Shows a value in a read-only field that never raises the soft keyboard; characters arrive from
 * the remote through remoteInputHandler and are passed to onClick, and a click on the field itself
 * calls onClick(null). The caller owns the text and must pass back an updated value to see any
 * change.
 */
@Composable
fun LoginInputComponent(
    isPassword: Boolean = false,
    isError: Boolean = false,
    isEnabled: Boolean = false,
    errorText: String? = null,
    isFocused: Boolean = false,
    value: String,
    onClick: (String?) -> Unit,
    onBack: () -> Unit = {},
    focusRequester: FocusRequester
) {
    val onSurfaceVariant = stbAppColors.material.onSurfaceVariant
    val cornerRadius = appDimens.value8dp

    val shape = remember { RoundedCornerShape(cornerRadius) }
    val isFocusOnValue = remember { mutableStateOf(false) }
    val backgroundColor = remember { Color(0x1AFFFFFF) }
    val colors = remember {
        StbDpadColors(
            Modifier.background(backgroundColor, shape),
            Modifier.background(onSurfaceVariant.copy(alpha = 0.3f), shape)
        )
    }

    // Masking applies to every password value, whether or not isError is set.
    val visualTranslation = if (isPassword) {
        PasswordVisualTransformation()
    } else {
        VisualTransformation.None
    }

    Row(
        modifier = Modifier.wrapContentSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Wrappers are remembered against the caller's callbacks, so they stay the same across
        // recompositions until onClick or onBack is replaced.
        val onKeyInput: (String?) -> Unit = remember(onClick) { { onClick(it) } }
        val onBackInput: () -> Unit = remember(onBack) { { onBack() } }
        val onInputClick: () -> Unit = remember(onClick) { { onClick(null) } }
        // Records the field's focus from stbDpadFocusable into local state; the lambda only writes
        // a stable state holder, so it needs no key.
        val onFocusChanged: (Boolean) -> Unit = remember { { isFocusOnValue.value = it } }

        // The same focusRequester is attached directly and handed to stbDpadFocusable, so
        // requesting it focuses this column and routes key input to remoteInputHandler.
        Column(
            modifier = Modifier
                .remoteInputHandler(onClick = onKeyInput, onBack = onBackInput)
                .focusRequester(focusRequester)
                .stbDpadFocusable(
                    onClick = onInputClick,
                    onFocusChanged = onFocusChanged,
                    focusRequester = focusRequester,
                    colors = colors
                )
                .width(appDimens.value500dp)
                .height(appDimens.value80dp)
                .testTag("login_input"),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Without a text input service the field never opens the system keyboard
            CompositionLocalProvider(LocalTextInputService provides null) {
                // onValueChange ignores edits and readOnly is set, so the shown text changes only
                // when the value parameter changes.
                BasicTextField(
                    value = value,
                    onValueChange = {},
                    enabled = isEnabled,
                    readOnly = true,
                    singleLine = true,
                    visualTransformation = visualTranslation
                )
            }
        }
        // Since && binds tighter than ||, the error row appears when errorText is non-null and the
        // field is either enabled or focused; isError plays no part in this check.
        if (isEnabled && errorText != null || isFocused && errorText != null) {
            Row(
                modifier = Modifier.wrapContentHeight().width(appDimens.value500dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 60dp spacer indents the error icon and message relative to the input column
                // above.
                Spacer(Modifier.width(appDimens.value60dp))
                Image(
                    painter = painterResource(R.drawable.ic_login_error_stb_v3),
                    contentDescription = "",
                    modifier = Modifier.size(appDimens.value32dp),
                    contentScale = ContentScale.Inside
                )
                Spacer(Modifier.size(appDimens.value16dp))
                StbTextBody1Regular(
                    errorText,
                    color = stbAppColors.material.onSurfaceVariant,
                    style = TextStyle(
                        color = Color(0xFFB3B3B3),
                        fontSize = 11.sp,
                        fontWeight = FontWeight(200),
                        fontFamily = FontFamily(Font(R.font.product_sans)),
                        lineHeight = 15.sp
                    )
                )
            }
        }
    }
}

/**
 * Settings row with a title and, when checked, a small dot; the tv-material Card handles the click
 * and grows to 1.04 scale on focus.
 */
@Composable
fun StbSettingsCheckItem(
    onClick: () -> Unit,
    title: String,
    isChecked: Boolean,
    requester: FocusRequester? = null,
) {
    // A passed requester is captured on first composition only; swapping it later has no effect on
    // this row.
    val focusRequester = remember { requester ?: FocusRequester() }
    val surface = getStbAppColors().material.surface
    val onBackground = getStbAppColors().material.onBackground
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused = interactionSource.collectIsFocusedAsState()
    // The focused card fills with onBackground, so text and dot switch to the background colour to
    // stay readable; unfocused the dot uses primary.
    val textColor = if (isFocused.value) getStbAppColors().material.background
    else getStbAppColors().material.onBackground
    val checkColor = if (isFocused.value) getStbAppColors().material.background
    else getStbAppColors().material.primary

    // focusGroup makes the card's contents move focus as one unit, and all three border states are
    // None so focus shows only through colour and scale.
    Card(
        onClick = onClick,
        modifier = Modifier
            .wrapContentSize()
            .focusRequester(focusRequester)
            .focusGroup(),
        interactionSource = interactionSource,
        scale = CardDefaults.scale(scale = 1.0f, focusedScale = 1.04f),
        colors = CardDefaults.colors(
            containerColor = surface,
            focusedContainerColor = onBackground,
        ),
        border = CardDefaults.border(
            border = Border.None,
            focusedBorder = Border.None,
            pressedBorder = Border.None
        ),
    ) {
        Row(
            modifier = Modifier.padding(getAppDimens().value12dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = title, color = textColor)
            if (isChecked) {
                // Marker of the selected option
                Box(
                    modifier = Modifier
                        .padding(start = getAppDimens().value12dp)
                        .size(getAppDimens().value6dp)
                        .background(checkColor, CircleShape)
                )
            }
        }
    }
}

/**
 * Settings card that reports arrow keys to the caller; the isFirst, isSecond and isThird flags
 * pick which position-specific behaviour applies.
 */
@Composable
fun StbSettingsItem(
    isFirst: Boolean = false,
    isSecond: Boolean = false,
    isThird: Boolean = false,
    onClick: () -> Unit,
    onKeyLeft: (Boolean) -> Unit = {},
    title: String,
    description: String = "",
    isHighlighted: Boolean = true,
    requester: FocusRequester? = null,
    onKeyUp: (Boolean) -> Unit = {},
    onKeyDown: (Boolean) -> Unit = {},
) {
    val navBarController = LocalNavBarController.current
    // Shadows the parameter with a remembered requester, so a null argument gets one
    // FocusRequester that lasts for the life of this item.
    val requester = remember { requester ?: FocusRequester() }
    val interactionSource = remember { MutableInteractionSource() }
    val surface = getStbAppColors().material.surface
    val onBackground = getStbAppColors().material.onBackground
    val isFocused = interactionSource.collectIsFocusedAsState().value
    val textColor = if (isFocused) getStbAppColors().material.background
    else getStbAppColors().material.onBackground

    // Keyed on Unit, this runs once when the item enters composition, so only the item flagged
    // isThird pulls focus, and only on first appearance.
    LaunchedEffect(Unit) {
        if (isThird) requester.requestFocus()
    }
    Card(
        onClick = onClick,
        modifier = Modifier
            .wrapContentSize()
            .focusRequester(requester)
            .onKeyEvent {
                // Only KeyDown is inspected; returning false lets normal focus movement continue,
                // while returning true stops it.
                if (it.type == KeyEventType.KeyDown) {
                    if (it.key == Key.DirectionLeft) {
                        // onKeyLeft fires on every Left press; only the isFirst item also opens
                        // the nav bar and consumes the key, e.g. Left on the first item opens the
                        // bar and focus stays put.
                        onKeyLeft.invoke(true)
                        if (isFirst) {
                            navBarController.open()
                            return@onKeyEvent true
                        }
                    } else if (it.key == Key.DirectionUp && isSecond) {
                        // Up is reported only for the isSecond item and is consumed, so focus does
                        // not move up from it; Up on any other item is neither reported nor
                        // consumed.
                        onKeyUp.invoke(true)
                        return@onKeyEvent true
                    } else if (it.key == Key.DirectionDown) {
                        // Down is reported but not consumed, so focus still moves down after
                        // onKeyDown runs.
                        onKeyDown.invoke(true)
                    }
                }
                return@onKeyEvent false
            }
            .focusGroup(),
        interactionSource = interactionSource,
        scale = CardDefaults.scale(scale = 1.0f, focusedScale = 1.04f),
        colors = CardDefaults.colors(
            containerColor = surface,
            focusedContainerColor = onBackground,
        ),
        border = CardDefaults.border(
            border = Border.None,
            focusedBorder = Border.None,
            pressedBorder = Border.None
        ),
    ) {
        Column(modifier = Modifier.padding(getAppDimens().value12dp)) {
            Text(text = title, color = textColor)
            // The description line appears only when isHighlighted is true (the default) and the
            // text is non-empty.
            if (isHighlighted && description.isNotEmpty()) {
                Text(text = description, color = textColor)
            }
        }
    }
}

/**
 * Makes any element focusable through its own or a remembered FocusRequester, reports each focus
 * change and treats Center or Enter as a click; composed gives each element its own remembered
 * requester and launched effect.
 */
fun Modifier.dpadFocusable(
    onClick: () -> Unit,
    focusedColor: Color = Color(0xF39C12),
    unfocusedColor: Color = Color(0xFFF39C12),
    scrollPadding: Rect = Rect.Zero,
    enableBorder: Boolean = false,
    focusChanged: (FocusState) -> Unit,
    requester: FocusRequester? = null,
    doNotforceFocus: Boolean = true,
): Modifier = composed {
    val dpadRequester = remember { requester ?: FocusRequester() }
    // Runs once on entry; focus is requested only when doNotforceFocus is false, which is not the
    // default.
    LaunchedEffect(Unit) {
        if (!doNotforceFocus) dpadRequester.requestFocus()
    }
    // focusRequester and onFocusChanged precede focusable so both attach to that focus target; the
    // click fires on key release, leaving KeyDown unconsumed.
    this
        .focusRequester(dpadRequester)
        .onFocusChanged { focusChanged(it) }
        .focusable()
        .onKeyEvent {
            // Center / Enter key acts as a click
            if (it.type == KeyEventType.KeyUp && (it.key == Key.DirectionCenter || it.key == Key.Enter)) {
                onClick()
                true
            } else {
                false
            }
        }
}

/**
 * Formats a duration as clock text, choosing the shortest form: 3,725,000 ms gives 1:02:05,
 * 125,000 ms gives 02:05, 5,000 ms gives 00:05, and anything under a second, zero or negative
 * gives 00:00.
 */
fun formatToDigitalClock(millis: Long): String {
    // Hours wrap at 24 and days are dropped, so 90,065,000 ms (25h 1m 5s) gives 1:01:05 and
    // exactly 24 hours gives 00:00.
    val hours = TimeUnit.MILLISECONDS.toHours(millis).toInt() % 24
    val minutes = TimeUnit.MILLISECONDS.toMinutes(millis).toInt() % 60
    val seconds = TimeUnit.MILLISECONDS.toSeconds(millis).toInt() % 60

    return when {
        // String.format without a Locale uses the device's default locale, so digits may follow
        // that locale.
        hours > 0 -> String.format("%d:%02d:%02d", hours, minutes, seconds)
        minutes > 0 -> String.format("%02d:%02d", minutes, seconds)
        seconds > 0 -> String.format("00:%02d", seconds)
        else -> "00:00"
    }
}

/**
 * Overlays a vertical scrollbar on the right edge of a TV lazy list, sized and placed from the
 * list's layout info each time it is drawn.
 */
@Composable
fun Modifier.settingLanguagesScrollbar(
    state: TvLazyListState
): Modifier {
    val scrollbarWidth = getAppDimens().value12dp
    val containerColor = getStbAppColors().material.surface
    val thumbColor = getStbAppColors().material.surfaceVariant
    // The minimum thumb length is converted to pixels here, while the 120dp maximum is converted
    // inside the draw scope.
    val thumbMinLength = getAppDimens().getPxByDp(getAppDimens().value6dp).toFloat()
    val thumbMaxLength = getAppDimens().value120dp

    // Because the list state is read inside the draw lambda, scrolling only triggers a redraw; the
    // lambda itself is rebuilt only when the state or the theme values change.
    val drawer: ContentDrawScope.() -> Unit =
        remember(state, containerColor, thumbMaxLength, scrollbarWidth, thumbMinLength, thumbColor) {
            {
                drawContent()
                val layoutInfo = state.layoutInfo
                val totalItems = layoutInfo.totalItemsCount
                val visibleItems = layoutInfo.visibleItemsInfo.size
                // The bar is drawn only when some but not all items are visible, so it is hidden
                // for an empty list or one that fits entirely.
                if (visibleItems in 1 until totalItems) {
                    val width = scrollbarWidth.toPx()
                    val x = size.width - width
                    drawRect(color = containerColor, topLeft = Offset(x, 0f), size = Size(width, size.height))
                    // Thumb length is the visible share of the height, clamped between 6dp and
                    // 120dp and never taller than the view: at 600px with 5 of 20 items visible it
                    // starts at 150px and is capped to 120dp.
                    val thumbLength = (size.height * visibleItems / totalItems)
                        .coerceAtLeast(thumbMinLength)
                        .coerceAtMost(thumbMaxLength.toPx())
                        .coerceAtMost(size.height)
                    // Offset spreads the free track over the scrollable index range: with 600px, a
                    // 120px thumb and 5 of 20 visible, index 15 gives 480 (the bottom). The height
                    // cap on the thumb keeps the coerceIn range non-empty, and coerceAtLeast(1)
                    // keeps the divisor positive.
                    val thumbOffset = ((size.height - thumbLength) * state.firstVisibleItemIndex /
                        (totalItems - visibleItems).coerceAtLeast(1))
                        .coerceIn(0f, size.height - thumbLength)
                    drawRect(color = thumbColor, topLeft = Offset(x, thumbOffset), size = Size(width, thumbLength))
                }
            }
        }
    return this.drawWithContent(drawer)
}
