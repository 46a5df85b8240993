package com.tordanor.media_ui.compose.stb.common

import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.paging.PagingSource

/**
 * The card a player playlist row shows at [position] before its page has come: an empty movie or
 * TV show (as the list screens' stubs) for a source of that class, none for another.
 */
@Suppress("UNUSED_PARAMETER")
fun PagingSource<*>.generateStubItem(position: Int): BaseIdEntity? = when (retrieveClass()) {
    Movie::class.java -> Movie(id = -1, name = "", isFavorite = false, free = false, isEmptyItem = true)
    TvShow::class.java -> TvShow(name = "", id = -1, isFavorite = false, free = false, isEmptyItem = true)
    else -> null
}
