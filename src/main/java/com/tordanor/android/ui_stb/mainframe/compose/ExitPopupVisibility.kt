/*
 * Each instance, when invoked, writes the visible flag fixed at construction into the exit popup
 * controller's state.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import com.tordanor.android.base_ui.compose.stb.popups.ExitPopupController

// Shows or hides the exit popup
class ExitPopupVisibility(
    private val exitPopupController: ExitPopupController,
    private val visible: Boolean,
) : () -> Unit {

    override fun invoke() {
        exitPopupController._isVisible.value = visible
    }
}
