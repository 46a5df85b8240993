/*
 * Compose building blocks for set-top-box screens: two gradient buttons, a watch-progress bar, a
 * no-content placeholder and a purchase-state badge. Both buttons follow the same steps. They
 * remember a rounded shape and the palette's button gradient colours, then build a StbDpadColors
 * pair of background modifiers: a faint fill when unfocused and an angled gradient when focused.
 * They hand that pair to a d-pad focus modifier. StbNoContentDefault registers its own
 * FocusRequester with the nav bar controller and sends its key events there. StbPaymentState
 * chooses between a spacer, a rental countdown and a badge, and StbPaymentStateContent draws the
 * countdown or badge.
 */
package com.tordanor.android.base_ui.compose.stb

import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.base_ui.compose.common.angledGradientBackground
import com.tordanor.android.base_ui.compose.common.getAppDimens
import android.graphics.drawable.ColorDrawable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.StbDpadScales
import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.stbFakeDpadFocusableForNormalItems
import kotlin.reflect.KFunction
import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.stbDpadFocusable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.tordanor.android.base_core.DateFormatUtils
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.content_set.PurchaseType
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.buttonFocusedEnd
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.payments.formRentTimeString
import com.tvalb.android.R

// Gradient button that draws a fake focus state, with an optional icon and text.
@Composable
fun CustomGradientButtonFakeFocus(
    height: Dp? = null,
    modifier: Modifier = Modifier,
    icon: Int? = null,
    text: String,
    buttonClick: () -> Unit,
    iconTint: Color? = null,
    iconSize: Size? = null,
    topPadding: Dp? = null,
    bottomPadding: Dp? = null,
    startPadding: Dp? = null,
    endPadding: Dp? = null,
    selected: Boolean = false,
    onFocusChanged: (Boolean) -> Unit = {},
    index: Int,
    getSelectedIndexLocalFocusItem: () -> Int,
    sharedEvents: KFunction<Unit>,
    updateLocalFocusedItem: (Int) -> Unit,
) {
    val cornerRadius = getAppDimens().value8dp
    // Remembered without keys, so the shape keeps the radius from the first composition even if
    // the dimension value changes later.
    val roundedCornerShape = remember { RoundedCornerShape(cornerRadius) }
    val backColorStart = getStbAppColors().buttonGradient.startColor
    val backColorEnd = getStbAppColors().buttonGradient.endColor
    val backColorBrush = remember { Brush.horizontalGradient(listOf(backColorStart, backColorEnd)) }

    // The first argument of copy is alpha, so the unfocused fill is buttonUnFocusedEnd at 10%
    // opacity.
    val unfocusColorBrush = remember { buttonUnFocusedEnd.copy(0.1f) }

    // Both modifiers are built once and capture the first composition's colours. The focused
    // variant clips to the same rounded shape before drawing the angled gradient, so the gradient
    // gets the same corners as the unfocused fill.
    val stbDpadColors = remember {
        StbDpadColors(
            unFocused = Modifier.background(
                color = unfocusColorBrush,
                shape = roundedCornerShape
            ),
            focused = Modifier
                .clip(roundedCornerShape)
                .angledGradientBackground(colors = listOf(backColorStart, backColorEnd))
        )
    }

    // A null height falls back to the 72dp dimension.
    val height2 = height ?: getAppDimens().value72dp
    // Passed to the fake-focus modifier. With a 72dp height, a 1.1 focused scale gives about
    // 79.2dp on screen, while unfocused stays at 72dp.
    val scales = StbDpadScales(scaleOnFocused = 1.1f, scaleOnUnFocused = 1.0f)
    // Height is set first, then the fake-focus modifier gets the index, the selection getter, the
    // shared events and the click. The caller's modifier is chained last, so it follows the focus
    // handling.
    val mainModifier = Modifier
        .height(height2)
        .stbFakeDpadFocusableForNormalItems(
            selectedFunc = getSelectedIndexLocalFocusItem,
            focusChanged = onFocusChanged,
            index = index,
            sharedEvents = sharedEvents,
            updateLocalFocusedItem = updateLocalFocusedItem,
            scales = scales,
            colors = stbDpadColors,
            click = buttonClick
        )
        .then(modifier)
    // Horizontal padding defaults to 40dp on each side when not supplied.
    val endPadding2 = endPadding ?: getAppDimens().value40dp
    val startPadding2 = startPadding ?: getAppDimens().value40dp

    // Padding is chained after the main modifier, so the icon and text are inset inside the
    // button's sized and focus-styled area.
    Row(
        modifier = mainModifier
            .then(Modifier.padding(start = startPadding2, end = endPadding2)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon id is loaded through Coil using a loader derived from the app's loader. It
        // crossfades in, and a failed load shows a plain drawable in the surface colour.
        icon?.let {
            val context = LocalContext.current
            val imageLoader = Coil.imageLoader(context)
                .newBuilder()
                .error(ColorDrawable(getStbAppColors().material.surface.toArgb()))
                .crossfade(true)
                .build()
            val painter = rememberAsyncImagePainter(icon, imageLoader = imageLoader)

            val colorTint = iconTint ?: getStbAppColors().material.onBackground
            // Size holds Floats, and .dp reads them directly as dp values. A missing size gives a
            // 20dp by 24dp icon.
            val iconWidth = iconSize?.width?.dp ?: getAppDimens().value20dp
            val iconHeight = iconSize?.height?.dp ?: getAppDimens().value24dp

            Icon(
                painter,
                contentDescription = null,
                modifier = Modifier
                    .size(
                        width = iconWidth,
                        height = iconHeight,
                    ),
                tint = colorTint
            )
        }
        // The 16dp gap appears only when both an icon and non-empty text are shown. An empty
        // string draws no text at all.
        if (icon != null && text.isNotEmpty()) {
            Spacer(modifier = Modifier.size(getAppDimens().value16dp))
        }
        if (text.isNotEmpty()) {
            // The same iconTint colours the text, so one parameter tints both the icon and the
            // label.
            val colorTint = iconTint ?: getStbAppColors().material.onBackground
            Text(
                text,
                color = colorTint,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleSmall
            )
        }
    }
}

/**
 * Shows elapsed time and a thin bar, only while a video is partly watched.
 */
@Composable
fun StbCardProgressIndicatorNew(length: String, duration: Long?, modifier: Modifier) {
    // An empty length string becomes -1, which suppresses the whole indicator just like an
    // unparsable or missing length would.
    val lengthValue =
        if (length != "") DateFormatUtils.getMillisFromVideoTimeString(length) else -1L
    // Nothing is drawn unless duration is known, positive and strictly below the total length. A
    // fully watched item, where duration equals length, shows no bar.
    if (duration != null && lengthValue != -1L && duration != -1L && duration != 0L && duration < lengthValue) {
        val curTime = DateFormatUtils.formVideoTimeStringByDuration(
            duration,
            false,
            ":",
            false,
            true,
            true
        )
        // Progress is a percentage, not a fraction. For example, 30000 ms watched of 120000 ms
        // gives 25f, which is passed to drawProgress as is.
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
            // The formatted elapsed time sits above the bar, aligned to the column's end.
            StbTextBody1Bold(curTime, modifier = Modifier.align(Alignment.End))
            Spacer(modifier = Modifier.height(getAppDimens().value4dp))
            // The 4dp-high canvas delegates drawing to drawProgress, with a faint surface colour,
            // the percentage and the progress gradient.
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
    // Drives the label colour. It is updated from the focus callback and from focus events, so
    // either source keeps it current.
    var isFocused by remember { mutableStateOf(false) }
    val cornerSize = getAppDimens().value8dp
    val roundSize = remember { RoundedCornerShape(cornerSize) }
    // A caller-supplied requester is used if present, otherwise a new one is made. Because this is
    // remembered without keys, a requester passed on a later recomposition does not replace the
    // first.
    val requester = remember { requester ?: FocusRequester() }

    val static1 = getStbAppColors().buttonGradient.startColor
    val static2 = getStbAppColors().buttonGradient.endColor

    val unFocusedColor = remember { buttonUnFocusedEnd.copy(0.1f) }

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
    // The label switches to onSurface while focused and surfaceVariant otherwise.
    val color = if (isFocused) getStbAppColors().material.onSurface else getStbAppColors().material.surfaceVariant
    // Only the enabled branch attaches onClick and focus handling. hasFocus is also true when a
    // child holds focus.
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
                isFocused = it.hasFocus
            }
            .then(modifier)
    } else {
        // When disabled, the button keeps the faint static fill and cannot take focus, so d-pad
        // navigation skips it and clicks have no handler.
        Modifier
            .background(unFocusedColor, roundSize)
            .focusProperties {
                canFocus = false
            }
            .then(modifier)
    }
    // The requester is attached before the size and focus modifiers. Every instance gets the same
    // "login_submit" test tag, whatever it is used for.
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
        // The drawable resource is drawn at 29dp, with no spacer between it and the label.
        if (icon != null) {
            Image(
                painter = painterResource(id = icon),
                contentDescription = "",
                modifier = Modifier
                    .size(getAppDimens().value29dp),
            )
        }
        // textId takes precedence over text. The font size reuses a dp dimension's number as sp,
        // so 26dp becomes 26.sp.
        Text(
            text = if (textId != null) stringResource(textId) else text,
            color = color,
            fontSize = getAppDimens().value26dp.value.sp,
            fontWeight = FontWeight.Bold,
            style = typography.subtitle1,
        )
    }
}

