package com.tordanor.android.vod_ui.presentation.stb.movies

import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.paging.PagingSource

/**
 * The movie after (isNext) or before the selected one in the list the player plays from; null at
 * either end of the list or when the selected movie is not in it. The page holding it is asked for
 * when it is not loaded yet.
 */
internal fun getNewItemForSelect(selected: Movie?, isNext: Boolean, items: PagingSource<*>): Movie? {
    val list = items.getDataList()
    val index = list.indexOfFirst { it.id == selected?.id }
    if (index < 0) return null
    val newIndex = if (isNext) index + 1 else index - 1
    if (newIndex < 0 || newIndex > list.lastIndex) return null
    items.loadPageIfNeed(newIndex)
    return list.getOrNull(newIndex) as? Movie
}
