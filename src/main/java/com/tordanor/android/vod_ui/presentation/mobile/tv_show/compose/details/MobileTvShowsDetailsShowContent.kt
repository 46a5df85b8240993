package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.details

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.MobileTvShowPlayerSeasonItem
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B16Regular
import kotlinx.coroutines.flow.StateFlow

/**
 * The phone's season chips of a show's details: the loaded seasons in a row (the selected one
 * filled), a click chooses another; under them the selected season's description, which opens in
 * full when clicked. The row asks for the next page as its last loaded chip is drawn.
 */
@Composable
fun MobileTvShowsDetailsShowContentSeasons(
    seasons: PagingSource<TvShowSeason>?,
    selectedSeason: TvShowSeason,
    selectedMedia: TvShow,
    seasonClick: (TvShowSeason) -> Unit,
    showDescription: (Boolean) -> Unit,
) {
    val dimens = getAppDimens()
    val list = seasons?.loadedList<TvShowSeason>() ?: emptyList()
    Column(modifier = Modifier.fillMaxWidth()) {
        LazyRow(
            contentPadding = PaddingValues(horizontal = dimens.value16dp),
            horizontalArrangement = Arrangement.spacedBy(dimens.value8dp),
        ) {
            itemsIndexed(list, key = { index, season -> season?.id ?: -index - 1 }) { index, season ->
                if (index == list.lastIndex) seasons?.loadPageIfNeed(index + 1)
                if (season != null) {
                    MobileTvShowPlayerSeasonItem(
                        value = season.name ?: season.displayNumber?.toString() ?: "",
                        click = { seasonClick(season) },
                        isSelected = season.id == selectedSeason.id,
                    )
                }
            }
        }
        val description = selectedSeason.description ?: selectedMedia.description
        if (!description.isNullOrEmpty()) {
            TextBodyB1Size14(
                text = description,
                modifier = Modifier
                    .padding(start = dimens.value16dp, end = dimens.value16dp, top = dimens.value12dp)
                    .clickable { showDescription(true) },
                maxLines = 3,
            )
        }
    }
}

/**
 * The phone's episode list of the selected season (or of a show without seasons): each episode's
 * number and name; a click hands the episode to onEpisodeClick, which plays it or
 * asks for sign-in or payment. Episodes the user can't watch are dimmed.
 */
@Composable
fun MobileTvShowsDetailsShowContentEpisodes(
    episodes: PagingSource<*>,
    onEpisodeClick: (TvShowEpisode) -> Boolean,
) {
    val dimens = getAppDimens()
    val list = episodes.loadedList<Any>()
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(dimens.value8dp),
    ) {
        list.forEachIndexed { index, item ->
            if (index == list.lastIndex) episodes.loadPageIfNeed(index + 1)
            val episode = item as? TvShowEpisode ?: return@forEachIndexed
            val isAvailable = episode.free.isContentAvailable(episode.purchaseInfo)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onEpisodeClick(episode) }
                    .padding(horizontal = dimens.value16dp, vertical = dimens.value8dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TextTitle1B16Regular(
                    text = listOfNotNull(episode.displayNumber?.toString(), episode.name).joinToString(". "),
                    modifier = Modifier.weight(1f),
                    color = if (isAvailable) null else Color.Gray,
                    maxLines = 2,
                )
            }
        }
    }
}

/** The source's loaded items, followed as pages come. */
@Composable
@Suppress("UNCHECKED_CAST")
private fun <T> PagingSource<*>.loadedList(): List<T?> {
    val flow = remember(this) { linkListFlow() as StateFlow<List<T?>> }
    return flow.collectAsState().value
}
