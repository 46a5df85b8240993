package com.tordanor.android.tv_ui.presentation.mobile.compose.player

import android.content.Context
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.tv_ui.presentation.TvPlayerUiState.UiPlayer
import com.tordanor.media_ui.compose.MediaItemModel
import com.tordanor.media_ui.compose.mobile.ItemPositionParams
import kotlin.reflect.KFunction

/**
 * The channel beside [selected] in the loaded channel list (the next one when [isNext]), going
 * round from the last channel to the first and back; null when the list is empty. The page of
 * the returned channel is asked for when it is not loaded yet.
 */
internal fun getNewItemForSelect(selected: ChannelItem?, isNext: Boolean, pagingSource: PagingSource<BaseNameEntity>): ChannelItem? {
    val list = pagingSource.getDataList()
    if (list.isEmpty()) return null
    val index = list.indexOfFirst { it.id == selected?.id }
    val newIndex = if (isNext) (index + 1) % list.size else (if (index <= 0) list.size - 1 else index - 1)
    pagingSource.loadPageIfNeed(newIndex)
    return list[newIndex] as? ChannelItem
}

/** The player's item for the chosen channel: its name, the programme on air and its place in the list (channels go round). */
internal fun UiPlayer.formMediaItemModel(context: Context, mediaInfoEngine: KFunction<*>): MediaItemModel {
    val channel = selectedChannel
    val list = pagingSourceChannels.getDataList()
    val index = list.indexOfFirst { it.id == channel?.id }
    return MediaItemModel(
        id = channel?.id ?: -1,
        name = channel?.name ?: "",
        subHeader = channel?.currentProgramme?.title ?: "",
        itemPositionParams = ItemPositionParams(isFirst = index <= 0, isLast = index == list.size - 1, isCircleType = true),
        isFavorite = channel?.channel?.isFavorite ?: false,
    )
}
