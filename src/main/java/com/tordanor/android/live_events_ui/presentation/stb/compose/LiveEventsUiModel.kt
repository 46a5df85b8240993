package com.tordanor.android.live_events_ui.presentation.stb.compose

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.live_events_core.LiveEventsModel

/**
 * What the live events screens are built from: the use case's state and selected event, the paged
 * events (lists, preview, player) and the paged status rows (main).
 */
data class LiveEventsUiModel(
    val state: LiveEventsState,
    val selectedLiveEvent: LiveEvent?,
    val eventsSource: PagingSource<BaseNameEntity>?,
    val categoriesSource: PagingSource<RowGlobalItem>?,
)

fun generateUiModel(
    model: LiveEventsModel,
    eventsSource: PagingSource<BaseNameEntity>?,
    categoriesSource: PagingSource<RowGlobalItem>?,
): LiveEventsUiModel = LiveEventsUiModel(model.state, model.selectedItem, eventsSource, categoriesSource)
