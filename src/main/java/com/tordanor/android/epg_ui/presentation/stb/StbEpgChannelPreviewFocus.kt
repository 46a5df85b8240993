/*
 * One class serves as several preview focus callbacks, chosen by classId. A classId of 0 handles
 * key events, 1 and 2 move focus by a JumpFocus, and any other value saves a focus request by
 * CheckingState. The grid and category requesters are the only focus targets.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.tordanor.android.base_ui.compose.common.saveRequest
import com.tordanor.android.base_ui.compose.stb.keyboard.JumpFocus
import com.tordanor.android.settings_ui.presentation.stb.compose.CheckingState

// classId selects which of the preview focus callbacks this instance acts as
internal class StbEpgChannelPreviewFocus(
    val gridRequester: FocusRequester,
    val categoryFocusRequester: FocusRequester,
    val classId: Int,
) : (Any?) -> Any {

    /**
     * Goes by ordinal: 0 focuses the grid and 1 the category list, and any other direction does
     * nothing.
     */
    fun invoke(direction: JumpFocus) {
        when (direction.ordinal) {
            0 -> gridRequester.requestFocus()

            1 -> categoryFocusRequester.requestFocus()
        }
    }

    override fun invoke(o: Any?): Any {
        // The result is a Boolean for key events and Unit otherwise, and o is cast without a
        // check, so an argument of the wrong type for the classId throws.
        return when (classId) {
            0 -> {
                val event = o as KeyEvent
                when (event.key) {
                    Key.DirectionDown -> {
                        if (event.type == KeyEventType.KeyDown) {
                            try {
                                gridRequester.requestFocus()
                            } catch (e: Exception) {
                            }
                        }
                        // Down and Back return true on both key down and key up, so the whole
                        // press is consumed, but focus moves only on key down and any exception
                        // from requestFocus is ignored.
                        true
                    }

                    Key.Back -> {
                        if (event.type == KeyEventType.KeyDown) {
                            try {
                                categoryFocusRequester.requestFocus()
                            } catch (e: Exception) {
                            }
                        }
                        true
                    }

                    else -> false
                }
            }

            1, 2 -> {
                invoke(o as JumpFocus)
                Unit
            }

            else -> {
                when ((o as CheckingState).ordinal) {
                    0 -> gridRequester.saveRequest()

                    1 -> categoryFocusRequester.saveRequest()
                }
                Unit
            }
        }
    }
}
