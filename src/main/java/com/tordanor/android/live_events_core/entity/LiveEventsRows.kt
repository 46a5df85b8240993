package com.tordanor.android.live_events_core.entity

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus

/** One row of the live events main screen as it is asked for: the events of one status. */
data class LiveEventsRowPagingItem(val status: LiveEventStatus) {
    /** The status' hash, as the screens key the status rows. */
    val id: Int get() = status.hashCode()
}

/** One row of the live events main screen as it came back: its events, place among the rows and error. */
data class LiveEventsRowContentItem(
    val status: LiveEventStatus,
    override val items: List<BaseNameEntity>,
    override val id: Int,
    val indexCurrentData: Int,
    val error: RequestStatus.ERROR?,
    override val type: SourceDataType,
    val name: String,
) : RowGlobalItem {
    override fun isSubCategoryItems(): Boolean = false
    override fun isParentEmpty(): Boolean = false
}
