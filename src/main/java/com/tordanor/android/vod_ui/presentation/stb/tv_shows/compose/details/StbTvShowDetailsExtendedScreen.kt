package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.tv.foundation.lazy.list.TvLazyColumn
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowPlayAction
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.catchup_ui.presentation.stb.compose.main.ShowPaidGuestDialogLambda
import com.tordanor.android.catchup_ui.presentation.stb.compose.main.StbCatchupsListRow
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowEnvironmentStateValue
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPreviewUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.StbTvShowsExtendedState
import kotlinx.coroutines.flow.StateFlow
import kotlin.reflect.KFunction0
import kotlin.reflect.KFunction1

/**
 * A TV show's season and episode selection, opened from its details card: the show's seasons (when
 * it has them) and the chosen season's episodes, or the show's episodes. A chosen episode plays; a
 * paid one shows a guest the sign-in dialog and checks the payment of a viewer first.
 */
@Composable
fun StbTvShowDetailsContentExtendedScreen(
    onActionFunc: KFunction1<Action, Unit>,
    updateExtendedState: (StbTvShowsExtendedState?) -> Unit,
    uiState: TvShowPreviewUiState.Content,
    environmentState: KFunction0<StateFlow<TvShowEnvironmentStateValue?>>,
    selectedItem: TvShow?,
) {
    val show = selectedItem ?: return
    val environment = environmentState().collectAsState().value
    val dialogManager = LocalDialogManager.current
    // The screen asks for the show's seasons (or episodes) when it opens.
    LaunchedEffect(show.id) { onActionFunc(TvShowAction.SelectTvShowAction(show, true)) }

    // Only the sources of the show drawn here count (a source's specialId is its show).
    val seasonsSource = environment?.seasons?.takeIf { environment.isSeasonsAvailable && it.specialId() == show.id }
    val episodesSource = environment?.episodes?.takeIf { it.specialId() == show.id }
    val seasons = pagingItems<TvShowSeason>(seasonsSource)
    val episodes = pagingItems<TvShowEpisode>(episodesSource)
    val selectedSeasonId = episodesSource?.getAdditionalKeys()?.get("SeasonId")

    val episodeClick: (TvShowEpisode) -> Unit = remember(show, seasons, selectedSeasonId) {
        { episode ->
            val season = seasons.firstOrNull { it.id.toString() == selectedSeasonId }
            val action = formTvShowPlayAction(show, uiState.selectedMainCategory, NavigationItems.TV_SHOW_PREVIEW, uiState.state.type, false, season, episode, uiState.selectedSubCategory)
            when {
                show.free.isContentAvailable(show.purchaseInfo) -> onActionFunc(action)
                AppConfigProvider.config.isGuestMode() -> ShowPaidGuestDialogLambda(dialogManager, onActionFunc, 2).invoke(show)
                else -> onActionFunc(CommonAction.CheckPaymentStateAction(tvShow = show, episode = episode, season = season, successAction = { onActionFunc(action) }))
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(start = getAppDimens().value56dp, top = getAppDimens().value40dp),
        verticalArrangement = Arrangement.spacedBy(getAppDimens().value24dp),
    ) {
        StbTextTitle2Bold(text = show.name ?: "")
        Row(horizontalArrangement = Arrangement.spacedBy(getAppDimens().value24dp)) {
            if (seasonsSource != null) {
                TvLazyColumn(modifier = Modifier.fillMaxHeight().fillMaxWidth(0.3f), verticalArrangement = Arrangement.spacedBy(getAppDimens().value8dp)) {
                    items(seasons.size) { index ->
                        seasonsSource.loadPageIfNeed(index)
                        val season = seasons[index]
                        StbCatchupsListRow(season.name ?: season.displayNumber?.toString() ?: "", season.id.toString() == selectedSeasonId) {
                            onActionFunc(TvShowAction.SelectTvShowSeason(show.id, season))
                        }
                    }
                }
            }
            TvLazyColumn(modifier = Modifier.fillMaxHeight().fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(getAppDimens().value8dp)) {
                items(episodes.size) { index ->
                    episodesSource?.loadPageIfNeed(index)
                    val episode = episodes[index]
                    StbCatchupsListRow(episode.name ?: episode.displayNumber?.toString() ?: "", false) { episodeClick(episode) }
                }
            }
        }
    }
}

/** The items a paging source holds so far, following its list. */
@Composable
private fun <T> pagingItems(source: PagingSource<*>?): List<T> {
    if (source == null) return emptyList()
    @Suppress("UNCHECKED_CAST")
    return (source.linkListFlow().collectAsState().value as? List<*>)?.filterNotNull() as? List<T> ?: emptyList()
}
