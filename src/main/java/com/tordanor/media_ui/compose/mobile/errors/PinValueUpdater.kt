/*
 * Handles each change of the pin text field: it stores text up to four symbols long and checks a
 * complete four-symbol pin for the item. On a match it calls the success callback with the item
 * id; otherwise it raises the error flag.
 */
package com.tordanor.media_ui.compose.mobile.errors

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.tordanor.android.base_core.PinCodeLockedUtils

internal class PinValueUpdater(
    private val itemId : Int,
    private val onSuccessLockedAction: (Int) -> Unit,
    private val isErrorInput: MutableState<Boolean>,
    private val pinValue: MutableState<String>,
    private val pinValueDerived: State<String>,
    // When set, the first input after a wrong pin starts a new pin from its last symbol
    private val restartsInputAfterError: Boolean,
) : (String) -> Unit {
    override fun invoke(newValue: String) {
        // After a wrong pin, the next input keeps only its last symbol: "12345" becomes "5", an
        // empty value becomes an empty pin, and the error flag is cleared.
        if (restartsInputAfterError && isErrorInput.value) {
            val pidSymbol = if (newValue.isEmpty()) null else newValue[newValue.lastIndex]
            val pidString = pidSymbol?.toString() ?: ""
            pinValue.value = pidString
            isErrorInput.value = false
        } else {
            when {
                newValue.length == 4 -> {
                    pinValue.value = newValue
                    // Reads the derived state just after the write above, so it checks the four
                    // symbols stored in this call.
                    val isPinCodePassed = PinCodeLockedUtils.isLockedFeatureEnableWithThisPid(pinValueDerived.value, itemId)
                    if (isPinCodePassed) {
                        onSuccessLockedAction.invoke(itemId)
                    } else {
                        isErrorInput.value = true
                    }
                }

                // Shorter input is stored and clears the error; input longer than four symbols
                // outside the restart case matches no branch and is dropped.
                newValue.length < 4 -> {
                    pinValue.value = newValue
                    isErrorInput.value = false
                }
            }
        }
    }
}
