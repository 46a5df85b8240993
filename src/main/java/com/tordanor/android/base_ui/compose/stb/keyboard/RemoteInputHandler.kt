package com.tordanor.android.base_ui.compose.stb.keyboard

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint

/**
 * Input typed on a remote or keyboard while this node (or a child) holds focus: Back runs [onBack];
 * a key that types a character hands it to [onClick]. Other keys pass on.
 */
fun Modifier.remoteInputHandler(onBack: () -> Unit = {}, onClick: (String?) -> Unit = {}): Modifier =
    onKeyEvent { event ->
        if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
        when {
            event.key == Key.Back -> {
                onBack()
                true
            }
            event.utf16CodePoint > 0 && !Character.isISOControl(event.utf16CodePoint) -> {
                onClick(String(Character.toChars(event.utf16CodePoint)))
                true
            }
            else -> false
        }
    }
