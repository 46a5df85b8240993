/*
 * A key predicate that returns true only for the up and down direction keys, and false for every
 * other key.
 */
package com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key

private object StbMainScreenComponentPreviewKeyFilter : Function1<KeyEvent, Boolean> {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        return keyEvent.key == Key.DirectionUp ||
                keyEvent.key == Key.DirectionDown
    }
}
