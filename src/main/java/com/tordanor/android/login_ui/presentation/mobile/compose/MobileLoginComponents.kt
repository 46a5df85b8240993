/*
 * Compose pieces for the mobile login screens: error banners, a spam-block countdown, styled
 * buttons and text, a text field with a submit button, and an animated tab row.
 * MobileLoginErrorComponent and MobileLoginErrorWithTimer build their banner text the same way.
 * The message comes from the block, an argument or a default. A serial and MAC suffix is added
 * when an error code exists, and a header names the code. Countdowns work by handing a child a
 * registration lambda: the child registers a setter for its own remembered time state, and the
 * timer owner pushes remaining milliseconds into it on each tick. TabRow lays the caller's tab
 * content, such as TabTitle, into equal slots and slides an indicator under the selected one.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_ui.common.getDefaultErrorMessage
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.noRippleClickable
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.mobile.components.AppCountDownTimer
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.mobile.components.TextFieldWithPaddingChanged
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1S14
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.base_ui.compose.stb.formatToDigitalClock
import com.tvalb.android.R
import java.util.concurrent.TimeUnit

@Composable
fun MobileErrorToast(
    visible: Boolean,
    block: LoginStateErrorBlock?,
    spamTimeFinishedEvent: () -> Unit,
    onClick: () -> Unit = {},
    hideErrorToast: () -> Unit,
    spamTime: Long? = null,
) {
    // The toast is lifted up by value56dp so it overlaps the content above its slot. It slides in
    // from a zero vertical offset over 500 ms and fades out over 300 ms.
    AnimatedVisibility(
        visible = visible,
        modifier = Modifier
            .offset(y = 0.dp - getAppDimens().value56dp)
            .noRippleClickable {},
        enter = slideInVertically(animationSpec = tween(500), initialOffsetY = { 0 }),
        exit = fadeOut(animationSpec = tween(300)),
    ) {
        Box(
            modifier = Modifier.clickable {
                // On every tap the caller's action runs before hideErrorToast.
                onClick()
                hideErrorToast()
            },
        ) {
            when {
                // A non-null spamTime selects the timer banner. It gets a no-op registration
                // lambda, so the listener it offers is never stored and the shown time stays at
                // the spamTime it was first composed with. The serial is empty and the arguments
                // are null, so the message and code come only from block.
                spamTime != null -> {
                    MobileLoginErrorWithTimer(
                        block = block,
                        time = spamTime,
                        setTimerEventListenerLambda = {},
                        spamTimeFinishedEvent = spamTimeFinishedEvent,
                        serial = "",
                        errorMessageArg = null,
                        result = null,
                        errorCodeArg = null,
                    )
                }

                else -> {
                    // Without spamTime the plain banner is shown. If block carries spamBlockTime,
                    // that banner still draws its own spam countdown above the red row.
                    MobileLoginErrorComponent(
                        block = block,
                        spamTimeFinishedEvent = spamTimeFinishedEvent,
                        serial = "",
                        errorMessageArg = null,
                        result = null,
                        errorCodeArg = null,
                    )
                }
            }
        }
    }
}

/**
 * Builds the banner text in three steps: message, then serial and MAC suffix, then code header.
 * When the block has a spamBlockTime, it also draws MobileLoginSpamComponent above the row.
 */
