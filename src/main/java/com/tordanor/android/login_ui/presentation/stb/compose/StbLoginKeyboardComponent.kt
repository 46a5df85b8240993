/*
 * Draws the STB sign-in keyboard at the bottom end of the screen, driven by the
 * StbKeyboardController from the composition local. Every edit, from a key, from delete or from a
 * character sent by the remote, builds the whole new text from controller.currentText() and passes
 * it to input. OK calls confirm and Back calls back. Nothing is drawn when no controller is
 * provided or when it reports the keyboard hidden.
 */
package com.tordanor.android.login_ui.presentation.stb.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.LocalStbKeyboardController
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle3Bold
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.keyboard.StbKeyboardKey
import com.tordanor.android.base_ui.compose.stb.keyboard.StbKeyboardKeyRows
import com.tordanor.android.base_ui.compose.stb.keyboard.remoteInputHandler
import com.tvalb.android.R

/**
 * Four ten-character strings for StbKeyboardKeyRows: digits first, then letters, with '@', '.',
 * '_' and '-' among them.
 */
private val keyRows = listOf("1234567890", "qwertyuiop", "asdfghjkl@", "zxcvbnm._-")

/**
 * The STB sign-in screens' on-screen keyboard, shown while [LocalStbKeyboardController] says so:
 * its title, the field's text (or its hint), the keys, delete and OK. A key adds its character to
 * the field the controller types into, a character typed on the remote too; OK confirms the text,
 * Back leaves the keyboard.
 */
@Composable
fun StbLoginKeyboardComponent() {
    // Both returns come before remember, so a new FocusRequester is made each time the keyboard
    // reappears, and the closing LaunchedEffect runs again each time it is shown.
    val controller = LocalStbKeyboardController.current ?: return
    if (!controller.isKeyboardVisible) return
    val dimens = getAppDimens()
    val colors = getStbAppColors().material
    val firstKey = remember { FocusRequester() }
    // This value is only used for drawing. The click lambdas call currentText() again when
    // pressed, so each press extends the latest text. Example: with text "ab", 'c' from the remote
    // gives input("abc"), and a null key is ignored.
    val text = controller.currentText()
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomEnd) {
        Column(
            modifier = Modifier
                .background(colors.surface, RoundedCornerShape(dimens.value8dp))
                .padding(dimens.value24dp)
                .remoteInputHandler(onBack = { controller.back() }, onClick = { key -> key?.let { controller.input(controller.currentText() + it) } }),
            verticalArrangement = Arrangement.spacedBy(dimens.value8dp),
        ) {
            // A zero title id means no title line.
            if (controller.titleResId.intValue != 0) {
                StbTextTitle3Bold(text = stringResource(controller.titleResId.intValue), color = colors.onSurfaceVariant)
            }
            // The hint shows only while the text is empty and a hint id is set. The fixed height
            // keeps the line the same size whether it shows text, the hint or nothing.
            val shown = if (text.isEmpty() && controller.hintResId.intValue != 0) stringResource(controller.hintResId.intValue) else text
            StbTextTitle2Bold(text = shown, color = colors.onSurface, modifier = Modifier.height(dimens.value44dp))
            StbKeyboardKeyRows(keyRows, firstKey) { controller.input(controller.currentText() + it) }
            Row(horizontalArrangement = Arrangement.spacedBy(dimens.value8dp)) {
                StbKeyboardKey(text = "\u232B", width = dimens.value120dp) { controller.input(controller.currentText().dropLast(1)) }
                StbKeyboardKey(text = stringResource(R.string.ok), width = dimens.value120dp) { controller.confirm() }
            }
        }
    }
    // runCatching drops the exception requestFocus throws when the requester is not yet attached
    // to a key.
    LaunchedEffect(Unit) {
        runCatching { firstKey.requestFocus() }
    }
}

