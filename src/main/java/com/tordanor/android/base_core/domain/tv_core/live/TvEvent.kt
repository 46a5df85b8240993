/*
 * Models live TV events as a sealed hierarchy of data classes, each holding its own payload, so a
 * `when` over TvEvent can be exhaustive. The shared navItem override gives a navigation item only
 * for the screen-state event.
 */
package com.tordanor.android.base_core.domain.tv_core.live

import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem

sealed class TvEvent : BaseEvent() {
    /**
     * Checked by type on each read. A RefreshScreenStateEvent returns its navValue, and every
     * other subclass returns null.
     */
    override val navItem: NavigationItems?
        get() = if (this is TvEvent.RefreshScreenStateEvent) this.navValue else null

    data class ShowToastEvent(val message: String) : TvEvent()

    data class RefreshChannelItemsFromOtherSourceTypeEvent(val data: List<ChannelItem>) : TvEvent()

    /**
     * categories is required but channels may be null, so a start can carry categories without a
     * channel list.
     */
    data class StartEvent(
        val categories: List<TvCategory>,
        val channels: List<ChannelItem>?,
        val isNeedRestorePosition: Boolean,
        val pagingExpectedKeys: Map<String, String>
    ) : TvEvent()

    data class StartPipEvent(val channels: List<ChannelItem>?) : TvEvent()
    data class RefreshScreenStateEvent(val navValue: NavigationItems) : TvEvent()
    data class RefreshScreenDataEvent(val channels: List<ChannelItem>, val category: TvCategory) : TvEvent()
    data class RefreshSelectChannel(val channelItem: ChannelItem?, val basicPlayerItem: PlayerItem?) : TvEvent()
    data class RefreshSelectCategory(val newCategory: TvCategory, val expectedPagingKey: String) : TvEvent()
    data class RefreshCatchUpProgrammesEvent(val catchupProgrammesList: List<SmartCatchUpProgrammeItem>) : TvEvent()
    data class RefreshPlayerModEvent(val mod: TvModel.PlayerModState) : TvEvent()
    /**
     * The pair is nullable, so this event can be sent with no category and channel at all.
     */
    data class RefreshSingleChannelEvent(val item: Pair<TvCategory, ChannelItem>?) : TvEvent()
}
