/*
 * Asks the presenter for a TV show's seasons or episodes and draws them through
 * StbTvShowSeasonsAndEpisodes, which the player's episode panel also uses. Both read the paging
 * sources held in the environment state and keep only the ones whose specialId matches the show.
 * pagingItems turns each source's list flow into a plain list. A clicked episode goes back through
 * the caller's callback, together with the season that the episode source's "SeasonId" key names.
 * Focus lands once on the first card, and a card's full description covers the lists until Back
 * closes it.
 */
package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.details

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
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
import com.tordanor.android.base_ui.compose.stb.StbOnDemandFullDescription
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid.ListFocusHelper
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbTvShowEpisodeExtendedCard
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbTvShowSeasonExtendedCard
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowPlayAction
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.catchup_ui.presentation.stb.compose.main.ShowPaidGuestDialogLambda
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowEnvironmentStateValue
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPreviewUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.StbTvShowsExtendedState
import kotlinx.coroutines.flow.StateFlow
import kotlin.reflect.KFunction0
import kotlin.reflect.KFunction1

/**
 * A TV show's season and episode selection, opened from its details card: the show's season cards
 * (when it has them) and the chosen season's episode cards, or the show's episode cards. A chosen
 * episode plays; a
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
    // Without a selected show nothing is drawn and no request is launched.
    val show = selectedItem ?: return
    // The dialog manager is read here, during composition, because the episode click lambda below
    // is not composable and cannot read it itself.
    val dialogManager = LocalDialogManager.current
    // The screen asks for the show's seasons (or episodes) when it opens.
    LaunchedEffect(show.id) { onActionFunc(TvShowAction.SelectTvShowAction(show, true)) }

    // environmentState is called on every recomposition, and collectAsState follows the flow it
    // returns. A season click sends SelectTvShowSeason keyed by this show's id.
    StbTvShowSeasonsAndEpisodes(show, environmentState().collectAsState().value, { onActionFunc(TvShowAction.SelectTvShowSeason(show.id, it)) }) { episode, selectedSeason ->
        val action = formTvShowPlayAction(show, uiState.selectedMainCategory, NavigationItems.TV_SHOW_PREVIEW, uiState.state.type, false, selectedSeason, episode, uiState.selectedSubCategory)
        // The branch order decides the path. Available content plays at once, a guest gets the
        // sign-in dialog and never reaches the payment check, and anyone else goes through
        // CheckPaymentStateAction, whose successAction runs the same play action.
        when {
            show.free.isContentAvailable(show.purchaseInfo) -> onActionFunc(action)
            // The guest dialog is opened for the whole show, not for the clicked episode.
            AppConfigProvider.config.isGuestMode() -> ShowPaidGuestDialogLambda(dialogManager, onActionFunc, 2).invoke(show)
            else -> onActionFunc(CommonAction.CheckPaymentStateAction(tvShow = show, episode = episode, season = selectedSeason, successAction = { onActionFunc(action) }))
        }
    }
}

/**
 * The show's season cards (when it has them) and the chosen season's episode cards, or the show's
 * episode cards; [episodeClick] gets the episode and its season. The details' selection and the
 * player's episode panel.
 */
