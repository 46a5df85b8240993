/*
 * Adds click handling to a modifier with no press indication.
 */
package com.tordanor.android.base_ui.compose.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/** Clickable without the press ripple. */
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = composed {
    // composed gives each element its own remembered interaction source, kept across
    // recompositions.
    clickable(indication = null, interactionSource = remember { MutableInteractionSource() }, onClick = onClick)
}
