package com.tordanor.media_ui.compose.stb

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle3Bold
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tvalb.android.R

/** Length of a parental PIN. */
private const val PIN_LENGTH = 4

/** What the keyboard's delete key hands to the PIN updater. */
const val STB_PIN_DELETE_KEY = "DEL"

/**
 * The PIN updater of the STB locked screens (R8's
 * `StbLockedComponentKt$StbPlayerLockedScreen$1$updatePinValue$1$1`): takes the key pressed on the
 * PIN keyboard. After a wrong PIN the next key starts a new PIN; a digit is added while the PIN is
 * shorter than four, delete takes the last one off.
 */
class StbPinValueUpdater(
    private val isErrorInput: MutableState<Boolean>,
    private val pinValue: State<String>,
    private val pinInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(key: String) {
        if (isErrorInput.value) {
            isErrorInput.value = false
            pinInput.value = if (key == STB_PIN_DELETE_KEY) "" else key
        } else if (key == STB_PIN_DELETE_KEY) {
            pinInput.value = pinValue.value.dropLast(1)
        } else if (pinValue.value.length < PIN_LENGTH) {
            pinInput.value = pinValue.value + key
        }
    }
}

/**
 * The locked STB player: the item's name, the prompt, the PIN cells and the keyboard. A full PIN is
 * checked against the account's; the right one opens [itemId] through [onSuccessLockedAction], a
 * wrong one is shown as an error until the next key.
 */
@Composable
fun StbPlayerLockedScreen(
    itemId: Int,
    name: String?,
    onSuccessLockedAction: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(getStbAppColors().material.background),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val pinInput = remember { mutableStateOf("") }
        val pinValue = remember { derivedStateOf { pinInput.value } }
        val isErrorInput = remember { mutableStateOf(false) }
        LaunchedEffect(pinValue.value, itemId, onSuccessLockedAction) {
            val pin = pinValue.value
            if (pin.length == PIN_LENGTH) {
                if (PinCodeLockedUtils.isLockedFeatureEnableWithThisPid(pin, itemId)) {
                    onSuccessLockedAction(itemId)
                } else {
                    isErrorInput.value = true
                }
            }
        }
        val updatePinValue = remember { StbPinValueUpdater(isErrorInput, pinValue, pinInput) }
        StbTextTitle2Bold(
            text = name ?: "",
            modifier = Modifier.padding(horizontal = getAppDimens().value450dp),
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
        StbTextTitle3Bold(
            text = stringResource(R.string.mobile_player_lock_view_enter_pin_code_to_watch_this_content),
            modifier = Modifier
                .padding(top = getAppDimens().value24dp, bottom = getAppDimens().value56dp)
                .fillMaxWidth(),
            color = getStbAppColors().material.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
        StbLockedPinValueComponent(pinValue.value, isErrorInput.value)
        StbPinValueKeyboard(updatePinValue)
    }
}

/**
 * The four PIN cells: a dot for each digit typed, the cells outlined in the error colour after a
 * wrong PIN.
 */
@Composable
fun StbLockedPinValueComponent(pinValue: String?, isErrorInput: Boolean?) {
    val colors = getStbAppColors().material
    val dimens = getAppDimens()
    Row(horizontalArrangement = Arrangement.spacedBy(dimens.value16dp)) {
        for (index in 0 until PIN_LENGTH) {
            val isFilled = index < (pinValue?.length ?: 0)
            Box(
                modifier = Modifier
                    .size(dimens.value56dp)
                    .border(
                        dimens.value2dp,
                        if (isErrorInput == true) colors.error else colors.outline,
                        RoundedCornerShape(dimens.value8dp),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                if (isFilled) {
                    StbTextTitle2Bold(text = "\u2022", color = if (isErrorInput == true) colors.error else colors.onBackground)
                }
            }
        }
    }
}

/**
 * The on-screen PIN keyboard: digits 1 to 0 and delete in one row; the first key takes the focus.
 * Each key hands its symbol (or [STB_PIN_DELETE_KEY]) to [updatePinValue].
 */
@Composable
fun StbPinValueKeyboard(updatePinValue: (String) -> Unit) {
    val dimens = getAppDimens()
    val firstKey = remember { FocusRequester() }
    val keys = remember { (1..9).map { it.toString() } + "0" + STB_PIN_DELETE_KEY }
    Row(
        modifier = Modifier.padding(top = dimens.value40dp),
        horizontalArrangement = Arrangement.spacedBy(dimens.value8dp),
    ) {
        keys.forEachIndexed { index, key ->
            StbPinKey(
                text = if (key == STB_PIN_DELETE_KEY) "\u232B" else key,
                modifier = if (index == 0) Modifier.focusRequester(firstKey) else Modifier,
                onClick = { updatePinValue(key) },
            )
        }
    }
    LaunchedEffect(Unit) {
        runCatching { firstKey.requestFocus() }
    }
}

@Composable
private fun StbPinKey(text: String, modifier: Modifier, onClick: () -> Unit) {
    val colors = getStbAppColors().material
    val dimens = getAppDimens()
    var isFocused by remember { mutableStateOf(false) }
    Box(
        modifier = modifier
            .size(dimens.value56dp)
            .onFocusChanged { isFocused = it.isFocused }
            .background(if (isFocused) colors.primary else colors.surfaceVariant, RoundedCornerShape(dimens.value8dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        StbTextTitle3Bold(text = text, color = if (isFocused) colors.onPrimary else colors.onSurfaceVariant)
    }
}
