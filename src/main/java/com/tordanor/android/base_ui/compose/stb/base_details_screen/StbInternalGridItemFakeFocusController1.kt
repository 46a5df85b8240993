/*
 * Builds a button modifier that follows the engine's fake focus. One effect collects the screen
 * state into a remembered flag. A second effect, keyed on that flag, forwards the engine's click
 * events to onClick only while the flag is true. The flag also picks the focused or unfocused
 * colors.
 */
package com.tordanor.android.base_ui.compose.stb.base_details_screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.StbDpadColors

import kotlinx.collections.immutable.PersistentList

class StbInternalGridItemFakeFocusController1(
    private val fakeFocusEngine: StbFakeFocusEngine,
    private val onClick: () -> Unit,
    private val parentIndex: Int,
    private val id: Int,
    private val fakeFocusIds: PersistentList<Int>,
    private val colors: StbDpadColors,
) : Function3<Modifier, Composer, Int, Modifier> {
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        val body: @Composable (Modifier) -> Modifier = { modifier ->
        val focusIsOn = remember { mutableStateOf(false) }
        val fakeFocusItemOn by remember { derivedStateOf { focusIsOn.value } }

        LaunchedEffect(fakeFocusItemOn) {
            // A flag change cancels and relaunches this effect, so a button that loses focus stops
            // collecting clicks.
            if (fakeFocusItemOn) {
                fakeFocusEngine.clickEvents.collect {
                    onClick.invoke()
                }
            }
        }

        LaunchedEffect(Unit) {
            fakeFocusEngine.fakeFocusDetailsScreenState.collect {
                // A null focus item becomes -1 so the checks below compare Ints.
                val currentFocusItem = it.currentFocusItem ?: -1
                // For example, parentIndex 2, selected index 2, focus item 5, id 5 and
                // fakeFocusIds [3, 5] give true. selectedItem is read only when the state emits,
                // so a change to the selected index alone does not update the flag.
                focusIsOn.value = parentIndex == fakeFocusEngine.selectedItem.intValue && id == currentFocusItem && fakeFocusIds.contains(currentFocusItem)
            }
        }

        modifier.then(if (fakeFocusItemOn) colors.focused else colors.unFocused)
        }
        return unsafeCast<(Modifier, Composer, Int) -> Modifier>(body).invoke(modifier, composer, changed)
    }
}
