/*
 * Models the main TV screen, which shows channels either as a grid or as category rows. The
 * loading and empty states are singleton objects compared by identity. The two content variants
 * carry the main-screen model state, the selected category and an optional selected channel. The
 * grid variant adds the category list and a channel page source that may be null, while the row
 * variant instead pages RowGlobalItem rows. Both content classes hand-write equals, hashCode and
 * toString over every constructor field.
 */
package com.tordanor.android.tv_ui.presentation

import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.paging.PagingSource
import kotlinx.collections.immutable.PersistentList

sealed class TvMainUiState : TvUiState() {
    /**
     * Two distinct loading objects separate a pending grid layout from a pending row layout, and
     * as objects each has a single instance.
     */
    object LoadingGridType : TvMainUiState()

    object LoadingRowsType : TvMainUiState()

    object Empty : TvMainUiState()

    class ContentGridType(
        val pagingSourceChannels: PagingSource<BaseNameEntity>?,
        val state: TvModel.GlobalTvModelState.MainScreen,
        val selectedChannel: ChannelItem?,
        val selectedCategory: TvCategory,
        val categories: PersistentList<TvCategory>,
    ) : TvMainUiState() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ContentGridType) return false

            // A null page source equals only another null one, so a grid with no source never
            // matches a grid that has one.
            if (pagingSourceChannels != other.pagingSourceChannels) return false
            if (state != other.state) return false
            if (selectedChannel != other.selectedChannel) return false
            if (selectedCategory != other.selectedCategory) return false
            // Categories compare as a List, element by element and in order, so a rebuilt list
            // holding the same categories still counts as equal.
            if (categories != other.categories) return false

            return true
        }

        override fun hashCode(): Int {
            // pagingSourceChannels is nullable, and Kotlin's hashCode on a nullable value returns
            // 0 for null, which matches how equals treats null.
            var result = pagingSourceChannels.hashCode()
            result = 31 * result + state.hashCode()
            result = 31 * result + (selectedChannel?.hashCode() ?: 0)
            result = 31 * result + selectedCategory.hashCode()
            result = 31 * result + categories.hashCode()
            return result
        }

        override fun toString(): String {
            return "ContentGridType(pagingSourceChannels=$pagingSourceChannels, state=$state, selectedChannel=$selectedChannel, selectedCategory=$selectedCategory, categories=$categories)"
        }
    }

    class ContentRowType(
        val pagingSourceCategory: PagingSource<RowGlobalItem>,
        val state: TvModel.GlobalTvModelState.MainScreen,
        val selectedChannel: ChannelItem?,
        val selectedCategory: TvCategory,
    ) : TvMainUiState() {
        /**
         * Rows compare by their row page source rather than a channel source. The `is` check keeps
         * a ContentRowType from ever equalling a ContentGridType, even when their shared fields
         * match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ContentRowType) return false

            if (pagingSourceCategory != other.pagingSourceCategory) return false
            if (state != other.state) return false
            if (selectedChannel != other.selectedChannel) return false
            if (selectedCategory != other.selectedCategory) return false

            return true
        }

        override fun hashCode(): Int {
            var result = pagingSourceCategory.hashCode()
            result = 31 * result + state.hashCode()
            result = 31 * result + (selectedChannel?.hashCode() ?: 0)
            result = 31 * result + selectedCategory.hashCode()
            return result
        }

        override fun toString(): String {
            return "ContentRowType(pagingSourceCategory=$pagingSourceCategory, state=$state, selectedChannel=$selectedChannel, selectedCategory=$selectedCategory)"
        }
    }
}
