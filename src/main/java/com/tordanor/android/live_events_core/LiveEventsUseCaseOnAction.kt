/*
 * Handles each action that reaches the live events use case by changing the shared model (state,
 * selectedItem, previousGlobalState, previousSelectedStatus) and then doing one of three things:
 * emitting UI events through refreshEvent, starting loading through formStartEvent, requestData or
 * the URL loaders, or moving to another screen with navigate. SearchAction saves the pre-search
 * status in previousSelectedStatus, and OnBackAction uses it later to rebuild a list or main
 * state. The payment check sets the master brain's user-interaction flag around a repository
 * refresh. When the refreshed item still has no purchase info, it also starts an SSE wait for the
 * purchase.
 */
package com.tordanor.android.live_events_core

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.LIVE_EVENTS_GROUP
import com.tordanor.android.base_core.domain.MY_LIST_GROUP
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.domain.live_events.PlayerMode
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.media_info.MediaInfoEvent
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_core.sse.SseAwaitItemData
import com.tordanor.android.base_core.sse.SseContentType
import com.tordanor.android.base_core.sse.SseEngineProvider
import com.tordanor.android.repository.live_event.LiveEventRepositoryImpl

/**
 * The when has no else branch, so an action of any other type is only logged and has no other
 * effect.
 */
