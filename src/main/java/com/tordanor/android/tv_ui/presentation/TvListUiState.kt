/*
 * Models the three states of the channel list screen: a loaded page source with an optional
 * selected channel, loading, or empty. Every variant carries the LIST model state and the selected
 * category, so each state keeps the category the list belongs to. Each variant hand-writes equals,
 * hashCode and toString over all its constructor fields, so two instances are equal exactly when
 * their fields are.
 */
package com.tordanor.android.tv_ui.presentation

import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.paging.PagingSource

sealed class TvListUiState : TvUiState() {
    class Content(
        val pagingSourceChannels: PagingSource<BaseNameEntity>,
        val state: TvModel.GlobalTvModelState.LIST,
        val selectedChannel: ChannelItem?,
        val selectedCategory: TvCategory,
    ) : TvListUiState() {
        /**
         * Equality is field by field. The `is` check means a Content never equals a Loading or an
         * Empty, and because the class is final it works as an exact class check.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Content) return false

            if (pagingSourceChannels != other.pagingSourceChannels) return false
            if (state != other.state) return false
            if (selectedChannel != other.selectedChannel) return false
            if (selectedCategory != other.selectedCategory) return false

            return true
        }

        /**
         * Combines the same four fields as equals with the multiplier 31, so equal objects hash
         * equally. For field hashes a, b, c and d the result is ((a*31+b)*31+c)*31+d, with Int
         * overflow wrapping, and a null selectedChannel adds 0.
         */
        override fun hashCode(): Int {
            var result = pagingSourceChannels.hashCode()
            result = 31 * result + state.hashCode()
            result = 31 * result + (selectedChannel?.hashCode() ?: 0)
            result = 31 * result + selectedCategory.hashCode()
            return result
        }

        override fun toString(): String {
            return "Content(pagingSourceChannels=$pagingSourceChannels, state=$state, selectedChannel=$selectedChannel, selectedCategory=$selectedCategory)"
        }
    }

    class Loading(
        val state: TvModel.GlobalTvModelState.LIST,
        val selectedCategory: TvCategory,
    ) : TvListUiState() {
        /**
         * Loading and Empty carry the same fields, yet the `is` check keeps a Loading from ever
         * equalling an Empty with the same state and category.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Loading) return false

            if (state != other.state) return false
            if (selectedCategory != other.selectedCategory) return false

            return true
        }

        /**
         * A state hash of 2 and a category hash of 5 give 31*2+5 = 67.
         */
        override fun hashCode(): Int {
            var result = state.hashCode()
            result = 31 * result + selectedCategory.hashCode()
            return result
        }

        override fun toString(): String {
            return "Loading(state=$state, selectedCategory=$selectedCategory)"
        }
    }

    class Empty(
        val state: TvModel.GlobalTvModelState.LIST,
        val selectedCategory: TvCategory,
    ) : TvListUiState() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Empty) return false

            if (state != other.state) return false
            if (selectedCategory != other.selectedCategory) return false

            return true
        }

        override fun hashCode(): Int {
            var result = state.hashCode()
            result = 31 * result + selectedCategory.hashCode()
            return result
        }

        override fun toString(): String {
            return "Empty(state=$state, selectedCategory=$selectedCategory)"
        }
    }
}
