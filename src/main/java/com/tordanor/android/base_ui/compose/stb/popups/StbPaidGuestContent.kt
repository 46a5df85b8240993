/*
 * Wraps the guest's locked-content view in a screen-filling tap target, so a tap anywhere on the
 * screen runs the same onClick that the inner content also receives. The class only carries the
 * header and the two callbacks until Content is called from composition. updatePaidPopup is passed
 * through unchanged, and the inner content decides when to call it.
 */
package com.tordanor.android.base_ui.compose.stb.popups

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.tordanor.android.base_ui.compose.mobile.components.MobileLockedComponentContent

/**
 * Keeps no state of its own, so a new instance on each recomposition behaves the same as reusing
 * one.
 */
class StbPaidGuestContent(val onClick: () -> Unit,
                          val header: String,
                          val updatePaidPopup: (Boolean) -> Unit) {

    @Composable
    fun Content() {

        // Full-screen click area without ripple; the locked content is centered inside it
        Box(
            modifier = Modifier
                .imePadding()
                .fillMaxSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { onClick.invoke() }
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The arguments are passed by position in the order header, onClick, updatePaidPopup.
            MobileLockedComponentContent(header, onClick, updatePaidPopup)
        }
    }
}
