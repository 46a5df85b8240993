package com.tordanor.android.base_ui.compose.stb

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.media_ui.compose.stb.StbLockedPinValueComponent
import com.tordanor.media_ui.compose.stb.StbPinValueKeyboard
import com.tordanor.media_ui.compose.stb.StbPinValueUpdater

/** Length of a parental PIN. */
private const val PIN_LENGTH = 4

/**
 * The STB PIN lock screen: [header], the prompt, the PIN cells and the keyboard. A full PIN is
 * checked against the account's; the right one opens [itemId] through [onSuccessLockedAction], a
 * wrong one is shown as an error until the next key. Back calls [onCancel].
 */
@Composable
fun StbBaseLockedScreen(
    itemId: Int,
    header: String,
    onCancel: () -> Unit,
    onSuccessLockedAction: (Int) -> Unit,
) {
    BackHandler(onBack = onCancel)
    StbBaseLockedScreenContent(itemId, onSuccessLockedAction, header).invoke(currentComposer, 0)
}

/**
 * Composable body of the locked screen. itemId and onSuccessLockedAction are keys of the pin
 * effect, so a new value for either rebuilds it.
 */
class StbBaseLockedScreenContent(
    val itemId: Int,
    val onSuccessLockedAction: ((Int) -> Unit),
    val header: String,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        val body: @Composable () -> Unit = {
            // Centered column holding the header, the prompt, the pin indicator and the keyboard
            Column(
                modifier = Modifier.fillMaxSize().background(getStbAppColors().material.background, RectangleShape),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The pin input starts as an empty string. It is remembered once, so it survives
                // recompositions.
                val pinInputState = remember { mutableStateOf("") }
                // The pin value is derived from the input state, so its readers recompute only
                // when the input actually changes.
                val pinValueState = remember { derivedStateOf { pinInputState.value } }
                val pinErrorState = remember { mutableStateOf(false) }

                // Keyed on the pin value. Each new value cancels the running effect and starts it
                // again; a full PIN is checked against the account's.
                val pinValue = pinValueState.value
                LaunchedEffect(pinValue, itemId, onSuccessLockedAction) {
                    if (pinValue.length == PIN_LENGTH) {
                        if (PinCodeLockedUtils.isLockedFeatureEnableWithThisPid(pinValue, itemId)) {
                            onSuccessLockedAction(itemId)
                        } else {
                            pinErrorState.value = true
                        }
                    }
                }

                // The update lambda is created once and never rebuilt, because it captures only
                // remembered states.
                val updatePinValue = remember { StbPinValueUpdater(pinErrorState, pinValueState, pinInputState) }

                StbTextTitle0_1Bold(
                    text = header,
                    modifier = Modifier.padding(horizontal = getAppDimens().value450dp),
                    textAlign = TextAlign.Center,
                )
                val promptText = stringResource(com.tvalb.android.R.string.mobile_player_lock_view_enter_pin_code_to_watch_this_content)
                val promptModifier = Modifier
                    .padding(top = getAppDimens().value24dp, bottom = getAppDimens().value56dp)
                    .fillMaxWidth()
                StbTextTitle2Bold(
                    text = promptText,
                    modifier = promptModifier,
                    color = getStbAppColors().material.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                )
                // The states are read here so that the indicator recomposes on every pin or error
                // change.
                StbLockedPinValueComponent(pinValueState.value, pinErrorState.value)
                StbPinValueKeyboard(updatePinValue)
            }
        }
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed)
    }
}