@Composable
fun MobileLoginErrorComponent(
    block: LoginStateErrorBlock?,
    spamTimeFinishedEvent: () -> Unit,
    serial: String,
    errorMessageArg: String?,
    result: InternalErrorResult?,
    errorCodeArg: String?,
) {
    val context = LocalContext.current
    // The MAC address is read from app config on each composition. It only reaches the text when
    // an error code exists.
    val macAddress = AppConfigProvider.config.getMacAddress()

    // The message comes first from block.errorMessage, then from a non-empty errorMessageArg, then
    // from the default for result or, failing that, block.internalError. With a null block none of
    // the fallbacks run, so errorMessageArg is ignored.
    var errorMessage: String? = block?.errorMessage
    if ((errorMessage.isNullOrEmpty() && block != null)) {
        errorMessage = if (errorMessageArg.isNullOrEmpty()) {
            getDefaultErrorMessage(context, result ?: block.internalError)
        } else {
            errorMessageArg
        }
    }

    // Here errorCodeArg wins over block.errorCode, and an empty code adds nothing. Example:
    // message "Login failed", code "E7" and serial "S1" give "Login failed", a newline, the serial
    // label and "S1", a newline, then the MAC label and the device MAC.
    var errorCode: String? = errorCodeArg ?: block?.errorCode
    if (errorCode.isNullOrEmpty().not()) {
        // The newline separator is added only when there is message text before it.
        if (!errorMessage.isNullOrEmpty()) {
            errorMessage = "$errorMessage\n"
        }
        errorMessage = errorMessage + context.getString(R.string.serial_number_line) + serial + "\n" + context.getString(R.string.mobile_error_your_mac_tv) + macAddress
    }
    // Unlike errorCode above, the header prefers block.errorCode over errorCodeArg, so the two can
    // name different codes when both are set.
    val blockErrorCode = block?.errorCode ?: errorCodeArg

    // The countdown is emitted in the same parent as the Row. spamTimeFinishedEvent is forwarded
    // so the countdown can report its end.
    if (block?.spamBlockTime != null) {
        MobileLoginSpamComponent(
            block = block,
            spamTimeFinishedEvent = spamTimeFinishedEvent,
            secondString = context.getString(R.string.login_spam_block_error_text_with_seconds),
            minutesString = context.getString(R.string.login_spam_block_error_text_with_minutes),
            hoursString = context.getString(R.string.login_spam_block_error_text_with_hours),
            defaultString = context.getString(R.string.login_spam_block_error_text_default),
        )
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = getAppDimens().value52dp)
            .background(getMobileAppColors().staticColors.notificationColors.error, shape = RoundedCornerShape(getAppDimens().value8dp))
            .padding(PaddingValues(top = getAppDimens().value16dp, end = getAppDimens().value12dp, bottom = getAppDimens().value16dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(id = R.drawable.icon_warning_filled),
            modifier = Modifier
                .padding(start = getAppDimens().value24dp, top = 0.dp, end = getAppDimens().value12dp, bottom = 0.dp)
                .size(getAppDimens().value20dp),
            contentDescription = null,
            tint = getMobileAppColors().staticColors.notificationColors.onError,
        )
        // Any non-null code, even an empty one, produces the header. Code "E7" gives the header
        // string, a space, then "E7. " before the message.
        val errorHeader = if (blockErrorCode != null) {
            "" +
                "${stringResource(R.string.stb_error_header)} " +
                "$blockErrorCode. "
        } else {
            ""
        }
        TextBodyB1Size14(
            text = errorHeader + errorMessage.orEmpty(),
            color = getMobileAppColors().staticColors.notificationColors.onError,
            textAlign = TextAlign.Start,
            fontWeight = FontWeight.Normal,
        )
    }
}

/**
 * time is an absolute end instant in epoch milliseconds. The first remaining value is read against
 * the clock at first composition and kept by remember. After that, only the registered setter
 * changes it.
 */
@Composable
fun MobileLoginErrorSpamTextComponent(
    time: Long,
    minutesString: String,
    hoursString: String,
    defaultString: String,
    secondString: String,
    setTimerEventListenerLambda: ((Long) -> Unit) -> Unit,
) {
    // Holds milliseconds: the end instant minus the current clock.
    val blockSpamTimeSeconds: Long = (time - System.currentTimeMillis())
    var timeForShow by remember { mutableStateOf(blockSpamTimeSeconds) }
    // Runs on every recomposition and hands the owner a setter for timeForShow, so each timer tick
    // (remaining milliseconds) replaces the shown value.
    setTimerEventListenerLambda { timeForShow = it }
    // Remaining time is split into whole hours, leftover minutes and leftover seconds. Example:
    // 3,725,000 ms gives 1 h; the remaining 125,000 ms gives 2 min; the remaining 5,000 ms gives 5
    // s.
    val hourCount = TimeUnit.MILLISECONDS.toHours(timeForShow)
    val minutesCount = TimeUnit.MILLISECONDS.toMinutes(
        timeForShow - TimeUnit.HOURS.toMillis(hourCount),
    )
    val secondsCount = TimeUnit.MILLISECONDS.toSeconds(
        (timeForShow - TimeUnit.HOURS.toMillis(hourCount) - TimeUnit.MINUTES.toMillis(minutesCount)),
    )
    SPlog.d("GlobalUtilsKt", " blockSpamTimeSeconds $timeForShow timeForShow $secondsCount hourCount $hourCount minutesCount $minutesCount secondsCount $secondsCount ")

    // The largest non-zero unit picks the format: 1 h 2 min 5 s uses hoursString with all three,
    // and 2 min 5 s uses minutesString. Under a minute secondString is used, including 0 and small
    // negatives such as -500 ms, which truncates to 0 s. Only at -1000 ms or below do seconds turn
    // negative, and then defaultString appears.
    val spanText = when {
        hourCount > 0 ->
            String.format(hoursString, hourCount, minutesCount, secondsCount)

        minutesCount > 0 ->
            String.format(minutesString, minutesCount, secondsCount)

        secondsCount >= 0 ->
            String.format(secondString, secondsCount)

        else -> {
            defaultString
        }
    }

    Text(
        text = spanText,
        modifier = Modifier.fillMaxWidth().padding(horizontal = dimens.value11dp),
        color = appColors.material.onError,
        textAlign = TextAlign.Center,
        style = typography.body1,
    )
}

