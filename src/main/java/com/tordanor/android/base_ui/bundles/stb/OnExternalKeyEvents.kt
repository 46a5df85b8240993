/*
 * Key handler that turns the remote's Back key into BundleAction.BackAction and returns false for
 * every other key, so those keys are not consumed.
 */
package com.tordanor.android.base_ui.bundles.stb

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.tordanor.android.base_core.domain.bundles.BundleAction

internal class OnExternalKeyEvents(
    private val onAction: (BundleAction) -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return when (event.key) {
            Key.Back -> {
                when (event.type) {
                    KeyEventType.KeyDown -> {
                        onAction(BundleAction.BackAction)
                    }
                }
                // Both the press and the release of Back return true, but only the press sends the
                // action, so one press fires it once.
                true
            }

            else -> {
                false
            }
        }
    }
}