@Composable
fun StbNoContentDefault(
    focus: Boolean = true,
) {
    val navController = LocalNavBarController.current
    val defaultRequester = remember { FocusRequester() }
    // Remembered once, so the handler keeps the first controller and requester. It returns whether
    // the controller consumed the key.
    val changeFocusLogic: (KeyEvent) -> Boolean = remember {
        { keyEvent -> navController.onContentKeyEvent(keyEvent, defaultRequester) }
    }
    // Runs on every recomposition with focus on, registering this requester as the feature's
    // content target each time.
    if (focus) {
        navController.setBasicContentRequesterForFeature(defaultRequester)
    }

    // The requester, then focusTarget, then onKeyEvent make the box itself focusable, so it
    // receives keys even though it holds only text.
    val focusRestorerModifier = if (focus) {
        val keyListener = remember { { keyEvent: KeyEvent -> changeFocusLogic(keyEvent) } }
        Modifier
            .wrapContentSize()
            .focusRequester(defaultRequester)
            .focusTarget()
            .onKeyEvent(keyListener)
    } else {
        Modifier
            .wrapContentSize()
    }
    if (focus) {
        // Keyed on Unit, so focus is requested once, when the placeholder first enters
        // composition.
        LaunchedEffect(Unit) {
            defaultRequester.requestFocus()
        }
    }
    Box(modifier = focusRestorerModifier, contentAlignment = Alignment.TopStart) {
        StbTextTitle2Bold(
            text = stringResource(id = R.string.no_content),
            color = stbAppColors.material.onBackground,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
internal fun StbPaymentState(
    modifierPayment: Modifier,
    purchaseInfo: PurchaseInfo?,
    nested: Boolean,
) {
    // The first modifier passed in is kept for the whole lifetime of this composable
    val modifier = remember { modifierPayment }
    val context = LocalContext.current

    // Bought content, or any nested use, gets a fixed 36dp spacer in place of a badge.
    if (purchaseInfo?.contentPurchaseType == PurchaseType.BOUGHT || nested) {
        Spacer(modifier = Modifier.height(appDimens.value36dp))
    } else when {
        // A null rentedUntil is passed as an empty string. If formRentTimeString returns null,
        // nothing is drawn.
        purchaseInfo?.contentPurchaseType == PurchaseType.RENTED -> {
            val text = formRentTimeString(context, purchaseInfo?.rentedUntil ?: "")
            if (text != null) {
                StbPaymentStateContent(modifier, text)
            }
        }

        // Unknown purchase info shows the badge with no text, which draws the crown icon. Other
        // purchase types fall through and draw nothing.
        purchaseInfo == null -> {
            StbPaymentStateContent(modifier, null)
        }
    }
}

@Composable
internal fun StbPaymentStateContent(
    modifier: Modifier,
    text: String?,
) {
    // Intrinsic minimum height lets the accent bar's fillMaxHeight match the content height. The
    // background gradient fades from 60% opacity at 30% of the width to 20% at the end edge.
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .then(modifier)
            .background(
                Brush.horizontalGradient(
                    0.3f to stbAppColors.material.surface.copy(alpha = 0.6f),
                    1.0f to stbAppColors.material.surface.copy(alpha = 0.2f),
                ),
                shape = RoundedCornerShape(appDimens.value2dp),
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // A 4dp vertical accent strip. It stays tertiary until halfway down, then blends into
        // buttonFocusedEnd at the bottom.
        Box(
            modifier = Modifier
                .background(
                    Brush.verticalGradient(
                        0.5f to stbAppColors.material.tertiary,
                        1.0f to buttonFocusedEnd,
                    ),
                )
                .width(appDimens.value4dp)
                .fillMaxHeight(),
        )

        Box(
            modifier = Modifier
                .padding(
                    horizontal = appDimens.value12dp,
                    vertical = appDimens.value8dp,
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Non-empty text shows a clock icon followed by the text. Null or empty text shows
            // only the crown icon.
            if (!text.isNullOrEmpty()) {
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Image(
                        modifier = Modifier
                            .height(appDimens.value20dp), painter = painterResource(R.drawable.stb_ic_redesign_clock),
                        contentDescription = "",
                        colorFilter = ColorFilter.tint(stbAppColors.material.onSurface),
                    )
                    Spacer(modifier = Modifier.width(appDimens.value10dp))
                    StbTextCaption1Bold(text = text)
                }
            } else {
                // The crown is 22dp tall, slightly larger than the 20dp clock, and is tinted with
                // the same onSurface colour.
                Image(
                    modifier = Modifier
                        .height(appDimens.value22dp), painter = painterResource(R.drawable.stb_ic_redesign_crown),
                    contentDescription = "",
                    colorFilter = ColorFilter.tint(stbAppColors.material.onSurface),
                )
            }
        }
    }
}
