/*
 * Renders a mobile grid of TV shows for a content state, sizing each card from the screen width
 * and passing user actions back to onAction. It reads the dialog manager, configuration and
 * context from composition locals, then works out the card size. It builds remembered card
 * content, placeholder shows and click callbacks, and hands them to
 * MobileVerticalGridWithExtrasComponent with the paging source, the selected item and the header
 * text. A show click becomes a details action that goes straight to onAction or, for a locked
 * show, waits for the locked-content dialog to succeed.
 */
package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.mobile.components.MobileVerticalGridWithExtrasComponent
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileTvShowCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth
import com.tordanor.android.base_ui.compose.mobile.components.cards.isPortrait
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardWidthPercentFromTotalByType
import com.tordanor.android.base_ui.compose.mobile.components.popups.LockedVodDialogDto
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowDetailsAction
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowListUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.getHeaderString

import kotlin.reflect.KFunction1

@Composable
fun MobileTvShowsListScreen(uiState: TvShowListUiState.Content, onAction: KFunction1<BaseAction, Unit>) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        isPortrait()
        // The dialog manager is used only when a locked show is clicked, to show the
        // locked-content dialog.
        val manager: DialogManager = LocalDialogManager.current
        val screenWidthDp = LocalConfiguration.current.screenWidthDp.toFloat()
        // Cards are sized like recommended movie cards
        val cardType = SourceDataType.MovieRecommendedType
        // Despite its name, this holds a width in dp, not a percent: the per-type share is
        // multiplied by the screen width, so a share of 0.3 on a 400 dp wide screen gives 120 dp.
        val itemWidthPercent = getMobileCardWidthPercentFromTotalByType(cardType) * screenWidthDp
        // The height is derived from the computed width, so the card keeps the proportions of its
        // type on any screen width.
        val itemHeight = getMobileCardHeightByCardWidth(cardType, itemWidthPercent)
        val size = DpSize(width = itemWidthPercent.dp, height = itemHeight.dp)

        // The card content follows the card size; the other remembered values below have no
        // keys and keep what they captured in the first composition, such as uiState and manager.
        val contentItem: @Composable (TvShow, Boolean) -> Unit = remember(size) {
            // The Boolean argument supplied by the grid is ignored, so every card is drawn the
            // same way whatever that flag means.
            @Composable { item: TvShow, _: Boolean ->
                MobileTvShowCard(item = item, modifier = Modifier.size(size))
            }
        }

        val showBundleItem = remember {
            // This is non-null only when the state's type is a bundle type, and it is then passed
            // to the grid as bundleItem.
            val type = uiState.state.type
            if (type is SourceDataType.TvShowBundleType) {
                type.bundleItem
            } else null
        }

        val context = LocalContext.current
        val showActionClick = remember {
            { tvShow: TvShow ->
                if (tvShow.id != -1) {
                    val content = uiState
                    val action = formTvShowDetailsAction(
                        item = tvShow,
                        identification = NavigationItems.TV_SHOW_LIST,
                        type = content.state.type,
                        mainCategory = content.selectedMainCategory,
                        subCategory = content.selectedSubCategory,
                        false
                    )
                    // For a locked show, the same details action is sent only through the dialog's
                    // onSuccess callback, so nothing is dispatched if the dialog does not succeed.
                    if (tvShow.isLocked) {
                        manager.updateDialogDto(
                            LockedVodDialogDto(tvShow = tvShow,
                                onSuccess = { onAction(action) })
                        )
                    } else {
                        onAction(action)
                    }
                }
            }
        }
        // This placeholder is passed to the grid as stubItem, and its id of -1 is what the click
        // handler checks for.
        val emptyTvShow = remember {
            TvShow(
                imgUrl = "",
                id = -1,
                isFavorite = false,
                isBlockedByAcl = false,
                free = true
            )
        }
        val emptyShowBundle = remember {
            // The bundle placeholder takes the bundle's id; with no bundle it falls back to
            // Int.MIN_VALUE, which differs from the -1 of emptyTvShow.
            TvShow(
                imgUrl = "",
                id = showBundleItem?.id
                    ?: Int.MIN_VALUE,
                isFavorite = false,
                isBlockedByAcl = false,
                free = true
            )
        }
        // A bundle click is wrapped in OnBundleClickAction and sent to the same onAction handler.
        val bundleClick = remember {
            { bundle: BundleItem -> onAction(TvShowAction.OnBundleClickAction(bundle)) }
        }
        // A back click always sends a fresh OnBackAction to onAction.
        val backClick = remember {
            { onAction(TvShowAction.OnBackAction()) }
        }
        // The paging items are cast to a TvShow source, the header text comes from the selected
        // subcategory and state type, and both card dimensions are converted to dp for the grid.
        MobileVerticalGridWithExtrasComponent<TvShow>(
            source = uiState.pagingSourceItems as PagingSource<TvShow>,
            selectedSubId = uiState.selectedItem?.id,
            contentItem = contentItem,
            cardWidth = itemWidthPercent.dp,
            click = showActionClick,
            cardHeight = itemHeight.dp,
            stubItem = emptyTvShow,
            bundleStub = emptyShowBundle,
            bundleItem = showBundleItem,
            backClick = backClick,
            name = getHeaderString(uiState.selectedSubCategory, uiState.state.type, context),
            bundleClick = bundleClick
        )
    }
}
