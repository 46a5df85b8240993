package com.tordanor.media_ui.compose.mobile.errors

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.keyboardAsState
import com.tordanor.android.base_ui.compose.common.noRippleClickable
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B18Bold
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.media_ui.compose.MediaItemModel
import com.tordanor.media_ui.compose.entity.ErrorState
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tvalb.android.R

private const val PIN_LENGTH = 4

/**
 * The phone player's PIN lock over the full-size player: while the item the player holds is
 * locked, its name and the PIN cells; the right PIN opens it through [onSuccessLockedAction]
 * ([isMinimizeType]: the small player's lock).
 */
@Composable
fun MobilePlayerLockedScreen(
    onSuccessLockedAction: (itemId: Int) -> Unit,
    playerStateHandler: MobilePlayerStateHandler,
    playerMediaItemModel: () -> MediaItemModel,
    isMinimizeType: Boolean = false,
) {
    val errorState = remember { mutableStateOf<ErrorState>(ErrorState.NoError) }
    val updater = remember(playerStateHandler) { LockedErrorStateUpdater(playerStateHandler, errorState) }
    val item = playerStateHandler.currentPlayerItem.value
    LaunchedEffect(item) { updater.updateErrorState() }
    val state = errorState.value
    if (state is ErrorState.Locked) {
        val content = remember(playerStateHandler, isMinimizeType) {
            LockedScreenErrorContent(playerStateHandler, onSuccessLockedAction, playerMediaItemModel, isMinimizeType)
        }
        content(state)
    }
}

/** The PIN lock of the small (minimized) player: it covers the whole player. */
@Composable
fun MobilePlayerLockedMinimizeTypeScreen(
    onSuccessLockedAction: (itemId: Int) -> Unit,
    playerStateHandler: MobilePlayerStateHandler,
    playerMediaItemModel: () -> MediaItemModel,
) {
    MobilePlayerLockedScreen(onSuccessLockedAction, playerStateHandler, playerMediaItemModel, true)
}

/** The full-size player's locked content: previous/next, the name and the PIN cells between them ([isMinimizeType]: the small player's). */
@Composable
fun MobilePlayerLockedComponentContent(
    hideBars: () -> Unit,
    playerStateHandler: MobilePlayerStateHandler,
    name: String?,
    itemId: Int,
    onSuccessLockedAction: (Int) -> Unit,
    playerMediaItemModel: () -> MediaItemModel,
    isMinimizeType: Boolean = false,
) {
    val requester = remember { FocusRequester() }
    val content = remember(itemId) {
        LockedComponentContentBoxLambda(playerMediaItemModel, requester, hideBars, name ?: "", itemId, onSuccessLockedAction, playerStateHandler, isMinimizeType)
    }
    val boxModifier = if (isMinimizeType) Modifier.fillMaxSize().padding(getAppDimens().value8dp) else Modifier.fillMaxWidth().padding(getAppDimens().value16dp)
    BoxWithConstraints(modifier = boxModifier) {
        content(this)
    }
}

/** The small player's locked content: as the full-size one, in the small player's area. */
@Composable
fun MobilePlayerLockedMinimizeTypeComponentContent(
    hideBars: () -> Unit,
    playerStateHandler: MobilePlayerStateHandler,
    name: String?,
    itemId: Int,
    onSuccessLockedAction: (Int) -> Unit,
    playerMediaItemModel: () -> MediaItemModel,
) {
    MobilePlayerLockedComponentContent(hideBars, playerStateHandler, name, itemId, onSuccessLockedAction, playerMediaItemModel, true)
}

/**
 * The middle of the locked content: the item's name (when [isNameVisible]), the prompt and the
 * four PIN cells (a dot for each digit typed, outlined in the error colour after a wrong PIN).
 * A tap on it opens the keyboard of the PIN field ([fieldFocusRequester]).
 */
@Composable
fun MobilePlayerLockedComponentCentralContent(
    modifier: Modifier,
    fieldFocusRequester: FocusRequester,
    name: String,
    pinValue: String,
    isErrorInput: Boolean,
    isNameVisible: Boolean = true,
) {
    val dimens = getAppDimens()
    val colors = getMobileAppColors()
    Column(
        modifier = modifier.noRippleClickable { runCatching { fieldFocusRequester.requestFocus() } },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(dimens.value8dp),
    ) {
        if (isNameVisible) {
            TextTitle1B18Bold(text = name, maxLines = 1, textAlign = TextAlign.Center)
        }
        TextBodyB1Size14(
            text = stringResource(R.string.mobile_player_lock_view_enter_pin_code_to_watch_this_content),
            textAlign = TextAlign.Center,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(dimens.value8dp)) {
            for (index in 0 until PIN_LENGTH) {
                val lineColor = if (isErrorInput) colors.staticColors.notificationColors.error else colors.dynamicColors.onDynamicColors.color
                Box(
                    modifier = Modifier
                        .size(dimens.value40dp)
                        .border(dimens.value2dp, lineColor, RoundedCornerShape(dimens.value8dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    if (index < pinValue.length) TextTitle1B18Bold(text = "\u2022")
                }
            }
        }
    }
}

/**
 * The PIN's hidden text field: it takes the digits the soft keyboard types and hands each new
 * value to [pinValueUpdater]; when the keyboard closes it gives up the focus and the system bars
 * hide again.
 */
@Composable
fun MobilePlayerFakeTextField(
    pinValueProvider: () -> String,
    pinValueUpdater: (String) -> Unit,
    requester: FocusRequester,
    hideBars: () -> Unit,
) {
    val isFocused = remember { mutableStateOf(false) }
    val keyboardState = keyboardAsState()
    val focusManager = LocalFocusManager.current
    val clearer = remember { FakeTextFieldFocusClearer(focusManager, hideBars, keyboardState, isFocused) }
    LaunchedEffect(keyboardState.value) { clearer.clearFocusIfClosed() }
    BasicTextField(
        value = pinValueProvider(),
        onValueChange = pinValueUpdater,
        modifier = Modifier
            .size(getAppDimens().value1dp)
            .alpha(0f)
            .testTag("mobile_pin_field")
            .focusRequester(requester)
            .onFocusChanged { isFocused.value = it.isFocused },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        singleLine = true,
    )
}
