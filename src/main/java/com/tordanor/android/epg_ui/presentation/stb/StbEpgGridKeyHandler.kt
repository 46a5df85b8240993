/*
 * Handles remote-control keys and focus changes for the program grid by reading and updating the
 * controller's global EPG state. In mode 0, up and down move the focused channel, and left and
 * right move to the previous or next program along the time axis through two helpers. Back calls
 * saveRequest on the preview requester, and the returned Boolean tells whether the event is
 * consumed. Any other mode reacts to a FocusState: it shows or hides the focus and, when focus
 * arrives, moves the focused time to the channel's current program. Both helpers end in
 * updateHorizontalValues.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.base_ui.compose.common.saveRequest

// classId 0 handles key events of the grid, any other id handles its focus changes.
class `StbEpgGridKt$StbEpgGridComponentImplNew$2`(
    val epgController: StbEpgController,
    val classId: Int
) : Function1<Any?, Any> {
    override fun invoke(kEvent: Any?): Any {
        val controller = epgController
        when (classId) {
            0 -> {
                val keyEvent = kEvent as KeyEvent
                val nativeKeyEvent = keyEvent.nativeKeyEvent
                // The key is rebuilt from the native key code, so matching depends on the Android
                // key code alone.
                val key = Key(nativeKeyEvent.keyCode)
                val globalEpgState = controller.globalEpgState
                return when (key) {
                    Key.DirectionUp -> {
                        // Only KeyDown moves focus; the KeyUp of the same press returns true and
                        // is swallowed.
                        if (keyEvent.type == KeyEventType.KeyDown) {
                            // On the first channel the event is not consumed, so focus can leave the grid.
                            if (globalEpgState.value.focusedChannelIndex != 0) {
                                controller.updateFocusedChannelIndex(globalEpgState.value.focusedChannelIndex - 1, false)
                                true
                            } else {
                                false
                            }
                        } else {
                            true
                        }
                    }
                    Key.DirectionDown -> {
                        if (keyEvent.type == KeyEventType.KeyDown) {
                            // Moves down only while the index is below the source's last index.
                            // With no source the limit is 0, so focus stays put. Down is consumed
                            // either way, so this handler never passes it on.
                            if (globalEpgState.value.focusedChannelIndex < (controller.source?.getLastIndex() ?: 0)) {
                                controller.updateFocusedChannelIndex(globalEpgState.value.focusedChannelIndex + 1, false)
                            }
                        }
                        true
                    }
                    Key.DirectionLeft -> {
                        if (keyEvent.type == KeyEventType.KeyDown) {
                            selectPreviousProgram(controller)
                        }
                        true
                    }
                    Key.DirectionRight -> {
                        if (keyEvent.type == KeyEventType.KeyDown) {
                            selectNextProgram(controller)
                        }
                        true
                    }
                    // Back is consumed on both key phases, but only KeyDown calls saveRequest.
                    Key.Back -> {
                        if (keyEvent.type == KeyEventType.KeyDown) {
                            controller.previewRequester?.saveRequest()
                        }
                        true
                    }
                    else -> false
                }
            }
            else -> {
                val state = kEvent as FocusState
                // Focus held by a child counts as focused too, through hasFocus.
                val isFocused = state.hasFocus || state.isFocused
                val globalEpgState = controller.globalEpgState
                // Runs only when the focus state differs from isFocusVisible, so repeated events
                // with the same state write nothing.
                if (isFocused != globalEpgState.value.isFocusVisible) {
                    val mutableGlobalEpgState = controller._globalEpgState
                    if (isFocused) {
                        // On gaining focus, the state changes only if a channel is found at
                        // focusedChannelIndex. With no source or a null item, isFocusVisible stays
                        // false.
                        val item = controller.source?.getDataList()?.get(globalEpgState.value.focusedChannelIndex) as EpgItem?
                        if (item != null) {
                            // When the channel has an active program, timeFocused jumps to that
                            // program's timeForSort, so the left and right helpers start from it.
                            val program = controller.getProgram(controller.provideActiveStateHolderForEpg(item.id))
                            if (program != null) {
                                mutableGlobalEpgState.value = globalEpgState.value.copy(isFocusVisible = isFocused, timeFocused = program.timeForSort)
                            } else {
                                mutableGlobalEpgState.value = globalEpgState.value.copy(isFocusVisible = isFocused)
                            }
                        }
                    } else {
                        // Losing focus clears isFocusVisible and leaves every other field as it
                        // was.
                        mutableGlobalEpgState.value = globalEpgState.value.copy(isFocusVisible = false)
                    }
                }
                return Unit
            }
        }
    }

    // Moves to the last program starting before the focused time, falling back to the previous interval.
    private fun selectPreviousProgram(controller: StbEpgController) {
        val globalEpgState = controller.globalEpgState
        val dimensionsNew = controller.dimensionsNew
        var interval = globalEpgState.value.interval
        // Without a last focused channel id, nothing moves.
        val lastFocusedChannelId = globalEpgState.value.lastFocusedChannelId ?: return
        val holder = controller.provideActiveStateHolderForEpg(lastFocusedChannelId)
        val timeFocused = globalEpgState.value.timeFocused
        val intervalsMap = holder.intervalsMap
        // The match must start strictly earlier. With program dates 100, 200 and 300 in the
        // interval, timeFocused 250 picks 200, and timeFocused 200 picks 100.
        var program = intervalsMap[interval.index]?.lastOrNull { it.date < timeFocused }
        val index = interval.index
        // Falls back to the previous interval's last program. dimensionsNew.intervals is indexed
        // with interval.index - 1, so each interval's index must match its position in that list.
        if (program == null && index > 0) {
            interval = dimensionsNew.intervals[index - 1]
            val previousPrograms = intervalsMap[interval.index]
            if (previousPrograms != null && previousPrograms.isNotEmpty()) {
                program = previousPrograms.last()
            }
        }
        // If the previous interval has no programs, the time becomes that interval's start. The
        // update runs when a program was found or the interval changed, so on interval 0 with
        // nothing earlier the call is skipped.
        val time = program?.date ?: interval.timeRange.first
        if (program != null || interval.index != index) {
            controller.updateHorizontalValues(interval, time, program)
        }
    }

    // Moves to the first program starting after the focused time, falling back to the next interval.
    private fun selectNextProgram(controller: StbEpgController) {
        val globalEpgState = controller.globalEpgState
        val dimensionsNew = controller.dimensionsNew
        var interval = globalEpgState.value.interval
        val lastFocusedChannelId = globalEpgState.value.lastFocusedChannelId ?: return
        val holder = controller.provideActiveStateHolderForEpg(lastFocusedChannelId)
        val intervalsMap = holder.intervalsMap
        // An interval with no entry in the map counts as having no program, the same as an empty
        // list.
        val programs = intervalsMap[interval.index]
        var program = if (programs != null) {
            val timeFocused = globalEpgState.value.timeFocused
            // The match must start strictly later. With dates 100, 200 and 300, timeFocused 200
            // picks 300, and timeFocused 300 picks none, which leads on to the next interval.
            programs.firstOrNull { it.date > timeFocused }
        } else {
            null
        }
        val index = interval.index
        // The last interval has no next one, so focus stays where it is when nothing later is
        // found.
        if (program == null && index != dimensionsNew.intervals.lastIndex) {
            interval = dimensionsNew.intervals[index + 1]
            val nextPrograms = intervalsMap[interval.index]
            if (nextPrograms != null && nextPrograms.isNotEmpty()) {
                program = nextPrograms.first()
            }
        }
        // As with the left move, the next interval's start is used when that interval has no
        // programs. Nothing is updated when neither the program nor the interval changed.
        val time = program?.date ?: interval.timeRange.first
        if (program != null || interval.index != index) {
            controller.updateHorizontalValues(interval, time, program)
        }
    }
}
