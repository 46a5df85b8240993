package com.tordanor.android.live_events_ui.presentation.stb.compose.player

import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.paging.PagingSource

/**
 * The event after ([nextOrPrevious] true) or before [selectedItem] among the loaded [items]; null
 * when the selected event is not among them or has no neighbour on that side.
 */
internal fun getNewItemForSelect(selectedItem: LiveEvent?, nextOrPrevious: Boolean, items: PagingSource<*>): LiveEvent? {
    val list = items.getDataList()
    val index = list.indexOfFirst { it.id == selectedItem?.id }
    if (index == -1) return null
    return list.getOrNull(if (nextOrPrevious) index + 1 else index - 1) as? LiveEvent
}
