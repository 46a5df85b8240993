package com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KFunction

/** The looks of a D-pad item: a modifier drawn while it is not focused and one while it is. */
class StbDpadColors(val unFocused: Modifier, val focused: Modifier)

/** The scale of a D-pad item when focused and when not. */
data class StbDpadScales(val scaleOnFocused: Float = 1f, val scaleOnUnFocused: Float = 1f)

/** Whether [event] is the release of OK (D-pad centre, Enter or numpad Enter). */
fun isOkKeyUp(event: KeyEvent): Boolean =
    event.type == KeyEventType.KeyUp &&
        (event.key == Key.DirectionCenter || event.key == Key.Enter || event.key == Key.NumPadEnter)

/**
 * A focusable item for the remote: draws [colors] by focus, reports focus changes, and runs
 * [onClick] on OK (released) or a tap. A disabled item takes no focus and no clicks.
 */
fun Modifier.stbDpadFocusable(
    onClick: () -> Unit,
    isEnabled: Boolean = true,
    onFocusChanged: (Boolean) -> Unit = {},
    focusRequester: FocusRequester? = null,
    colors: StbDpadColors? = null,
    scales: StbDpadScales = StbDpadScales(),
): Modifier = composed {
    val requester = remember { focusRequester ?: FocusRequester() }
    var isFocused by remember { mutableStateOf(false) }
    val click by rememberUpdatedState(onClick)
    val interactionSource = remember { MutableInteractionSource() }
    this
        .scale(if (isFocused) scales.scaleOnFocused else scales.scaleOnUnFocused)
        .then(if (colors == null) Modifier else if (isFocused) colors.focused else colors.unFocused)
        .focusRequester(requester)
        .onFocusChanged {
            if (isFocused != it.isFocused) {
                isFocused = it.isFocused
                onFocusChanged(it.isFocused)
            }
        }
        .onKeyEvent {
            if (isEnabled && isOkKeyUp(it)) {
                click()
                true
            } else {
                false
            }
        }
        .focusable(enabled = isEnabled, interactionSource = interactionSource)
        .clickable(enabled = isEnabled, interactionSource = interactionSource, indication = null) { click() }
}

/**
 * An item of a row whose real focus stays on the row's container (fake focus): the item counts as
 * focused while [selectedFunc] returns its [index]. It then draws the focused look, tells
 * [focusChanged] and [updateLocalFocusedItem], and runs [click] when OK is released in the key
 * events the container shares: [sharedEvents] is the reference to the getter of that flow.
 */
fun Modifier.stbFakeDpadFocusableForNormalItems(
    selectedFunc: () -> Int,
    focusChanged: (Boolean) -> Unit,
    index: Int,
    sharedEvents: KFunction<*>,
    updateLocalFocusedItem: (Int) -> Unit,
    scales: StbDpadScales = StbDpadScales(),
    colors: StbDpadColors? = null,
    click: () -> Unit,
): Modifier = composed {
    val isSelected = selectedFunc() == index
    val onClick by rememberUpdatedState(click)
    val selectedNow by rememberUpdatedState(isSelected)
    LaunchedEffect(isSelected) {
        focusChanged(isSelected)
        if (isSelected) updateLocalFocusedItem(index)
    }
    LaunchedEffect(sharedEvents) {
        @Suppress("UNCHECKED_CAST")
        val events = (sharedEvents as? () -> Any?)?.invoke() as? Flow<KeyEvent> ?: return@LaunchedEffect
        events.collect { if (selectedNow && isOkKeyUp(it)) onClick() }
    }
    this
        .scale(if (isSelected) scales.scaleOnFocused else scales.scaleOnUnFocused)
        .then(if (colors == null) Modifier else if (isSelected) colors.focused else colors.unFocused)
        .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { onClick() }
}