/**
 * Follows the same message, serial/MAC and header rules as MobileLoginErrorComponent. A try-again
 * line built from the remaining time is appended under the message.
 */
@Composable
fun MobileLoginErrorWithTimer(
    block: LoginStateErrorBlock?,
    time: Long,
    setTimerEventListenerLambda: ((Long) -> Unit) -> Unit,
    spamTimeFinishedEvent: () -> Unit,
    serial: String,
    errorMessageArg: String?,
    result: InternalErrorResult?,
    errorCodeArg: String?,
) {
    val context = LocalContext.current

    // Starts at time and is remembered without a key, so later time values do not reset it; only
    // the registered setter updates it.
    var timeForShow by remember { mutableLongStateOf(time) }
    val spamTimerButtonFocusRequester = remember { FocusRequester() }
    // Registered on every composition. A tick of zero or less updates the text and also fires
    // spamTimeFinishedEvent, once for every such tick delivered.
    setTimerEventListenerLambda { timeLeft ->
        timeForShow = timeLeft
        if (timeLeft <= 0L) {
            spamTimeFinishedEvent()
        }
    }

    val macAddress = AppConfigProvider.config.getMacAddress()
    var errorMessage: String? = block?.errorMessage

    if ((errorMessage.isNullOrEmpty() && block != null)) {
        errorMessage = if (errorMessageArg.isNullOrEmpty()) {
            getDefaultErrorMessage(context, result ?: block.internalError)
        } else {
            errorMessageArg
        }
    }

    var errorCode: String? = errorCodeArg ?: block?.errorCode
    if (errorCode.isNullOrEmpty().not()) {
        if (!errorMessage.isNullOrEmpty()) {
            errorMessage = "$errorMessage\n"
        }
        errorMessage = errorMessage + context.getString(R.string.serial_number_line) + serial + "\n" + context.getString(R.string.mobile_error_your_mac_tv) + macAddress
    }

    val blockErrorCode = block?.errorCode ?: errorCodeArg
    // formatToDigitalClock turns the current timeForShow into the argument of the try-again string
    // resource.
    val timerText = stringResource(R.string.stb_error_try_again_timer_, formatToDigitalClock(timeForShow))
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = getAppDimens().value52dp)
            .background(getMobileAppColors().staticColors.notificationColors.error, shape = RoundedCornerShape(getAppDimens().value8dp))
            .padding(PaddingValues(top = getAppDimens().value16dp, end = getAppDimens().value12dp, bottom = getAppDimens().value16dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(id = R.drawable.warning_filled),
            modifier = Modifier
                .padding(start = getAppDimens().value24dp, top = 0.dp, end = getAppDimens().value12dp, bottom = 0.dp)
                .size(getAppDimens().value20dp),
            contentDescription = null,
            tint = getMobileAppColors().staticColors.notificationColors.onError,
        )
        val errorHeader = if (blockErrorCode != null) {
            "" +
                "${stringResource(R.string.stb_error_header)} " +
                "$blockErrorCode. "
        } else {
            ""
        }
        // The timer line always sits on its own line after the header and message.
        TextBodyB1Size14(
            text = errorHeader + errorMessage + "\n" + timerText,
            color = getMobileAppColors().staticColors.notificationColors.onError,
            textAlign = TextAlign.Start,
            fontWeight = FontWeight.Normal,
        )
    }
}

/**
 * While enabled, borderColor drives the border, content and text colour; when disabled, all three
 * switch to onSecondary. disabledBackgroundColor equals containerColor, so the fill does not
 * change with enabled.
 */
