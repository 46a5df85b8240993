/*
 * Lets callers get the view model's UI blocked state by invoking this object as a function.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import com.tordanor.android.ui_stb.mainframe.StbMainFrameViewModel

class UiBlockedStateReference(
    private val viewModel: StbMainFrameViewModel,
) {
    operator fun invoke() = viewModel._isUiBlocked
}
