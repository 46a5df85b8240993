/*
 * Models the player screen as either a singleton loading object or a UiPlayer snapshot. UiPlayer
 * carries the channel page source, the PLAYER model state, the category, the current and
 * previously selected channels, and optional SmartCatchupData. Its hand-written equals, hashCode
 * and toString cover all six fields.
 */
package com.tordanor.android.tv_ui.presentation

import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.tv_ui.presentation.stb.compose.SmartCatchupData

sealed class TvPlayerUiState : TvUiState() {
    object UiPlayerLoading : TvPlayerUiState()


    /**
     * oldSelectedChannelItem sits next to selectedChannel, so both the current and the prior
     * channel are part of the state and of its equality.
     */
    class UiPlayer(
        val pagingSourceChannels: PagingSource<BaseNameEntity>,
        val state: TvModel.GlobalTvModelState.PLAYER,
        val selectedChannel: ChannelItem?,
        val oldSelectedChannelItem: ChannelItem?,
        val smartCatchupData: SmartCatchupData?,
        val selectedCategory: TvCategory,
    ) : TvPlayerUiState() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UiPlayer) return false

            if (pagingSourceChannels != other.pagingSourceChannels) return false
            if (state != other.state) return false
            if (selectedChannel != other.selectedChannel) return false
            if (oldSelectedChannelItem != other.oldSelectedChannelItem) return false
            // A difference in catch-up data alone makes two player states unequal, even when they
            // show the same channel.
            if (smartCatchupData != other.smartCatchupData) return false
            if (selectedCategory != other.selectedCategory) return false

            return true
        }

        /**
         * Each of the three nullable fields adds 0 when null. With all three null, the hash
         * reduces to 31^5 times the source hash, plus 31^4 times the state hash, plus the category
         * hash.
         */
        override fun hashCode(): Int {
            var result = pagingSourceChannels.hashCode()
            result = 31 * result + state.hashCode()
            result = 31 * result + (selectedChannel?.hashCode() ?: 0)
            result = 31 * result + (oldSelectedChannelItem?.hashCode() ?: 0)
            result = 31 * result + (smartCatchupData?.hashCode() ?: 0)
            result = 31 * result + selectedCategory.hashCode()
            return result
        }

        override fun toString(): String {
            return "UiPlayer(pagingSourceChannels=$pagingSourceChannels, state=$state, selectedChannel=$selectedChannel, oldSelectedChannelItem=$oldSelectedChannelItem, smartCatchupData=$smartCatchupData, selectedCategory=$selectedCategory)"
        }
    }
}