@Composable
fun MobileLoginOutlinedButtonSubHeaderStyledComponent(
    onClick: () -> Unit,
    textRes: Int,
    borderColor: Color,
    containerColor: Color,
    modifier: Modifier = Modifier.padding(horizontal = dimens.value11dp).fillMaxWidth(),
    enabled: Boolean = true,
) {
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = containerColor,
        contentColor = if (enabled) {
            borderColor
        } else {
            appColors.material.onSecondary
        },
        disabledBackgroundColor = containerColor,
    )
    // Keying remember on onClick keeps one wrapper instance until the caller passes a different
    // onClick.
    val onClickAction = remember(onClick) { { onClick() } }
    Button(
        onClick = onClickAction,
        modifier = modifier,
        enabled = enabled,
        interactionSource = remember { MutableInteractionSource() },
        elevation = ButtonDefaults.elevation(defaultElevation = dimens.value5dp),
        shape = RoundedCornerShape(dimens.value10dp),
        border = BorderStroke(
            width = 1.dp,
            color = if (enabled) {
                borderColor
            } else {
                appColors.material.onSecondary
            },
        ),
        colors = colors,
        contentPadding = PaddingValues(horizontal = 0.dp, vertical = dimens.value12dp),
    ) {
        // The colour is passed explicitly because MobileLoginStyledText applies its own default
        // colour to Text instead of taking the button's content colour.
        MobileLoginStyledText(
            integer = textRes,
            color = if (enabled) borderColor else appColors.material.onSecondary,
        )
    }
}

/**
 * The default modifier uses text only as a layoutId; the visible label always comes from textRes.
 */
@Composable
fun MobileLoginSolidButtonStyledComponent(
    onClick: () -> Unit,
    textRes: Int,
    text: String = "",
    containerColor: Color = appColors.material.primary,
    disabledContainerColor: Color = appColors.material.onSecondary,
    contentColor: Color = appColors.textInButtonsInactive,
    enabled: Boolean = true,
    disabledContentColor: Color = appColors.textInButtonsInactive,
    modifier: Modifier = Modifier
        .padding(horizontal = dimens.value11dp)
        .fillMaxWidth()
        .height(dimens.value48dp)
        .layoutId(text),
) {
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = containerColor,
        contentColor = contentColor,
        disabledBackgroundColor = disabledContainerColor,
        disabledContentColor = disabledContentColor,
    )
    val onClickAction = remember(onClick) { { onClick() } }
    Button(
        onClick = onClickAction,
        modifier = modifier,
        enabled = enabled,
        elevation = ButtonDefaults.elevation(defaultElevation = dimens.value5dp),
        shape = RoundedCornerShape(dimens.value10dp),
        colors = colors,
        contentPadding = PaddingValues(horizontal = 0.dp, vertical = dimens.value12dp),
    ) {
        // Chosen by enabled to match the button colours, since MobileLoginStyledText would
        // otherwise use its own default colour.
        MobileLoginStyledText(
            integer = textRes,
            color = if (enabled) contentColor else disabledContentColor,
        )
    }
}

/**
 * Owns the countdown timer for a spam block. It computes the end instant and remaining time from
 * the block, shows MobileLoginErrorSpamTextComponent, and forwards each timer tick to the setter
 * that component registers.
 */
@Composable
fun MobileLoginSpamComponent(
    block: LoginStateErrorBlock?,
    spamTimeFinishedEvent: () -> Unit,
    secondString: String,
    minutesString: String,
    hoursString: String,
    defaultString: String,
) {
    val currentTimeInMillis: Long = System.currentTimeMillis()
    // spamBlockTime is read as seconds and spamBlockTimeStart as epoch milliseconds; missing
    // values fall back to a fixed duration and to now. Example: start T and 90 give an end of T +
    // 90,000 ms, and at now = T + 30,000 the time left is 60,000 ms.
    val spamBlockTime: Long = block?.spamBlockTime ?: 60000
    val spamBlockTimeStart: Long = block?.spamBlockTimeStart ?: System.currentTimeMillis()
    val blockSpamTimeSeconds: Long = spamBlockTime * 1000 + spamBlockTimeStart
    val spamBlockTimeLeft = blockSpamTimeSeconds - currentTimeInMillis

    // The timer ticks every 500 ms.
    val spamTimePeriodMillis = 500L
    // The timer object, the listener holder and the registration lambda are all remembered. They
    // survive recompositions, and registration always writes into the same holder.
    val spamTimerController = remember {
        mutableStateOf(AppCountDownTimer())
    }
    // Holds the setter the text component registered last. It starts as a no-op, so ticks that
    // arrive before registration are dropped.
    val tickListener = remember { mutableStateOf<(Long) -> Unit>({}) }
    val setTimerEventListenerLambda: ((Long) -> Unit) -> Unit = remember {
        { listener -> tickListener.value = listener }
    }
    // The text component gets the absolute end instant, while the timer below gets the remaining
    // duration.
    if (spamBlockTimeLeft > 0) {
        MobileLoginErrorSpamTextComponent(
            time = blockSpamTimeSeconds,
            minutesString = minutesString,
            hoursString = hoursString,
            defaultString = defaultString,
            secondString = secondString,
            setTimerEventListenerLambda = setTimerEventListenerLambda,
        )

        // setupTimer and startTimer are called on each composition that still has time left. Each
        // tick first updates the shown time, and an exact zero also reports the end.
        spamTimerController.value.setupTimer(spamBlockTimeLeft, spamTimePeriodMillis) { left ->
            tickListener.value(left)
            if (left == 0L) spamTimeFinishedEvent()
        }
        spamTimerController.value.startTimer()
        Spacer(Modifier.height(dimens.value10dp))
    } else {
        // With no time left, the timer is stopped and spamTimeFinishedEvent is called directly
        // from composition. It therefore runs again on any later recomposition in this state.
        spamTimerController.value.stopTimer()
        spamTimeFinishedEvent()
    }
}

