/*
 * Draws extra STB player buttons in one of two variants, picked by a private type code that each
 * public constructor sets: catchup (info, previous, next program) or tv show (next episode,
 * series, favorite). Each composition reads uiState afresh, works out which buttons apply, reports
 * 0 or 1 through updateButtonsCount, then emits them. In both variants a button is small, with
 * isControlsVisible true, when the player is full screen or another button follows it. The last
 * button drawn in windowed mode gets the default size instead.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPlayerUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.NextEpisodeClick
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.stb.settings.StbPlayerButton
import com.tvalb.android.R

import kotlin.reflect.KFunction

/**
 * Additional player buttons; [type] selects the catchup or the tv show variant.
 */
@Suppress("UNCHECKED_CAST")
class StbCatchupAdditionalButtons private constructor(
    private val type: Int,
    private val uiState: MutableState<*>,
    private val onAction: (Any) -> Unit,
    private val infoButtonRequester: FocusRequester?,
    private val onFavoriteClick: ((TvShow) -> Unit)?,
) : @Composable (Boolean, KFunction<Unit>, Modifier, (Int) -> Unit, Boolean, Boolean) -> Unit {

    /**
     * Catchup form. The catchup branch casts infoButtonRequester back to FocusRequester, which
     * works because only this constructor sets TYPE_CATCHUP and it always passes a non-null
     * requester. onFavoriteClick stays null here.
     */
    constructor(
        infoButtonRequester: FocusRequester,
        onAction: (CatchupAction) -> Unit,
        uiState: MutableState<CatchupPlayerUiState>,
    ) : this(TYPE_CATCHUP, uiState, onAction as (Any) -> Unit, infoButtonRequester, null)

    /**
     * Tv show form. No info requester is kept, and onFavoriteClick is used only by the favorite
     * button of the tv show branch.
     */
    constructor(
        uiState: MutableState<TvShowPlayerUiState>,
        onAction: (Any) -> Unit,
        onFavoriteClick: (TvShow) -> Unit,
    ) : this(TYPE_TV_SHOW, uiState, onAction, null, onFavoriteClick)

    @Composable
    override fun invoke(
        isPlayerFullScreen: Boolean,
        extendedStateFunc: KFunction<Unit>,
        keyEventsMod: Modifier,
        updateButtonsCount: (Int) -> Unit,
        isControlsVisible: Boolean,
        isPlaylistVisible: Boolean,
    ) {
        // type is fixed at construction, so an instance always takes the same branch. uiState must
        // hold that variant's Content or the casts throw.
        when (type) {
            TYPE_CATCHUP -> {
                val defaultButtonSize = getAppDimens().value80dp
                val smallButtonSize = getAppDimens().value40dp
                val currentPrograms = (uiState.value as CatchupPlayerUiState.Content).programs
                val selectedChannel = (uiState.value as CatchupPlayerUiState.Content).selectedProgram
                val infoRequester = infoButtonRequester as FocusRequester

                // Finds the selection by id. With 3 programs and the second selected, the index is
                // 1, so hasNext and hasPrevious are both true. Selecting the last one makes
                // hasNext false. A selection that is not found gives -1, which counts as having a
                // previous program.
                val selectedIndex = currentPrograms.indexOfFirst { currentChannel ->
                    selectedChannel.id == currentChannel.id
                }

                val hasNext = selectedIndex != currentPrograms.lastIndex
                val hasPrevious = selectedIndex != 0
                // The info button is large only in windowed mode when there is no neighbour,
                // because then it is the only button drawn. The same condition makes
                // updateButtonsCount report 0 just below.
                val playlistVisibleDifferentSize =
                    if (!isPlayerFullScreen && !hasNext && !hasPrevious) {
                        defaultButtonSize
                    } else {
                        smallButtonSize
                    }
                updateButtonsCount(if (!isPlayerFullScreen && !hasNext && !hasPrevious) 0 else 1)

                // onClick does nothing here. The info button instead passes InfoExtended, holding
                // the info requester, to extendedStateFunc.
                StbPlayerButton(
                    modifierButtons = keyEventsMod,
                    onClick = {},
                    iconId = R.drawable.ic_redesign_info,
                    isSelected = false,
                    size = playlistVisibleDifferentSize,
                    isControlsVisible = isPlayerFullScreen || hasNext || hasPrevious,
                    playerExtendedState = PlayerExtendedState.InfoExtended(infoRequester),
                    extendedStateFunc = extendedStateFunc,
                    requester = infoRequester,
                    secondIconId = null,
                )

                if (hasPrevious) {
                    // Keyed on the list, index, selection and onAction, so the click object is
                    // rebuilt when any of them changes instead of keeping values from an earlier
                    // selection.
                    val selectPreviousClick = remember(currentPrograms, selectedIndex, selectedChannel, onAction) {
                        SelectPreviousProgramClick(currentPrograms, selectedIndex, selectedChannel, onAction)
                    }
                    // remember keeps one FocusRequester for this call site across recompositions
                    // instead of creating a new one each time.
                    val requester = remember { FocusRequester() }
                    // Small when full screen or when a next button follows it, otherwise default
                    // because it is the last button.
                    val prevButtonSize = if (isPlayerFullScreen || hasNext) {
                        smallButtonSize
                    } else {
                        defaultButtonSize
                    }

                    StbPlayerButton(
                        modifierButtons = keyEventsMod,
                        onClick = selectPreviousClick,
                        iconId = R.drawable.ic_stb_redesign_backward,
                        isSelected = false,
                        size = prevButtonSize,
                        isControlsVisible = isPlayerFullScreen || hasNext,
                        playerExtendedState = null,
                        extendedStateFunc = extendedStateFunc,
                        requester = requester,
                        secondIconId = null,
                    )
                }

                if (hasNext) {
                    val selectNextClick = remember(currentPrograms, selectedIndex, selectedChannel, onAction) {

                        SelectNextProgramClick(currentPrograms, selectedIndex, selectedChannel, onAction)
                    }
                    val requester = remember { FocusRequester() }
                    // Next is always the last catchup button, so it is small only in full screen.
                    val nextButtonSize = if (isPlayerFullScreen) smallButtonSize else defaultButtonSize

                    StbPlayerButton(
                        modifierButtons = keyEventsMod,
                        onClick = selectNextClick,
                        iconId = R.drawable.ic_stb_redesign_play_next,
                        isSelected = false,
                        size = nextButtonSize,
                        isControlsVisible = isPlayerFullScreen,
                        playerExtendedState = null,
                        extendedStateFunc = extendedStateFunc,
                        requester = requester,
                        secondIconId = null,
                    )
                }
            }
            else -> {
                // The series requester is remembered before any branch, so it stays the same
                // whether or not the series button is drawn.
                val seriesRequester = remember { FocusRequester() }
                val defaultButtonSize = getAppDimens().value80dp
                val smallButtonSize = getAppDimens().value40dp
                // Both lists come from the optional show environment. Either may be null, and the
                // checks below treat null as missing.
                val episodes = (uiState.value as TvShowPlayerUiState.Content).selectedShowEnvironment?.episodes?.getDataList()
                val seasons = (uiState.value as TvShowPlayerUiState.Content).selectedShowEnvironment?.seasons?.getDataList()

                // With no seasons the show counts as being in its last season, so only the episode
                // position decides hasNext.
                val isLastSeason = if (!seasons.isNullOrEmpty()) {
                    seasons.last()?.id == (uiState.value as TvShowPlayerUiState.Content).selectedSeason?.id
                } else {
                    true
                }
                val selectedItem = (uiState.value as TvShowPlayerUiState.Content).selectedItem
                val selectedEpisodeIndex = episodes?.indexOfFirst { episode ->
                    (uiState.value as TvShowPlayerUiState.Content).selectedEpisode?.id == episode?.id
                }

                // The series button needs more than one episode or more than one season. It is
                // hidden while isControlsVisible is true, and the next line forces hasNext false
                // in that case too.
                val hasSeries = ((episodes != null && episodes.size > 1) || (seasons != null && seasons.size > 1)) &&
                    !isControlsVisible
                // With 5 episodes, index 4 selected, and the last of 2 seasons selected, hasNext
                // is false; the same episode in the first season gives true. If episodes is null,
                // both sides of the index check are null and equal, so hasNext depends only on
                // isLastSeason and isControlsVisible.
                val hasNext = !((selectedEpisodeIndex == episodes?.lastIndex && isLastSeason) || isControlsVisible)
                val isNotGuest = !AppConfigProvider.config.isGuestMode()
                // Zero is reported only in windowed mode for a guest who has neither a series
                // button nor a next button. A signed-in user always gets 1.
                updateButtonsCount(if (!isPlayerFullScreen && !hasSeries && !hasNext && !isNotGuest) 0 else 1)

                // Without a selected item, none of the tv show buttons is drawn.
                if (selectedItem != null) {
                    // Created once and kept for this call site. It holds only onAction, so it
                    // needs no keys.
                    val nextEpisodeClick = remember { NextEpisodeClick(onAction) }

                    if (hasNext) {
                        // Next episode is large only when it is the last button: windowed mode, a
                        // guest, and no series button after it.
                        val nextButtonSize = if (!isPlayerFullScreen && !isNotGuest && !hasSeries) {
                            defaultButtonSize
                        } else {
                            smallButtonSize
                        }

                        StbPlayerButton(
                            onClick = nextEpisodeClick,
                            iconId = R.drawable.ic_stb_redesign_play_next,
                            isSelected = false,
                            size = nextButtonSize,
                            isControlsVisible = isPlayerFullScreen || isNotGuest || hasSeries,
                            extendedStateFunc = extendedStateFunc,
                        )
                    }

                    if (hasSeries) {
                        // Only the favorite button can follow series, so series is large only for
                        // a windowed guest. Its onClick does nothing; it opens through
                        // PlayerExtendedState.Items with its own requester.
                        val seriesButtonSize = if (!isPlayerFullScreen && !isNotGuest) {
                            defaultButtonSize
                        } else {
                            smallButtonSize
                        }

                        StbPlayerButton(
                            onClick = {},
                            iconId = R.drawable.stb_redesign_series_ic,
                            isSelected = false,
                            size = seriesButtonSize,
                            isControlsVisible = isPlayerFullScreen || isNotGuest,
                            playerExtendedState = PlayerExtendedState.Items(seriesRequester),
                            extendedStateFunc = extendedStateFunc,
                            requester = seriesRequester,
                        )
                    }

                    if (isNotGuest) {
                        val favoriteRequester = remember { FocusRequester() }
                        // The main icon shows the current state: check when the item is already a
                        // favorite, plus otherwise. secondIconId carries the opposite icon.
                        val favoriteIcon = if (selectedItem.isFavorite) {
                            R.drawable.ic_stb_redesign_check
                        } else {
                            R.drawable.ic_stb_redesign_plus
                        }
                        val favoriteButtonSize = if (isPlayerFullScreen) smallButtonSize else defaultButtonSize
                        val favoriteSecondIcon = if (!selectedItem.isFavorite) {
                            R.drawable.ic_stb_redesign_check
                        } else {
                            R.drawable.ic_stb_redesign_plus
                        }
                        // Keyed on selectedItem, so after the selection changes a click passes the
                        // item selected now and not an earlier one.
                        val favoriteClick: () -> Unit = remember(selectedItem) {
                            { onFavoriteClick?.invoke(selectedItem) }
                        }

                        StbPlayerButton(
                            modifierButtons = keyEventsMod,
                            onClick = favoriteClick,
                            iconId = favoriteIcon,
                            isSelected = false,
                            size = favoriteButtonSize,
                            isControlsVisible = isPlayerFullScreen,
                            playerExtendedState = null,
                            extendedStateFunc = extendedStateFunc,
                            requester = favoriteRequester,
                            secondIconId = favoriteSecondIcon,
                        )
                    }
                }
            }
        }
    }

    /**
     * Set only by the secondary constructors. invoke treats any value other than TYPE_CATCHUP as
     * the tv show variant.
     */
    companion object {
        private const val TYPE_CATCHUP = 0
        private const val TYPE_TV_SHOW = 1
    }
}
