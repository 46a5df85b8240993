package com.tordanor.android.live_events_ui.presentation.mobile.compose

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tvalb.android.R
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_core.paging.PagingSource

/** What the mobile live events screen shows: one state per screen of the use case. */
sealed interface MobileLiveEventsUiState {
    /** Every screen but the main one is the feature's inner screen: back steps back inside it. */
    val isFullScreen: Boolean
        get() = this !is MobileLiveEventsMainUiState
}

/**
 * The back step of the feature's inner screens: the use case restores the screen before (no brain
 * navigation, which would clear the feature's state); leaving the feature it navigates anyway.
 */
internal val Back: LiveEventsAction = LiveEventsAction.OnBackAction(false)

/** A status filter of the main screen; its id is the status' hashCode. */
data class MobileLiveEventCategory(val id: Int) {
    /** The filter's name (string resource) for its status. */
    val title: Int
        get() = when (id) {
            LiveEventStatus.LIVE.hashCode() -> R.string.live_now
            LiveEventStatus.SOON.hashCode() -> R.string.upcoming
            LiveEventStatus.ENDED.hashCode() -> R.string.past
            else -> R.string.events
        }
}

sealed class MobileLiveEventsListUiState : MobileLiveEventsUiState {
    data class Loading(val state: LiveEventsState.List) : MobileLiveEventsListUiState()
    data class Empty(val state: LiveEventsState.List) : MobileLiveEventsListUiState()
    data class Content(
        val pagingSourceItems: PagingSource<BaseNameEntity>,
        val state: LiveEventsState.List,
        val selectedItem: LiveEvent?,
    ) : MobileLiveEventsListUiState()
}

sealed class MobileLiveEventsPreviewUiState : MobileLiveEventsUiState {
    data class Loading(val state: LiveEventsState.Preview) : MobileLiveEventsPreviewUiState()
    data class Empty(val state: LiveEventsState.Preview) : MobileLiveEventsPreviewUiState()
    data class Content(
        val pagingSourceItems: PagingSource<BaseNameEntity>,
        val state: LiveEventsState.Preview,
        val selectedItem: LiveEvent?,
    ) : MobileLiveEventsPreviewUiState()
}

sealed class MobileLiveEventsPlayerUiState : MobileLiveEventsUiState {
    object Loading : MobileLiveEventsPlayerUiState()

    /** The events to zap through, the one chosen, and the one the screen's model holds. */
    data class Content(
        val pagingSourceItems: PagingSource<BaseNameEntity>,
        val state: LiveEventsState.Player,
        val selectedItem: LiveEvent,
        val currentItem: LiveEvent?,
    ) : MobileLiveEventsPlayerUiState()
}

/** The screen's current UI state. */
fun State<MobileLiveEventsUiState>.toUiState(): MobileLiveEventsUiState = value

/** A list's header: the searched text, or the name of the events' status. */
@Composable
fun getHeader(eventStatus: LiveEventStatus, searchString: String): String =
    searchString.ifEmpty { stringResource(MobileLiveEventCategory(eventStatus.hashCode()).title) }