/**
 * Shows text if it is non-null, else the string resource integer, else an empty string. textRes is
 * never shown; it only feeds the default modifier's layoutId. fontSize defaults to the style's
 * size, and both it and weight override the style in Text.
 */
@Composable
fun MobileLoginStyledText(
    text: String? = null,
    textRes: String = "",
    @StringRes integer: Int? = null,
    modifier: Modifier = Modifier
        .padding(horizontal = dimens.value5dp)
        .fillMaxWidth()
        .layoutId(textRes),
    textAlign: TextAlign = TextAlign.Center,
    color: Color = appColors.material.onSecondary,
    style: TextStyle = typography.body1,
    weight: FontWeight? = FontWeight.Normal,
    fontSize: TextUnit = style.fontSize,
) {
    Text(
        text = text
            ?: if (integer != null) {
                stringResource(id = integer)
            } else {
                ""
            },
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = weight,
        textAlign = textAlign,
        style = style,
    )
}

/**
 * The button is enabled only when the text is non-empty and validate accepts it; the default
 * validate just repeats the emptiness check. A click passes the current text and the composition's
 * Context to click.
 */
@Composable
fun MobileLoginTextInputWithSubmitComponent(
    click: (text: String, context: Context) -> Unit,
    labelRes: Int,
    textValue: TextFieldValue,
    onTextChanged: (TextFieldValue) -> Unit,
    validate: (String) -> Boolean = { it.isNotEmpty() },
    imeAction: ImeAction = ImeAction.Next,
    actions: KeyboardActions = KeyboardActions(),
    keyboardType: KeyboardType = KeyboardType.Number,
) {
    val context = LocalContext.current
    // The label is transparent while the field is unfocused, and the indicator uses the divider
    // colour in both focus states.
    val colors =
        TextFieldDefaults.textFieldColors(
            textColor = appColors.material.onPrimary,
            backgroundColor = Color.Transparent,
            cursorColor = appColors.material.onPrimary,
            focusedIndicatorColor = appColors.colorForDividers,
            unfocusedIndicatorColor = appColors.colorForDividers,
            unfocusedLabelColor = Color.Transparent,
        )
    TextFieldWithPaddingChanged(
        value = textValue,
        onValueChange = onTextChanged,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimens.value11dp),
        label = {
            Text(text = stringResource(id = labelRes))
        },
        trailingIcon = {
            if (textValue.text.isNotEmpty()) {
                // Clearing sends an empty TextFieldValue through onTextChanged, which also resets
                // the selection. The icon is shown only while there is text.
                IconButton(onClick = { onTextChanged(TextFieldValue("")) }) {
                    Icon(imageVector = Icons.Default.Clear, contentDescription = null)
                }
            }
        },
        keyboardOptions = KeyboardOptions(imeAction = imeAction, keyboardType = keyboardType),
        keyboardActions = actions,
        maxLines = 1,
        colors = colors,
    )
    Spacer(Modifier.size(dimens.value16dp))
    val enabled = textValue.text.isNotEmpty() && validate(textValue.text)
    Button(
        onClick = { click(textValue.text, context) },
        modifier = Modifier.padding(horizontal = dimens.value11dp).fillMaxWidth(),
        enabled = enabled,
        elevation = ButtonDefaults.elevation(defaultElevation = dimens.value5dp),
        shape = RoundedCornerShape(dimens.value10dp),
        colors =
            ButtonDefaults.buttonColors(
                backgroundColor = appColors.material.primary,
                contentColor = appColors.textInButtonsInactive,
                disabledBackgroundColor = appColors.material.onSecondary,
                disabledContentColor = appColors.textInButtonsInactive,
            ),
        contentPadding = PaddingValues(horizontal = 0.dp, vertical = dimens.value12dp),
    ) {
        Text(text = stringResource(id = android.R.string.ok))
    }
}

