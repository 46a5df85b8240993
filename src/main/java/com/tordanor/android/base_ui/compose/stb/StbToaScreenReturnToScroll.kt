/*
 * Returns to the scrollable message: clears the in-back button flag, calls saveRequest on the
 * focus requester, then animates one basicStep upward if the text is not at its top.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import com.tordanor.android.base_ui.compose.common.saveRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StbToaScreenReturnToScroll(
    private val toaRequester: FocusRequester,
    private val scrollState: ScrollState,
    private val scope: CoroutineScope,
    private val inBackButtonEnabled: MutableState<Boolean>,
    private val basicStep: Float,
) : () -> Unit {
    override fun invoke() {
        // Writing this MutableState makes composables that read it recompose.
        inBackButtonEnabled.value = false
        toaRequester.saveRequest()
        if (scrollState.canScrollBackward) {
            scope.launch {
                // The negative offset scrolls toward the start, and the animation runs after
                // invoke returns.
                scrollState.animateScrollBy(-basicStep)
            }
        }
    }
}
