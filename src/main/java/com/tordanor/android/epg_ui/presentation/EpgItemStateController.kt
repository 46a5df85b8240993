package com.tordanor.android.epg_ui.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.tordanor.android.epg_ui.presentation.mobile.environments.MobileEpgController

/** How a guide cell stands: its row is the chosen channel's; the channel's lock is open. */
data class EpgItemFocusedParam(val isRowFocused: Boolean, val isPinCorrect: Boolean)

/** A guide cell's state ([focusedParam]) for channel [channelId] in [interval], row [rowIndex]. */
class EpgItemStateController(
    val interval: TimeIntervalParams,
    val rowIndex: Int,
    val channelId: Int,
    initial: EpgItemFocusedParam,
) {
    internal val _focusedParam: MutableState<EpgItemFocusedParam> = mutableStateOf(initial)
    val focusedParam: State<EpgItemFocusedParam> = _focusedParam
}

/**
 * The cell state of channel [channelId] in [interval]: the row stands out while the channel is the
 * controller's chosen one; a locked channel's lock stays closed.
 */
@Composable
fun rememberedEpgItemStateControllerIntervalNew(
    interval: TimeIntervalParams,
    rowIndex: Int,
    isLocked: Boolean,
    channelId: Int,
    controllerProvider: () -> MobileEpgController,
): EpgItemStateController {
    val controller = controllerProvider()
    val stateController = remember(interval, rowIndex, channelId) {
        EpgItemStateController(
            interval,
            rowIndex,
            channelId,
            EpgItemFocusedParam(controller.epgState().value.lastSelectedEpgItem?.id == channelId, !isLocked),
        )
    }
    LaunchedEffect(stateController, isLocked) {
        controller.epgState().collect { state ->
            val param = EpgItemFocusedParam(state.lastSelectedEpgItem?.id == channelId, !isLocked)
            if (param != stateController._focusedParam.value) stateController._focusedParam.value = param
        }
    }
    return stateController
}