@Composable
internal fun StbTvShowSeasonsAndEpisodes(
    show: TvShow,
    environment: TvShowEnvironmentStateValue?,
    seasonClick: (TvShowSeason) -> Unit,
    episodeClick: (TvShowEpisode, TvShowSeason?) -> Unit,
) {
    // Only the sources of the show drawn here count (a source's specialId is its show).
    val seasonsSource = environment?.seasons?.takeIf { environment.isSeasonsAvailable && it.specialId() == show.id }
    // Episodes do not depend on isSeasonsAvailable, so the episode list still shows when seasons
    // are off. A source left over from another show yields an empty list until this show's source
    // arrives.
    val episodesSource = environment?.episodes?.takeIf { it.specialId() == show.id }
    val seasons = pagingItems<TvShowSeason>(seasonsSource)
    val episodes = pagingItems<TvShowEpisode>(episodesSource)
    // The episode source carries the season it was loaded for under "SeasonId". The match compares
    // strings, so the season's id is turned into a String first. With no key, or before that
    // season has loaded, selectedSeason is null, so cards show no season number and a click passes
    // a null season.
    val selectedSeasonId = episodesSource?.getAdditionalKeys()?.get("SeasonId")
    val selectedSeason = seasons.firstOrNull { it.id.toString() == selectedSeasonId }
    val seasonNumber = selectedSeason?.displayNumber?.toString()
    // One helper is shared by every episode card, and each card gets its own index.
    val listFocusHelper = remember { ListFocusHelper() }
    // OK on a card's text opens its whole description, which Back closes.
    val fullDescription = remember { mutableStateOf<Pair<String?, String?>?>(null) }
    // Remembered once so every card receives the same lambda across recompositions. It sets the
    // pair that the overlay below shows.
    val descriptionClick: (String?, String?) -> Unit = remember { { name, description -> fullDescription.value = name to description } }
    // The remote starts on the first season card (else the first episode card) once it is drawn.
    val firstCardRequester = remember { FocusRequester() }
    // Once focus succeeds, the flag stays true, so the first card does not take focus back when it
    // recomposes or scrolls into view again. requestFocus can throw before the requester is
    // attached; runCatching turns that into false, and the effect tries again the next time the
    // card enters composition.
    val firstCardFocused = remember { mutableStateOf(false) }
    val focusFirstCard: @Composable () -> Unit = {
        LaunchedEffect(Unit) { if (!firstCardFocused.value) firstCardFocused.value = runCatching { firstCardRequester.requestFocus() }.getOrDefault(false) }
    }

    // The Box lets the full description be drawn over the lists.
    Box(Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize().padding(start = getAppDimens().value56dp, top = getAppDimens().value40dp),
            verticalArrangement = Arrangement.spacedBy(getAppDimens().value24dp),
        ) {
            StbTextTitle2Bold(text = show.name ?: "")
            Row(horizontalArrangement = Arrangement.spacedBy(getAppDimens().value24dp)) {
                // The season column appears only when seasons are available and belong to this
                // show.
                if (seasonsSource != null) {
                    TvLazyColumn(modifier = Modifier.fillMaxHeight(), verticalArrangement = Arrangement.spacedBy(getAppDimens().value8dp)) {
                        // Each composed item asks the source to load more by its index, so pages
                        // load as the list scrolls.
                        items(seasons.size) { index ->
                            seasonsSource.loadPageIfNeed(index)
                            val season = seasons[index]
                            // Only index 0 uses the shared first-card requester. Every other card
                            // remembers its own requester.
                            StbTvShowSeasonExtendedCard(season, season.name, if (index == 0) firstCardRequester else remember { FocusRequester() }, true, SEASON_CARD_WIDTH, descriptionClick, seasonClick, false)
                            // The focus effect runs inside the first item's composition, so the
                            // card exists by the time focus is requested.
                            if (index == 0) focusFirstCard()
                        }
                    }
                }
                TvLazyColumn(modifier = Modifier.fillMaxHeight().fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(getAppDimens().value8dp)) {
                    items(episodes.size) { index ->
                        episodesSource?.loadPageIfNeed(index)
                        val episode = episodes[index]
                        // The click hands over the season worked out above, not one taken from the
                        // episode itself.
                        StbTvShowEpisodeExtendedCard(
                            remember { MutableInteractionSource() }, episode, { episodeClick(episode, selectedSeason) }, if (index == 0 && seasonsSource == null) firstCardRequester else remember { FocusRequester() }, true,
                            seasonNumber, EPISODE_CARD_WIDTH, descriptionClick, Modifier, false, listFocusHelper, index,
                        )
                        // The first episode card takes the initial focus only when there is no
                        // season column.
                        if (index == 0 && seasonsSource == null) focusFirstCard()
                    }
                }
            }
        }
        // While a description is set, BackHandler consumes Back to clear it. When the value is
        // null, the handler leaves composition and Back goes elsewhere.
        fullDescription.value?.let { (name, description) ->
            BackHandler { fullDescription.value = null }
            StbOnDemandFullDescription(Modifier.background(getStbAppColors().material.background), name ?: "", "", description ?: "", "", "")
        }
    }
}

/**
 * Widths handed to the season and episode cards.
 */
private const val SEASON_CARD_WIDTH = 120f
private const val EPISODE_CARD_WIDTH = 200f

/** The items a paging source holds so far, following its list. */
@Composable
private fun <T> pagingItems(source: PagingSource<*>?): List<T> {
    // A null source yields an empty list and starts no collection.
    if (source == null) return emptyList()
    // A value that is not a list gives an empty list, and null items are dropped. The cast to
    // List<T> is unchecked, so items keep whatever type the source emits.
    @Suppress("UNCHECKED_CAST")
    return (source.linkListFlow().collectAsState().value as? List<*>)?.filterNotNull() as? List<T> ?: emptyList()
}
