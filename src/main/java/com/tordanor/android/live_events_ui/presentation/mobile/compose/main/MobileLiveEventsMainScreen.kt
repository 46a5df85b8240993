/*
 * Shows the mobile live events screen: a horizontally scrolling row of category cards above a
 * paged grid of events. The main screen keeps its own copy of the incoming content state. It asks
 * for a data refresh once on entry, and again whenever a new state carries a different event
 * status. Category and event taps become LiveEventsAction values sent through onAction; a category
 * tap only requests new data, so the highlighted category changes once the resulting state arrives
 * in uiState. Event statuses are matched to categories through their hash codes.
 */
package com.tordanor.android.live_events_ui.presentation.mobile.compose.main

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.fastForEachIndexed

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.compose.stb.action_helpers.formLiveEventsDetailsAction
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventCategory
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsMainUiState

import kotlin.reflect.KFunction1

import kotlinx.collections.immutable.PersistentList

@Composable
internal fun MobileLiveEventsMainScreen(
    uiState: MobileLiveEventsMainUiState.Content,
    onAction: KFunction1<LiveEventsAction, Unit>,
    isPortrait: Boolean,
) {
    // Last state this screen has applied. The LaunchedEffect below compares each new uiState
    // against it, and the click lambdas read it when they fire, so they use the status and type
    // shown at tap time.
    var resultState by remember { mutableStateOf(uiState) }
    // Keyed on Unit, so the initial refresh runs once when the screen enters composition, not on
    // every recomposition.
    DisposableEffect(key1 = Unit) {
        onAction.invoke(LiveEventsAction.RefreshDataAction(uiState.state))
        onDispose { }
    }

    LaunchedEffect(key1 = uiState) {
        // On first composition resultState equals uiState, so this check skips a second refresh
        // right after the initial one. Later, a state that differs only in items or selection
        // causes no refresh, while a new status, for example after a category tap, does.
        if (uiState.state.eventStatus != resultState.state.eventStatus) {
            onAction.invoke(LiveEventsAction.RefreshDataAction(uiState.state))
        }
        resultState = uiState
    }

    // Category ids are the hash codes of the event statuses they stand for
    val click: (MobileLiveEventCategory) -> Unit = remember {
        { category ->
            val status = LiveEventStatus.entries.firstOrNull { it.hashCode() == category.id }
            // A category id that matches no status is ignored and sends no action.
            if (status != null) {
                // resultState is not changed here; the highlight moves only when the parent
                // delivers a state with the new status.
                onAction.invoke(
                    LiveEventsAction.RefreshDataAction(resultState.state.copy(eventStatus = status))
                )
            }
        }
    }
    val eventClick: (LiveEvent) -> Unit = remember {
        {
            // The details action carries the tapped event plus the current type and status, tagged
            // with the LIVE_EVENTS_MAIN navigation item.
            val action = formLiveEventsDetailsAction(
                item = it,
                identification = NavigationItems.LIVE_EVENTS_MAIN,
                type = resultState.state.type,
                status = resultState.state.eventStatus,
            )
            onAction.invoke(action)
        }
    }

    // Top padding is value60dp in portrait and value12dp otherwise, because takeIf yields null
    // when isPortrait is true.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = getAppDimens().value16dp,
                top = getAppDimens().value12dp.takeIf { isPortrait.not() }
                    ?: getAppDimens().value60dp,
                end = getAppDimens().value16dp,
                bottom = 0.dp,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        MobileLiveEventsMainScreenCategories(
            categories = resultState.categories,
            selectedId = resultState.state.eventStatus.hashCode(),
            onCategoryClick = click,
        )

        Spacer(modifier = Modifier.height(getAppDimens().value16dp))

        // weight(1f) gives the grid all the height left under the categories and the spacer.
        MobileLiveEventsMainScreenVerticalGrid(
            modifier = Modifier
                .weight(1f),
            pagingContentItems = resultState.pagingSourceItems as? PagingSource<*>,
            type = resultState.state.eventStatus.hashCode(),
            onItemClick = eventClick,
            selectedItemId = resultState.selectedItem?.id,
        )
    }
}

/**
 * Draws each category as a clickable card in a horizontally scrolling row and highlights the one
 * whose id equals selectedId; a null selectedId highlights none.
 */
@Composable
fun MobileLiveEventsMainScreenCategories(
    categories: PersistentList<MobileLiveEventCategory>,
    selectedId: Int?,
    onCategoryClick: (MobileLiveEventCategory) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(state = rememberScrollState())
        ,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        categories.fastForEachIndexed { index, item ->
            if (index != 0) Spacer(modifier = Modifier.width(getAppDimens().value8dp))
            val cardModifier = Modifier
                .wrapContentSize()

            // The selected card uses the dynamic overlay color; the others are transparent, so
            // only their title shows.
            val colors = CardDefaults.cardColors(
                containerColor = if (selectedId != null && selectedId == item.id) getMobileAppColors().dynamicColors.dynamicOverlayColors.color
                else Color.Transparent
            )
            Card(
                onClick = remember {
                    {
                        onCategoryClick.invoke(item)
                    }
                },
                modifier = cardModifier,
                shape = RoundedCornerShape(getAppDimens().value8dp),
                colors = colors,
                content = {
                    Box(
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(
                                horizontal = getAppDimens().value16dp,
                                vertical = getAppDimens().value10dp,
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        MobileMainNavigationTitleText(
                            itemTitle = item.title,
                            textColor = getMobileAppColors().dynamicColors.dynamicBackgroundOnColors.color,
                        )
                    }
                },
            )
        }
    }
}
