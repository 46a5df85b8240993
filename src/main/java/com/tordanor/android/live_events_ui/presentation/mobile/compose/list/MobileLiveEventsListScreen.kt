/*
 * Shows live events on mobile as a full-screen vertical grid of small horizontal cards. It builds
 * a card presenter, click handlers and placeholder items, each held with remember. It passes them,
 * with the paging source and the selected item's id, to a shared grid component. Every user input
 * leaves through onAction as a LiveEventsAction. The header text comes from getHeader, using the
 * current event status and search string.
 */
package com.tordanor.android.live_events_ui.presentation.mobile.compose.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize

import com.tordanor.android.live_events_ui.presentation.mobile.compose.getHeader
import com.tordanor.android.base_ui.compose.mobile.components.cards.isPortrait

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.mobile.components.cards.getSmallHorizontalCardSize
import com.tordanor.android.base_ui.compose.stb.action_helpers.formLiveEventsDetailsAction
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsListUiState

import kotlin.reflect.KFunction1

import com.tordanor.android.base_ui.compose.mobile.components.MobileVerticalGridWithExtrasComponent
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileLiveEventCard

@Composable
fun MobileLiveEventsListScreen(
    uiState: MobileLiveEventsListUiState.Content,
    onAction: KFunction1<LiveEventsAction, Unit>,
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        isPortrait()
        val cardSize: DpSize = getSmallHorizontalCardSize()
        // Remembered without keys, so this lambda keeps the cardSize read on the first
        // composition; a later size change does not reach the cards it draws.
        val presenter: @Composable (item: LiveEvent, isSelected: Boolean) -> Unit = remember {
            @Composable { item, isSelected ->
                MobileLiveEventCard(item = item, isSelected = isSelected, cardSize = cardSize)
            }
        }
        val selectedBundle: BundleItem? = remember { null }
        // Keyed on type and eventStatus, so this lambda is rebuilt with the current values when
        // either changes.
        val onItemClick: (item: LiveEvent) -> Unit = remember(uiState.state.type, uiState.state.eventStatus) {
            {
                // Only id -1 is filtered out, so any other id, including Int.MIN_VALUE, passes.
                // Such an item forms a details action marked with LIVE_EVENTS_LIST as its origin,
                // plus the current type and eventStatus.
                if (it.id != -1) {
                    onAction.invoke(
                        formLiveEventsDetailsAction(
                            it,
                            NavigationItems.LIVE_EVENTS_LIST,
                            uiState.state.type,
                            uiState.state.eventStatus,
                        ),
                    )
                }
            }
        }
        // Placeholder items for the grid's extra slots; id -1 is ignored by onItemClick
        val headerPlaceholder: LiveEvent = remember {
            LiveEvent(null, null, true, -1, false, "")
        }
        // With selectedBundle null the elvis falls back, so this placeholder's id is
        // Int.MIN_VALUE, distinct from the header placeholder's -1.
        val bundlesPlaceholder: LiveEvent = remember {
            LiveEvent(null, null, true, selectedBundle?.id ?: Int.MIN_VALUE, false, "")
        }
        // The bundle header's button steps back, as the movie list's does (base_core has no
        // SelectBundleAction; the live events list shows no bundle, selectedBundle stays null).
        val bundleClick: (bundle: BundleItem) -> Unit = remember {
            { _: BundleItem -> onAction.invoke(LiveEventsAction.OnBackAction(false)) }
        }
        // Sends the same OnBackAction(false) as bundleClick, so both buttons lead to one step
        // back.
        val backClick: () -> Unit = remember {
            { onAction.invoke(LiveEventsAction.OnBackAction(false)) }
        }
        // Arguments are positional, so their order must match the component's parameter list
        // exactly; width and height come from the one cardSize the presenter also uses.
        MobileVerticalGridWithExtrasComponent(
            uiState.pagingSourceItems as PagingSource<LiveEvent>,
            uiState.selectedItem?.id,
            presenter,
            headerPlaceholder,
            cardSize.width,
            onItemClick,
            cardSize.height,
            bundlesPlaceholder,
            selectedBundle,
            bundleClick,
            getHeader(uiState.state.eventStatus, uiState.state.q.searchString),
            backClick,
        )
    }
}
