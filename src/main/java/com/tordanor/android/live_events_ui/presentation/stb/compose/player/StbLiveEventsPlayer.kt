/*
 * Plays the chosen live event through the shared STB player wrapper and adds an info panel and its
 * button to it. The view model supplies the media info engine and the player item flow. Media
 * actions go to the view model's onAction through a handler built from the current UI state. A
 * single extended state controller is shared by the info button, the Info key handler and the
 * wrapper, so all three drive and see the same panel state. The selected event reaches the panel
 * through a remembered MutableState that every successful recomposition updates.
 */
package com.tordanor.android.live_events_ui.presentation.stb.compose.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.LocalContext
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.live_events_ui.presentation.stb.StbLiveEventsViewModel
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsPlayerUiState
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.compose.stb.player_ui.StbPlayerDefaultWrapper

/**
 * The STB live events player: the chosen event's stream (the view model's player item) over the
 * use case's media info engine. Next and previous go through the events list; the info button and
 * the Info key open the event's info panel; other keys go to [onExternalKeyEvents].
 */
@Composable
fun StbLiveEventsPlayer(
    viewModel: StbLiveEventsViewModel,
    uiState: StbLiveEventsPlayerUiState.Content,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
) {
    val context = LocalContext.current
    val extendedStateController = remember { StbPLayerExtendedStateController() }
    val infoRequester = remember { FocusRequester() }
    // The state object is remembered once, but its value is reset from uiState after each
    // recomposition. This lets the remembered info content, which is built only once, always read
    // the current selection instead of the first one.
    val selectedEvent = remember { mutableStateOf<LiveEvent?>(uiState.selectedItem) }
    SideEffect { selectedEvent.value = uiState.selectedItem }
    // No remember key is used here, so the content is built once. It gets the MutableState itself,
    // not a snapshot of the event.
    val infoContent = remember { StbPlayerExtendedInfoContent(context, selectedEvent, 0) }
    // Built once around the same controller and focus requester that the info button uses.
    val infoKeys = remember { StbPlayerInfoKeyHandler(extendedStateController, infoRequester) }

    // Most of the wrapper's hooks are no-ops here. Only the buttons, the extended state panel, the
    // media actions and the key events carry behaviour.
    StbPlayerDefaultWrapper(
        isEndedLambda = { },
        updateProgressDataLambda = { _, _, _ -> },
        additionalButtons = { modifier, _, _, _, _, _ ->
            StbAdditionalButtonsContent(infoRequester, true, extendedStateController::updateExtendedState, modifier, {}, false, false)
        },
        mediaInfoEngine = viewModel::getMediaInfoEngine,
        infoContent = { _, _ -> },
        playlistContent = { _ -> },
        extendedStateContent = { state: PlayerExtendedState, handler: StbPlayerStateHandler ->
            infoContent(state, handler, currentComposer, 0)
        },
        extendedStateController = extendedStateController,
        playerItemStateFlow = viewModel::linkPlayerItemStateFlow,
        onSuccessLockedAction = { },
        onMediaAction = remember(uiState) { StbMediaActionHandler(uiState, viewModel::onAction) },
        mainPlayerRequester = remember { FocusRequester() },
        onExternalKeyEvents = { event -> infoKeys(event) || onExternalKeyEvents(event) },
    )
}