/**
 * Every top-level node emitted by tabItem counts as one tab. Changing selectedIndex animates the
 * indicator with spec, which defaults to 250 ms FastOutSlowIn.
 */
@Composable
fun TabRow(
    modifier: Modifier = Modifier.fillMaxWidth(),
    containerColor: Color = getMobileAppColors().dynamicColors.surfaceColors.color2,
    indicatorColor: Color = getMobileAppColors().dynamicColors.dynamicOverlayColors.color,
    shape: Shape = RoundedCornerShape(dimens.value8dp),
    indicatorShape: Shape = RoundedCornerShape(dimens.value8dp),
    spec: AnimationSpec<Dp> = tween(
        durationMillis = 250,
        easing = FastOutSlowInEasing,
    ),
    selectedIndex: Int = 0,
    tabItem: @Composable () -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SubcomposeLayout(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimens.value48dp)
                .background(containerColor, shape)
                .selectableGroup(),
        ) { constraints ->
            // Tabs share the row width equally; the indicator slides under the selected tab
            val tabMeasurables = subcompose("tabs", tabItem)
            val tabCount = tabMeasurables.size
            // Integer division: 1,000 px and 3 tabs give 333 px each and leave 1 px at the end
            // uncovered. With no tabs the width is 0, which avoids dividing by zero.
            val tabWidth = if (tabCount > 0) constraints.maxWidth / tabCount else 0
            // The height(value48dp) modifier fixes maxHeight, so every tab and the layout get
            // exactly that height.
            val layoutHeight = constraints.maxHeight
            val tabPlaceables = tabMeasurables.map {
                it.measure(Constraints.fixed(tabWidth, layoutHeight))
            }
            // The indicator is subcomposed after tabWidth is known. Its target offset is tabWidth
            // times selectedIndex, for example 333 px × 2 = 666 px, converted to dp for the
            // animation.
            val indicatorPlaceables = subcompose("indicator") {
                val indicatorOffset by animateDpAsState(
                    targetValue = (tabWidth * selectedIndex).toDp(),
                    animationSpec = spec,
                    label = "",
                )
                Box(
                    modifier = Modifier
                        .offset(x = indicatorOffset)
                        .width(tabWidth.toDp())
                        .fillMaxHeight()
                        .background(indicatorColor, indicatorShape),
                )
            }.map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
            // The indicator is placed before the tabs so it is drawn beneath them; tab i starts at
            // i × tabWidth.
            layout(constraints.maxWidth, layoutHeight) {
                indicatorPlaceables.forEach { it.placeRelative(0, 0) }
                tabPlaceables.forEachIndexed { index, placeable ->
                    placeable.placeRelative(index * tabWidth, 0)
                }
            }
        }
    }
}

/**
 * Selected and unselected titles use two onDynamicColors entries, crossfaded over 250 ms when the
 * selection changes. The Box fills the slot width that TabRow gives it and passes no indication to
 * clickable, so taps draw no ripple. onClickAction is rebuilt only when index or onClick changes.
 */
@Composable
fun TabTitle(title: String, index: Int, selectedIndex: Int, onClick: (Int) -> Unit) {
    val color = if (index == selectedIndex) {
        getMobileAppColors().dynamicColors.onDynamicColors.color
    } else {
        getMobileAppColors().dynamicColors.onDynamicColors.color4
    }

    val colorState = animateColorAsState(
        targetValue = color,
        animationSpec = TweenSpec(
            durationMillis = 250,
            delay = 0,
            easing = FastOutSlowInEasing,
        ),
        label = "",
    )
    val interactionSource = remember { MutableInteractionSource() }
    val onClickAction = remember(index, onClick) { { onClick(index) } }
    Box(
        modifier = Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClickAction,
            )
            .fillMaxWidth()
            .height(getAppDimens().value48dp),
        contentAlignment = Alignment.Center,
    ) {
        TextLabel1S14(text = title, color = colorState.value)
    }
}
