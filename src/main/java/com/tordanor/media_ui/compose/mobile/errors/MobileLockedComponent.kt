/*
 * Provides the PIN prompt used outside the player. The content composable holds the typed PIN and
 * an error flag in state, and PinValueUpdater changes that state. It draws the header, the PIN
 * cells, a hidden field that takes the keyboard input, and a cancel link. MobileLockedPopup wraps
 * the content in a dialog whose dismissal cancels.
 */
package com.tordanor.media_ui.compose.mobile.errors

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B14Regular
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tvalb.android.R

/**
 * The phone PIN lock outside the player (the STB's StbBaseLockedScreen): [header], the prompt and
 * the PIN cells over the PIN field; a full right PIN opens [itemId] through [onSuccessLockedAction],
 * a wrong one shows the error until the next digit; Cancel calls [onCancel].
 */
@Composable
fun MobileLockedComponentContent(
    itemId: Int,
    header: String,
    onCancel: () -> Unit,
    onSuccessLockedAction: (Int) -> Unit,
) {
    // Starts as an empty string. It has no key, so it survives recomposition but is not reset when
    // itemId changes.
    val pinValue = remember { mutableStateOf("") }
    // Cells and the field read the PIN through this derived state; the updater writes pinValue
    // itself.
    val pinValueDerived = remember { derivedStateOf { pinValue.value } }
    // The PIN cells draw their outlines in the error colour while this flag is true.
    val isErrorInput = remember { mutableStateOf(false) }
    // One requester is shared, so a tap on the central content focuses the hidden field and opens
    // the keyboard.
    val requester = remember { FocusRequester() }
    // The updater is rebuilt only when itemId or the success callback changes, and it always works
    // on the same state holders.
    val pinValueUpdater = remember(itemId, onSuccessLockedAction) {
        PinValueUpdater(itemId, onSuccessLockedAction, isErrorInput, pinValue, pinValueDerived, true)
    }
    Column(
        modifier = Modifier.padding(getAppDimens().value16dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(getAppDimens().value16dp),
    ) {
        // The header is passed as the name, and the name is shown because isNameVisible keeps its
        // default.
        MobilePlayerLockedComponentCentralContent(Modifier, requester, header, pinValueDerived.value, isErrorInput.value)
        // Passes a no-op hideBars, so a closing keyboard only affects the focus.
        MobilePlayerFakeTextField({ pinValueDerived.value }, pinValueUpdater, requester) {}
        TextLabel1B14Regular(
            text = stringResource(R.string.cancel_btn),
            modifier = Modifier.padding(getAppDimens().value8dp).clickable(onClick = onCancel),
        )
    }
}

/** [MobileLockedComponentContent] in a dialog; dismissing it is [onCancel]. */
@Composable
fun MobileLockedPopup(
    itemId: Int,
    header: String,
    onCancel: () -> Unit,
    onSuccessLockedAction: (Int) -> Unit,
) {
    // Any dismissal of the dialog, such as the back key or a tap outside it, is treated as cancel.
    Dialog(onDismissRequest = onCancel) {
        // The dialog gets the theme's surface colour with 16 dp rounded corners.
        Column(
            modifier = Modifier.background(
                getMobileAppColors().dynamicColors.surfaceColors.color2,
                RoundedCornerShape(getAppDimens().value16dp),
            ),
        ) {
            MobileLockedComponentContent(itemId, header, onCancel, onSuccessLockedAction)
        }
    }
}