suspend fun LiveEventsUseCase.runOnAction(action: Action) {
    SPlog.d("LIVE_EVENTS_core", "action $action")
    when (action) {
        is LiveEventsAction.InitialAction -> {
            formStartEvent()
        }

        is CommonAction.UpdateScreenState -> {
            val navItem = action.value
            val previousState = model.state
            val previousNavItem = previousState.navItem
            // The new nav item is combined with the current type, query and status; a null result
            // leaves the state unchanged and emits nothing.
            val updatedState =
                model.getStateByNavAndDataType(
                    navItem = navItem,
                    sourceDataType = model.state.type,
                    searchData = model.state.q,
                    eventStatus = model.state.eventStatus,
                )
            if (updatedState != null) {
                model.state = updatedState
                // The old nav item is recorded only after a state change has succeeded, so that a
                // later back action can return to it.
                model.addPreviousGlobalVodState(previousNavItem)
                formStartEvent()
            }
        }

        is CommonAction.CheckPaymentStateAction -> {
            // Without a live event the branch returns at once, so neither interaction flag is
            // sent.
            val updatedLiveEvent = action.liveEvent ?: return

            masterBrain.onAction(BrainAction.UpdateUserInteractionAction(true))
            // The repository must be a LiveEventRepositoryImpl, or this cast throws
            // ClassCastException.
            val event = (repository as LiveEventRepositoryImpl).updateSingleLiveEvent(updatedLiveEvent)
            val updatedItem = event.data

            // This is also true when the repository returned no data. In that case the client
            // waits over SSE for a purchase event for that id, and the wait is skipped when no SSE
            // engine exists.
            if (updatedItem?.purchaseInfo == null) {
                val sseEngine = SseEngineProvider.sseEngine
                sseEngine?.runSseProcessWithDefaultLifecycleTimeForItem(
                    SseAwaitItemData(updatedLiveEvent.id, SseContentType.LIVE_EVENT_PURCHASE_EVENT, null),
                )
            }
            // The original item is used when the refresh gave no data.
            refreshEvent(CommonEvent.RefreshPaymentStateEvent(updatedItem ?: updatedLiveEvent, action.successAction))
            masterBrain.onAction(BrainAction.UpdateUserInteractionAction(false))
        }

        is LiveEventsAction.SelectItemAction -> {
            model.selectedItem = action.liveEvent
            rewindInit(model.selectedItem)
            refreshEvent(LiveEventsEvent.RefreshSelectedItemEvent(action.liveEvent))
        }

        is LiveEventsAction.OnBackAction -> {
            // A null selectItem keeps the current selection; either way, rewind is then set up
            // again for the selection.
            if (action.selectItem != null) {
                model.selectedItem = action.selectItem
            }
            rewindInit(model.selectedItem)
            val navItem = model.previousGlobalState ?: NavigationItems.LIVE_EVENTS_MAIN
            val previousState = model.state

            if (navItem in LIVE_EVENTS_GROUP) {
                // Outside the list/main screens (and on main for non-TV devices) the current source and query are kept
                val keepCurrentData =
                    (navItem != NavigationItems.LIVE_EVENTS_LIST && navItem != NavigationItems.LIVE_EVENTS_MAIN) ||
                        (!AppConfigProvider.config.isTvBox && navItem == NavigationItems.LIVE_EVENTS_MAIN)

                // Example on a TV box going back to LIVE_EVENTS_LIST after a local search for
                // "abc": keepCurrentData is false, so the type becomes DefaultType, the query is
                // cleared, and the status saved before the search is restored because the search
                // string is not empty.
                var previousStatus = model.previousSelectedStatus
                val sourceType =
                    if (!keepCurrentData && !previousState.q.isGlobalSearch &&
                        previousState.type !is SourceDataType.LiveEventsPurchasedType
                    ) {
                        // A purchased-events source survives even when the data is reset.
                        SourceDataType.DefaultType
                    } else {
                        previousState.type
                    }
                // A GlobalSearchLiveEventsType state keeps its query and global flag even when the
                // data is otherwise reset.
                val searchData =
                    if (!keepCurrentData && !previousState.q.isGlobalSearch &&
                        previousState.type != SourceDataType.GlobalSearchLiveEventsType
                    ) {
                        SearchData("")
                    } else {
                        SearchData(previousState.q.searchString, previousState.q.isGlobalSearch)
                    }
                // The current status replaces the saved one when the data is kept, when there is
                // no local query, or when nothing was saved; for a global search, only when
                // nothing was saved.
                if ((keepCurrentData || previousState.q.searchString.isNullOrEmpty() || previousStatus == null) &&
                    (!previousState.q.isGlobalSearch || previousStatus == null)
                ) {
                    previousStatus = previousState.eventStatus
                }

                var updatedState = model.getStateByNavAndDataType(
                    navItem,
                    sourceType,
                    searchData,
                    previousStatus,
                )

                // When no state matches, Main with LIVE_SOON, the default type and an empty query
                // is used.
                if (updatedState == null) {
                    updatedState = LiveEventsState.Main(
                        LiveEventStatus.LIVE_SOON,
                        SourceDataType.DefaultType,
                        SearchData(""),
                    )
                }
                // The saved status is cleared only when the data was reset, so a kept-data return
                // preserves it for a later back.
                if (!keepCurrentData) {
                    model.previousSelectedStatus = null
                }
                doUpdateModel(model.selectedItem, updatedState, null, true)
                // With navigation the screen changes from the old nav item to the new one; without
                // it, loading starts for the updated state in place.
                if (action.isWithNavigate) {
                    navigate(
                        null,
                        previousState.navItem,
                        updatedState.navItem,
                    )
                } else {
                    formStartEvent()
                }
            } else if (navItem in MY_LIST_GROUP) {
                // My List screens receive a select action carrying the previous source type and
                // the selected item.
                navigate(
                    CommonAction.SelectAction(previousState.type, model.selectedItem),
                    previousState.navItem,
                    navItem,
                )
            } else {
                navigate(
                    null,
                    previousState.navItem,
                    navItem,
                )
            }
        }

        is BrainAction.SignRegAction -> {
            masterBrain.onAction(action)
        }

        is LiveEventsAction.RefreshDataAction -> {
            // Rewind is therefore initialised with a null item before the new state's data is
            // requested.
            model.selectedItem = null
            model.state = action.state
            rewindInit(model.selectedItem)
            requestData()
        }

        is LiveEventsAction.UpdateModelAction -> {
            val previousState = model.state

            // During a global search, a Preview request is replaced by a global-search Preview. It
            // keeps the previous query and status and ignores the type and query carried by the
            // action.
            val updateState: LiveEventsState = if (action.state is LiveEventsState.Preview && (previousState.q.isGlobalSearch)) {
                LiveEventsState.Preview(
                    SourceDataType.GlobalSearchLiveEventsType,
                    SearchData(previousState.q.searchString, true),
                    previousState.eventStatus,
                )
            } else {
                action.state
            }
            doUpdateModel(action.selectItem, updateState, action.newStackItem, false)
            formStartEvent()
        }

        is LiveEventsAction.PlayAction -> {
            // The player opens over the screen the play was asked from, as a player action built by
            // formLiveEventsPlayerAction does.
            doUpdateModel(action.liveEvent, LiveEventsState.Player(action.type, action.q, action.status), model.state.navItem, false)
            formStartEvent()
        }

        is LiveEventsAction.SelectRewindMode -> {
            // Deactivating resets media to live without a player-mode event; activating rewinds to
            // initialRewindTime, or 0 when none is given, and reports Rewind mode.
            if (!action.isNeedActivateMode) {
                mediaInfoEngine.postMediaEvent(MediaInfoEvent.Reset(isNeedChangeOutsideStateToLive = true))
            } else {
                mediaInfoEngine.postMediaEvent(MediaInfoEvent.Rewind(action.initialRewindTime ?: 0L, false))
                refreshEvent(LiveEventsEvent.RefreshPlayerMode(PlayerMode.Rewind))
            }
        }

        is LiveEventsAction.SelectLiveMode -> {
            mediaInfoEngine.postMediaEvent(MediaInfoEvent.Reset(isNeedChangeOutsideStateToLive = true))
        }

        is CommonAction.RequestUrlAction -> {
            // Only the item's id is passed to the URL request.
            getLiveEventUrl(action.item.id)
        }

        is CommonAction.SearchAction -> {
            // The state is captured before it is replaced, so navigation and the screen check
            // below use the screen the search was started from.
            val state = model.state
            model.selectedItem = null
            // The origin is recorded only on the first search step from a non-search screen and
            // only when the action names a source.
            if (state !is LiveEventsState.Search && action.from != null) {
                model.addPreviousGlobalVodState(state.navItem)
            }

            val updateDataInScreens = state is LiveEventsState.Main && !AppConfigProvider.config.isTvBox
            // This pre-search status is what OnBackAction may restore.
            model.previousSelectedStatus = model.state.eventStatus
            model.state = LiveEventsState.Search(
                SourceDataType.SearchType,
                SearchData(action.searchString ?: ""),
                LiveEventStatus.LIVE_SOON,
            )
            // A search always starts with status LIVE_SOON, whatever the previous screen showed.
            if (action.isNeedNavigate) {
                navigate(
                    null,
                    state.navItem,
                    model.state.navItem,
                )
            } else {
                // On non-TV devices a search started from Main first tells the screens to show the
                // search nav item, and then data is requested.
                if (updateDataInScreens) {
                    refreshEvent(LiveEventsEvent.RefreshScreenEvent(NavigationItems.LIVE_EVENTS_SEARCH))
                }
                requestData()
            }
        }

        is LiveEventsAction.RequestUrlForPip -> {
            val forcePlay = action.liveEvent
            if (forcePlay != null) {
                val activeItemId = mediaInfoEngine.getActiveItemId()
                // Rewind is set up again only for a different or absent active item, so replaying
                // the item already active keeps its rewind state.
                if (activeItemId == null || (activeItemId != forcePlay.id)) {
                    rewindInit(forcePlay)
                }

                // Playback starts at 0 without rewind. The sixth argument is true when the free
                // flag and purchaseInfo do not make the content available.
                loadUrl(
                    forcePlay.id,
                    0L,
                    false,
                    forcePlay.name ?: "",
                    false,
                    !forcePlay.free.isContentAvailable(forcePlay.purchaseInfo),
                    forcePlay.recorded,
                )
            }
        }
    }
}
