/*
 * Wraps the settings back action as a function object that forwards each call.
 */
package com.tordanor.android.base_ui.compose.stb

internal class StbToaScreenSettingsBack(
    private val settingsBackAction: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        settingsBackAction.invoke()
    }
}
