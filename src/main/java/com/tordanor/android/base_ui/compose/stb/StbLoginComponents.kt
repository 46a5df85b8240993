/*
 * Compose screens for set-top-box login: an error screen with a countdown, and one selectable
 * language row. The error screen builds a headline and a title from the optional subtitle and the
 * error block, then shows the error code. Below that it shows either a focusable try-again action
 * or the remaining wait time. The caller drives the countdown by calling the lambda handed to
 * setTimerEventListenerLambda. The language row is a TV Card with no border and no scaling, so
 * focus shows only through text colours taken from its interaction source.
 */
package com.tordanor.android.base_ui.compose.stb

import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.stbDpadFocusable
import com.tordanor.android.base_ui.compose.common.getAppDimens
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.tv.material3.Border
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Card
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tordanor.android.base_ui.common.getDefaultErrorMessage
import com.tvalb.android.R

@Composable
fun StbLoginErrorComponentWithTimer(
    withButton: Boolean,
    block: LoginStateErrorBlock?,
    onTryAgainClick: () -> Unit,
    initialTimeInMillis: Long,
    setTimerEventListenerLambda: ((() -> Unit) -> Unit),
    subtitle: String? = null,
    spamTimeFinishedEvent: () -> Unit,
) {
    // Remembered without a key, so a new initialTimeInMillis on a later recomposition does not
    // restart the countdown.
    var timeInMillis by remember { mutableLongStateOf(initialTimeInMillis) }

    val tryAgainButtonFocusRequester: FocusRequester = remember { FocusRequester() }

    val context = LocalContext.current
    // Registers the countdown tick with the caller's timer.
    setTimerEventListenerLambda {
        // Each tick removes one second, so 3000 ms reaches 0 on the third tick. From then on every
        // further tick calls spamTimeFinishedEvent again, because nothing stops the countdown at
        // zero.
        timeInMillis = timeInMillis - 1000
        if (timeInMillis <= 0) {
            spamTimeFinishedEvent()
        }
    }
    // Precedence: a non-empty subtitle wins. Next, a null block or a null internalError shows the
    // serial-number text. The three spam results share one message, and BAD_CREDS has its own.
    val title: String = when {
        !subtitle.isNullOrEmpty() -> subtitle
        block?.internalError == null -> stringResource(R.string.stb_error_your_serial_number_tv, block?.serialNumber.toString())
        block.internalError == InternalErrorResult.SPAM_BLOCK -> stringResource(R.string.stbv3_spam_error_message)
        block.internalError == InternalErrorResult.BAD_CREDS -> stringResource(R.string.stbv3_bad_creds_error_message)
        block.internalError == InternalErrorResult.SPAM_TIMEOUT -> stringResource(R.string.stbv3_spam_error_message)
        block.internalError == InternalErrorResult.SPAM_LIMIT -> stringResource(R.string.stbv3_spam_error_message)
        else -> stringResource(R.string.stb_error_your_serial_number_tv, block.serialNumber.toString())
    }
    // SPAM_BLOCK always shows the "sorry" text, even when the block carries its own message.
    // Otherwise a non-blank block message is used, then the default text for the internal error,
    // and finally an empty string.
    val errorMessage: String = when {
        block?.internalError == InternalErrorResult.SPAM_BLOCK -> stringResource(R.string.sorry)

        !block?.errorMessage.isNullOrBlank() -> block?.errorMessage ?: ""
        !block?.errorMessage.isNullOrEmpty() -> block?.errorMessage ?: ""

        block?.internalError != null -> getDefaultErrorMessage(context, block.internalError)
        else -> ""
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(getStbAppColors().material.background),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        StbTextTitle0_1Bold(
            text = errorMessage,
            color = getStbAppColors().material.onBackground,
        )

        Spacer(modifier = Modifier.size(getAppDimens().value24dp))

        StbTextTitle3Bold(
            text = title,
            color = getStbAppColors().material.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.size(getAppDimens().value28dp))
        StbTextTitle3Bold(
            text = block?.errorCode ?: "",
            color = getStbAppColors().material.error,
        )

        Spacer(modifier = Modifier.size(getAppDimens().value45dp))

        // The Box stays focusable in both modes, but the click only calls onTryAgainClick while
        // withButton is true. During the countdown a D-pad select therefore does nothing.
        Box(
            modifier = Modifier
                .wrapContentSize()
                .focusRequester(tryAgainButtonFocusRequester)
                .stbDpadFocusable({ if (withButton) onTryAgainClick() }, focusRequester = tryAgainButtonFocusRequester),
            contentAlignment = Alignment.TopStart,
        ) {
            // Keyed on withButton, so focus moves to the action each time the caller switches from
            // the countdown to the button.
            LaunchedEffect(withButton) {
                if (withButton)
                    tryAgainButtonFocusRequester.requestFocus()
            }

            if (withButton) {
                StbTextTitle2Bold(
                    text = stringResource(R.string.stb_error_try_again_btn),
                    color = getStbAppColors().material.onBackground,
                )
            } else {
                // Shows the remaining milliseconds formatted by formatToDigitalClock, and updates
                // on each tick because timeInMillis is snapshot state.
                StbTextTitle2Bold(
                    text = stringResource(R.string.stb_error_try_again_timer_, formatToDigitalClock(timeInMillis)),
                    color = getStbAppColors().material.onSurfaceVariant,
                )
            }
        }
    }
}

@Composable
fun StbLoginLanguageItem(
    onClick: () -> Unit,
    title: String,
    isSelected: Boolean,
    focusRequester: FocusRequester? = null,
    isTvType: Boolean,
) {
    // The same source is passed to the Card, so isFocused follows the Card's own focus.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    // Focus beats selection: a focused row that is also selected uses the focused colour.
    val titleColor = when {
        isFocused -> getStbAppColors().material.onSurface
        isSelected -> getStbAppColors().material.onSurfaceVariant
        else -> getStbAppColors().onSurfaceVariant1
    }

    val labelColor = when {
        isFocused -> getStbAppColors().material.primary
        else -> getStbAppColors().material.onSurfaceVariant
    }

    // Remembered once, so a different focusRequester passed on a later recomposition is ignored.
    val currentFocus: FocusRequester = remember { focusRequester ?: FocusRequester() }

    val wrapModifier = Modifier
        .wrapContentSize()
        .focusRequester(currentFocus)

    // Rebuilt only when isTvType changes. The Boolean from handleLoginLanguageItemKeyEvent tells
    // onKeyEvent whether the key is consumed before the Card sees it.
    val keyEventIsTv = remember(isTvType) {
        { keyEvent: KeyEvent ->
            handleLoginLanguageItemKeyEvent(isTvType, keyEvent)
        }
    }
    val adbFragment = wrapModifier.onKeyEvent(keyEventIsTv)

    // Scale 1.0, Border.None and transparent containers cancel the Card's default focus effects,
    // leaving the colours above as the only focus cue.
    Card(
        modifier = adbFragment,
        onClick = { onClick() },
        scale = CardDefaults.scale(
            scale = 1.0f,
            focusedScale = 1.0f,
        ),
        border = CardDefaults.border(
            border = Border.None,
            focusedBorder = Border.None,
            pressedBorder = Border.None,
        ),
        colors = CardDefaults.colors(
            containerColor = Color.Transparent,
            focusedContainerColor = Color.Transparent,
        ),
        interactionSource = interactionSource,
    ) {
        StbLoginLanguageItemContent(isSelected, title, titleColor, labelColor)
    }
}
