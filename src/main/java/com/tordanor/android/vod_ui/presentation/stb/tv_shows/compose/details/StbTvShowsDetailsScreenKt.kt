/*
 * Renders the set-top-box TV show details screen, switching between a grid of show cards and an
 * extended view of the selected show. Each new content state is copied into a remembered holder
 * and reported as an analytics page view. Card play clicks pass through an ACL check, then an
 * availability check that leads guests to sign-in and other users to a payment check, before the
 * play action is sent. A nullable extended-state value picks the branch, and the back handler
 * clears it before passing back navigation to onActionFunc.
 */
package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.details

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.input.key.KeyEvent

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.AnalyticsScreenType
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowPlayAction
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.vod_ui.presentation.stb.common.details.StbTvShowDetailsGridCardButtonsNew
import com.tordanor.android.vod_ui.presentation.stb.common.details.StbVodDetailsScreenContent
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowEnvironmentStateValue
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPreviewUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.StbTvShowsExtendedState

import kotlin.reflect.KFunction0
import kotlin.reflect.KFunction1
import kotlinx.coroutines.flow.StateFlow

@Composable
fun StbTvShowsDetailsScreen(
    onActionFunc: KFunction1<Action, Unit>,
    uiState: TvShowPreviewUiState.Content,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
    environmentState: KFunction0<StateFlow<TvShowEnvironmentStateValue?>>,
) {
    // Null means the grid is shown. Only Common opens the extended screen, and that value is set
    // through updateExtendedState from a card button.
    val screenExtendedState = remember { mutableStateOf<StbTvShowsExtendedState?>(null) }
    // Starts with the first uiState and is refreshed by the effect below, so lambdas that are
    // remembered once still read current data through .value.
    val uiStateResult = remember { mutableStateOf(uiState) }

    // Runs again whenever a uiState that is not equal to the previous one arrives. The holder is
    // updated first, so the page view reads the new item and category. Missing item name, stars or
    // directors are sent as empty strings.
    LaunchedEffect(uiState) {
        uiStateResult.value = uiState
        AnalyticsEngineProvider.analyticsEngine?.onEvent(
            AnalyticsEvent.PageView(
                AnalyticsScreenType.TVSHOWVIEW,
                0,
                "",
                0,
                "TvSHOW",
                uiStateResult.value.selectedItem?.name ?: "",
                "",
                uiStateResult.value.selectedMainCategory.name,
                "",
                "1",
                "1",
                uiStateResult.value.selectedItem?.stars ?: "",
                uiStateResult.value.selectedItem?.directors ?: "",
            )
        )
    }

    // Remembered so that children get the same lambda instance on every recomposition.
    val updateExtendedState = remember {
        { state: StbTvShowsExtendedState? -> screenExtendedState.value = state }
    }

    // Any other value, null included, shows the grid branch.
    if (screenExtendedState.value == StbTvShowsExtendedState.Common) {
        StbTvShowDetailsContentExtendedScreen(
            onActionFunc,
            updateExtendedState,
            uiStateResult.value,
            environmentState,
            uiStateResult.value.selectedItem,
        )
    } else {
        val onSelectAction = remember {
            { action: Action -> onActionFunc(action) }
        }
        // The cast treats the paging items as BaseNameEntity. itemContent draws a card only for
        // items that are TvShow, and any other item draws nothing.
        StbVodDetailsScreenContent(
            pagingSourceItems = uiStateResult.value.pagingSourceItems as PagingSource<BaseNameEntity>,
            currentItem = uiStateResult.value.selectedItem,
            onActionFunc = onActionFunc,
            selectedMainCategory = uiStateResult.value.selectedMainCategory,
            screenState = uiStateResult.value.state.type,
            oldSelectedVodItem = uiStateResult.value.oldSelectedTvShow,
            itemContent = { item, index, focusEngine ->
                (item as? TvShow)?.let { vodItem ->
                    val action = formTvShowPlayAction(
                        vodItem,
                        uiStateResult.value.selectedMainCategory,
                        NavigationItems.TV_SHOW_PREVIEW,
                        uiStateResult.value.state.type,
                        false,
                        null,
                        null,
                        uiStateResult.value.selectedSubCategory
                    )
                    // Read here during composition, because a CompositionLocal cannot be read
                    // inside the click lambda.
                    val dialogManager = LocalDialogManager.current
                    // remember has no keys, so this lambda keeps the vodItem, action and
                    // dialogManager from the first composition of this card slot.
                    val onPlayClick = remember {
                        {
                            // The ACL check comes first. A blocked show only opens a popup titled
                            // with its name, or an empty title if the name is null, and never
                            // reaches payment or play.
                            if (vodItem.isBlockedByAcl) {
                                dialogManager.updateDialogDto(
                                    PopupDto(
                                        vodItem.name ?: "",
                                        null,
                                        true
                                    )
                                )
                            } else if (!vodItem.free.isContentAvailable(vodItem.purchaseInfo)) {
                                // Content that is not free and not covered by purchaseInfo is
                                // handled here. Guests are sent to sign-in or registration. Other
                                // users get a payment-state check, which runs the same play action
                                // as its success callback.
                                if (AppConfigProvider.config.isGuestMode()) {
                                    onActionFunc(BrainAction.SignRegAction)
                                } else {
                                    onActionFunc(
                                        CommonAction.CheckPaymentStateAction(
                                            tvShow = vodItem,
                                            successAction = {onActionFunc(action)},
                                        )
                                    )
                                }
                            } else {
                                // Available content plays straight away with the action built
                                // above.
                                onActionFunc(action)
                            }
                        }
                    }
                    // Flips the current favorite flag. The position is looked up by id in the
                    // loaded list at click time, and isNeedRefresh is false so the list is not
                    // reloaded.
                    val onFavClick = remember {
                        {
                            onActionFunc(
                                CommonAction.UpdateFavoriteStateAction(
                                    item = item,
                                    newValue = !vodItem.isFavorite,
                                    // position of the item in the loaded list, 0 when nothing is loaded
                                    position = uiStateResult.value.pagingSourceItems.getDataList().indexOfFirst { it != null && it.id == item.id },
                                    category = uiStateResult.value.selectedMainCategory,
                                    isNeedRefresh = false,
                                )
                            )
                        }
                    }

                    // Receives updateExtendedState together with Common, so a button on the card
                    // can switch the screen to the extended view.
                    StbTvShowDetailsGridCardButtonsNew(
                        vodItem,
                        focusEngine,
                        index,
                        onFavClick,
                        updateExtendedState,
                        StbTvShowsExtendedState.Common,
                        onPlayClick
                    )
                }
            },
            selectAction = onSelectAction,
            onExternalKeyEvent = onExternalKeyEvents,
            selectedSubCategory = uiStateResult.value.selectedSubCategory,
        )
    }

    BackHandler {
        // Back while the extended view is open only closes it and returns to the grid.
        if (screenExtendedState.value == StbTvShowsExtendedState.Common) {
            updateExtendedState(null)
        } else {
            // Back from the grid is forwarded as a TvShowAction.OnBackAction with null and false
            // arguments.
            onActionFunc(TvShowAction.OnBackAction(null, false))
        }
    }
}
