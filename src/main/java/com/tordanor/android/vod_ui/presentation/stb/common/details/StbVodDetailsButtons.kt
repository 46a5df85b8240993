/*
 * Renders the row of remote-control buttons on set-top-box detail cards for movies and TV shows,
 * and tells the shared StbFakeFocusEngine which button ids focus may move between. Each function
 * builds a persistent list of integer ids in on-screen order. It passes that same list to every
 * button it draws and uses each button's id as its test tag. An item that starts locked is first
 * drawn frozen, with a single unlock button. A one-shot effect then rebuilds the id list, gives it
 * to the engine, clears the frozen flag and, if this card had focus, moves focus to the first id.
 */
package com.tordanor.android.vod_ui.presentation.stb.common.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.Composable
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_ui.compose.stb.CustomGradientButtonFakeFocusNew
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.base_details_screen.StbFakeFocusEngine
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.StbTvShowsExtendedState
import com.tvalb.android.R
import kotlinx.collections.immutable.persistentListOf

/**
 * Draws the play and favorite buttons for a movie card, or only the unlock button while the card
 * is frozen; index identifies this card to the focus engine.
 */
@Composable
fun StbMovieDetailsGridCardButtonsNew(
    item: Movie,
    playClick: () -> Unit,
    fakeFocusEngine: StbFakeFocusEngine,
    index: Int,
    favoriteClickAction: () -> Unit,
) {
    val isFreeForUser = item.free.isContentAvailable(item.purchaseInfo)
    val dialogManager = LocalDialogManager.current
    val isSubscribed = !AppConfigProvider.config.isGuestMode()
    // Seeded once from the item and then only flipped locally by favoriteAction, so the icon
    // changes at once on click without waiting for a reload.
    val isFavoriteState = remember { mutableStateOf(item.isFavorite) }

    // focusable button ids: 1 - play, 2 - favorite
    var listOfButtons = persistentListOf(1)
    // True while the engine's current focus is button 1 of this card; the freeze effect reads it
    // to decide whether focus must be moved.
    val isSelected = remember { derivedStateOf { fakeFocusEngine.isCurrentSelect(index, 1) } }
    // Starts true for locked items, so the first composition takes the unlock branch below.
    val freezeButtons = remember { mutableStateOf(item.isLocked) }
    if (freezeButtons.value) {
        // Keyed on Unit, so it runs once per entry into composition. Setting freezeButtons to
        // false recomposes the row with the normal buttons, and the engine gets the new list
        // before focus is reset.
        LaunchedEffect(key1 = Unit) {
            listOfButtons = persistentListOf(1)
            // Id 2 is added only for a guest-free, ACL-permitted item, so the engine never gets a
            // favorite id for a button that is not drawn.
            if (isSubscribed && !item.isBlockedByAcl) listOfButtons = listOfButtons.add(2)
            fakeFocusEngine.changeAvailableList(listOfButtons)
            freezeButtons.value = false
            // Focus is moved only if this card held it, so other cards keep their focus.
            if (isSelected.value) {
                fakeFocusEngine.resetCurrentFocus(listOfButtons[0])
            }
        }
    }
    // Calls the caller's action first, then flips the local favorite flag. A second click flips it
    // back.
    val favoriteAction = remember {
        {
            favoriteClickAction()
            isFavoriteState.value = !isFavoriteState.value
        }
    }
    // Always 1 here, because the list is created as [1] just above.
    val lastPlayIndex: Int = listOfButtons[0]
    val playButtonText: String
    // Free content gets the play label and icon. Otherwise there is no icon, and the label depends
    // on guest mode: a guest gets the sign-in text, a signed-in user gets the how-to-watch text.
    val playButtonIcon: Int? = if (isFreeForUser) {
        playButtonText = stringResource(R.string.vod_preview_play_btn)
        R.drawable.stb_redesign_play_ic
    } else {
        playButtonText = stringResource(
            if (AppConfigProvider.config.isGuestMode()) R.string.v3_sign_in_to_watch else R.string.payment_how_to_watch
        )
        null
    }
    // For example, a signed-in user on an unfrozen card gets [1, 2], so listOfButtons[1] exists
    // when the favorite button is drawn below.
    if (isSubscribed && !freezeButtons.value) listOfButtons = listOfButtons.add(2)

    val focusMod = Modifier

    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // While frozen, the list is [1], and the only button is the unlock button with tag 1.
        if (!freezeButtons.value) {
            if (!item.isBlockedByAcl) {
                CustomGradientButtonFakeFocusNew(
                    modifier = focusMod,
                    painterIconId = playButtonIcon,
                    title = playButtonText,
                    onClick = playClick,
                    nameTestTag = lastPlayIndex,
                    index = index,
                    fakeFocusEngine = fakeFocusEngine,
                    buttons = listOfButtons
                )

                Spacer(modifier = Modifier.size(appDimens.value8dp))
                // Reached only when isSubscribed is true and the card is not frozen, the same
                // condition that added id 2, so listOfButtons[1] is safe.
                if (isSubscribed) {
                    val icon =
                        if (isFavoriteState.value) R.drawable.ic_stb_redesign_check else R.drawable.ic_stb_redesign_plus
                    CustomGradientButtonFakeFocusNew(
                        modifier = focusMod,
                        painterIconId = icon,
                        title = "",
                        onClick = favoriteAction,
                        iconSize = Size(appDimens.value22dp.value, appDimens.value26dp.value),
                        paddingStart = appDimens.value22dp,
                        paddingEnd = appDimens.value22dp,
                        paddingTop = appDimens.value25dp,
                        paddingBottom = appDimens.value25dp,
                        nameTestTag = listOfButtons[1],
                        index = index,
                        fakeFocusEngine = fakeFocusEngine,
                        buttons = listOfButtons
                    )
                }
            }
        } else {
            // Opens the unlock dialog for this movie through the dialog manager from the
            // composition local.
            CustomGradientButtonFakeFocusNew(
                modifier = focusMod,
                painterIconId = R.drawable.ic_redesign_stb_lock_new,
                title = stringResource(R.string.v3_unlock),
                onClick = { dialogManager.showUnlockDialog(item) },
                iconSize = Size(appDimens.value32dp.value, appDimens.value32dp.value),
                nameTestTag = listOfButtons[0],
                index = index,
                fakeFocusEngine = fakeFocusEngine,
                buttons = listOfButtons
            )
        }
    }
}

/**
 * TV show variant with up to three buttons: play, select season or episode, and favorite. Each is
 * included only when its condition holds, so ids can be missing from the list.
 */
@Composable
fun StbTvShowDetailsGridCardButtonsNew(
    item: TvShow,
    fakeFocusEngine: StbFakeFocusEngine,
    index: Int,
    favoriteClickAction: () -> Unit,
    selectClick: (StbTvShowsExtendedState) -> Unit,
    selectionState: StbTvShowsExtendedState,
    playClick: () -> Unit
) {
    val isFreeForUser = item.free.isContentAvailable(item.purchaseInfo)
    val isFavoriteState = remember { mutableStateOf(item.isFavorite) }
    val episodeCount = item.episodeCount
    // A null or zero episode count means there is nothing to play, so neither the play nor the
    // select button appears.
    val canPlay = episodeCount != null && episodeCount > 0
    // Select requires something playable and no ACL block, so id 2 is only ever added after id 1.
    val pack = canPlay && !item.isBlockedByAcl
    val isSubscribed = !AppConfigProvider.config.isGuestMode()
    // focusable button ids: 1 - play, 2 - select season/episode, 3 - favorite
    var listOfButtons = persistentListOf<Int>()
    val isSelected = remember {
        derivedStateOf { fakeFocusEngine.isCurrentSelect(index, 1) }
    }

    val freezeButtons = remember { mutableStateOf(item.isLocked) }
    val dialogManager = LocalDialogManager.current
    // Same freeze flow as the movie card. Here the list may end up empty, for example for a guest
    // viewing a show with no episodes.
    if (freezeButtons.value) {
        LaunchedEffect(key1 = Unit) {
            listOfButtons = persistentListOf()
            if (!item.isBlockedByAcl && canPlay) listOfButtons = listOfButtons.add(1)
            if (pack) listOfButtons = listOfButtons.add(2)
            if (isSubscribed) listOfButtons = listOfButtons.add(3)
            fakeFocusEngine.changeAvailableList(listOfButtons)
            freezeButtons.value = false
            // The emptiness check keeps resetCurrentFocus from indexing an empty list.
            if (isSelected.value && listOfButtons.isNotEmpty()) {
                fakeFocusEngine.resetCurrentFocus(listOfButtons[0])
            }
        }
    }

    // Ids are appended in display order. For example, a signed-in user with episodes gives [1, 2,
    // 3], and a signed-in user with no episodes gives [3].
    if (canPlay && !freezeButtons.value) listOfButtons = listOfButtons.add(1)
    if (pack && !freezeButtons.value) listOfButtons = listOfButtons.add(2)
    if (isSubscribed && !freezeButtons.value) listOfButtons = listOfButtons.add(3)

    // Optimistic toggle, as on the movie card: the caller's action runs first, then the local icon
    // state flips.
    val favoriteAction = remember {
        {
            favoriteClickAction()
            isFavoriteState.value = !isFavoriteState.value
        }
    }
    val onSelectAction = remember { { selectClick(selectionState) } }

    // Re-syncs the favorite icon with the item whenever a new item object is passed in, replacing
    // any local toggle.
    LaunchedEffect(key1 = item, block = {
        item.isFavorite.let {
            isFavoriteState.value = it
        }
    })

    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        if (!freezeButtons.value) {
            if (!item.isBlockedByAcl) {
                // canPlay makes id 1 the first entry, so listOfButtons[0] is this button's id.
                if (canPlay) {
                    val playButtonText: String
                    val playButtonIcon: Int? = if (isFreeForUser) {
                        playButtonText = stringResource(R.string.vod_preview_play_btn)
                        R.drawable.stb_redesign_play_ic
                    } else {
                        playButtonText = stringResource(
                            if (AppConfigProvider.config.isGuestMode()) {
                                R.string.v3_sign_in_to_watch
                            } else {
                                R.string.payment_how_to_watch
                            }
                        )
                        null
                    }
                    CustomGradientButtonFakeFocusNew(
                        modifier = Modifier,
                        painterIconId = playButtonIcon,
                        title = playButtonText,
                        onClick = playClick,
                        nameTestTag = listOfButtons[0],
                        index = index,
                        fakeFocusEngine = fakeFocusEngine,
                        buttons = listOfButtons
                    )

                    Spacer(modifier = Modifier.size(appDimens.value8dp))
                }
                if (pack) {
                    // A null isWithSeason is treated as false, so such shows get the
                    // select-episode label.
                    val selectButtonTitle: String = if (item.isWithSeason == true) {
                        stringResource(R.string.select_season)
                    } else {
                        stringResource(R.string.select_episode)
                    }
                    // pack implies canPlay, so the list starts [1, 2] and listOfButtons[1] is 2.
                    CustomGradientButtonFakeFocusNew(
                        modifier = Modifier,
                        title = selectButtonTitle,
                        onClick = onSelectAction,
                        paddingStart = appDimens.value22dp,
                        paddingEnd = appDimens.value22dp,
                        paddingTop = appDimens.value25dp,
                        paddingBottom = appDimens.value25dp,
                        nameTestTag = listOfButtons[1],
                        index = index,
                        fakeFocusEngine = fakeFocusEngine,
                        buttons = listOfButtons
                    )
                    Spacer(modifier = Modifier.size(appDimens.value8dp))
                }

                if (isSubscribed) {
                    val icon =
                        if (isFavoriteState.value) R.drawable.ic_stb_redesign_check else R.drawable.ic_stb_redesign_plus
                    // last() is 3 whenever isSubscribed is true, because id 3 is always appended
                    // last.
                    CustomGradientButtonFakeFocusNew(
                        modifier = Modifier,
                        painterIconId = icon,
                        title = "",
                        onClick = favoriteAction,
                        iconSize = Size(appDimens.value22dp.value, appDimens.value26dp.value),
                        paddingStart = appDimens.value22dp,
                        paddingEnd = appDimens.value22dp,
                        paddingTop = appDimens.value25dp,
                        paddingBottom = appDimens.value25dp,
                        nameTestTag = listOfButtons.last(),
                        index = index,
                        fakeFocusEngine = fakeFocusEngine,
                        buttons = listOfButtons
                    )
                }
            }
        } else {
            // While frozen, the list is still empty because the appends above were skipped, so
            // this makes it [1] for the unlock button's tag and focus list.
            listOfButtons = listOfButtons.add(1)
            CustomGradientButtonFakeFocusNew(
                modifier = Modifier,
                painterIconId = R.drawable.ic_redesign_stb_lock_new,
                title = stringResource(R.string.v3_unlock),
                onClick = { dialogManager.showUnlockDialog(item) },
                iconSize = Size(appDimens.value32dp.value, appDimens.value32dp.value),
                nameTestTag = listOfButtons[0],
                index = index,
                fakeFocusEngine = fakeFocusEngine,
                buttons = listOfButtons
            )
        }
    }
}
