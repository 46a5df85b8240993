/*
 * Renders the mobile movie details screen. It shows a poster header with play, trailer and
 * favorite buttons for the selected movie, a scrollable "more like this" row from the paging
 * source, and a header bar whose background follows the scroll. MobileMoviesDetailsScreen keeps
 * the selected movie and its three click callbacks in remembered state. It rebuilds them when a
 * new UI state carries a different movie id, and it logs a page view. Taps on row items go back as
 * select actions, through a lock dialog for locked movies. MobileMoviesDetailsScreenContent only
 * lays out what it is given.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHorizontalRowWithHeader
import com.tordanor.android.base_ui.compose.mobile.components.cards.isPortrait
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseDetailsPosterComponent
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseHeaderPart
import com.tordanor.android.base_ui.compose.mobile.components.details.getPosterSize
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.list.MobileMovieListScreenContentItemLambda
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.AnalyticsScreenType
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.mobile.LocalPipModeController
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardWidthPercentFromTotalByType
import com.tordanor.android.base_ui.compose.mobile.components.popups.LockedVodDialogDto
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePreviewUiState
import com.tvalb.android.R
import kotlin.reflect.KFunction1

@Composable
fun MobileMoviesDetailsScreen(onActionFunc: KFunction1<BaseAction, Unit>, uiState: MoviePreviewUiState.Content) {
    val context = LocalContext.current
    val pipController = LocalPipModeController.current
    val dialogManager = LocalDialogManager.current
    // remember has no keys, so this initializer runs once; later uiState values reach the stored
    // callbacks only through the effect below, and each callback keeps the uiState it was built
    // with.
    val selectedMovieDataState = remember { mutableStateOf(uiState.selectedItem?.let { selectedItem ->
        SelectedMovieData(
            selectedItem,
            FormSelectedMovieDataFavAction(selectedItem, onActionFunc, uiState),
            FormSelectedMovieDataTrailerAction(context, selectedItem, pipController, uiState, onActionFunc),
            FormSelectedMovieDataPlayAction(context, selectedItem, pipController, uiState, onActionFunc),
        )
    }) }

    // Reruns whenever uiState changes. It stores new data when none was stored or when the
    // selected id differs; with the same id the old callbacks, and the uiState they captured, are
    // kept.
    LaunchedEffect(key1 = uiState) {
        uiState.selectedItem?.let { selectedItem ->
            selectedMovieDataState.value.apply {
                this?.selectedItem?.let { contentSelectedItem ->
                    if (uiState.selectedItem?.id != contentSelectedItem.id) {
                        selectedMovieDataState.value =
                            SelectedMovieData(
                                selectedItem,
                                FormSelectedMovieDataFavAction(selectedItem, onActionFunc, uiState),
                                FormSelectedMovieDataTrailerAction(context, selectedItem, pipController, uiState, onActionFunc),
                                FormSelectedMovieDataPlayAction(context, selectedItem, pipController, uiState, onActionFunc),
                            )
                    }
                } ?: run {
                    selectedMovieDataState.value =
                        SelectedMovieData(
                            selectedItem,
                            FormSelectedMovieDataFavAction(selectedItem, onActionFunc, uiState),
                            FormSelectedMovieDataTrailerAction(context, selectedItem, pipController, uiState, onActionFunc),
                            FormSelectedMovieDataPlayAction(context, selectedItem, pipController, uiState, onActionFunc),
                        )
                }
            }
        }
        // Logged on every run of the effect, including reruns that keep the same movie, and
        // skipped when analyticsEngine is null; null movie fields are sent as empty strings.
        AnalyticsEngineProvider.analyticsEngine?.onEvent(
            AnalyticsEvent.PageView(
                AnalyticsScreenType.MOVIEVIEW,
                0,
                "",
                0,
                selectedMovieDataState.value?.selectedItem?.mediaStatisticsType?.name ?: "",
                selectedMovieDataState.value?.selectedItem?.name ?: "",
                "",
                "",
                "",
                "",
                "",
                selectedMovieDataState.value?.selectedItem?.stars ?: "",
                selectedMovieDataState.value?.selectedItem?.directors ?: ""
            )
        )
    }

    // Remembered once, so it reads the current selection through selectedMovieDataState at call
    // time. Items with id -1 or the id already shown are ignored. A locked item opens a
    // LockedVodDialogDto whose lambda sends the same SelectMovieAction. It returns true in every
    // case.
    val updateSelectedItem = remember<(Movie) -> Boolean> {
        { item: Movie ->
            if (item.id != -1 && item.id != selectedMovieDataState.value?.selectedItem?.id) {
                if (item.isLocked) {
                    val dialogDto = LockedVodDialogDto(item) {
                        onActionFunc.invoke(MovieAction.SelectMovieAction(item, false))
                    }
                    dialogManager.updateDialogDto(dialogDto)
                } else {
                    onActionFunc.invoke(MovieAction.SelectMovieAction(item, false))
                }
            }
            true
        }
    }
    // "See all" is offered only when the row cannot show every item
    val onSeeAll = if ((uiState.pagingSourceItems.getDataList().size) > ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW) {
        remember { seeAllClick(onActionFunc) }
    } else {
        null
    }
    // Content is composed only while selection data exists, so the screen stays empty until
    // uiState carries a selected movie.
    selectedMovieDataState.value?.let { selectedItemData ->
        MobileMoviesDetailsScreenContent(uiState.pagingSourceItems as PagingSource<Movie>, onActionFunc, updateSelectedItem, onSeeAll = onSeeAll, selectedItemData)
    }
}

/**
 * Stateless layout: the selection data, the item-tap handler and the optional see-all callback all
 * come from the caller, and only scroll position and sizes are derived here.
 */
@Composable
fun MobileMoviesDetailsScreenContent(
    searchResult: PagingSource<Movie>,
    onActionFunc: KFunction1<BaseAction, Unit>,
    updateSelectedItem: (Movie) -> Boolean,
    onSeeAll: (() -> Unit)?,
    selectedItem: SelectedMovieData,
) {
    val scrollState = rememberScrollState()
    val isPortrait = isPortrait()
    val screenWith =
        if (isPortrait) LocalConfiguration.current.screenWidthDp.toFloat() else LocalConfiguration.current.screenWidthDp.toFloat()
    val rowItemWidthPercent = getMobileCardWidthPercentFromTotalByType(SourceDataType.MovieRecommendedType)
    // Card width is a share of the screen width in dp, and the height follows from that width for
    // the recommended card type; for example, a share of 0.4 on a 360 dp screen gives a 144 dp
    // card.
    val rowItemWidth = rowItemWidthPercent * screenWith
    val mobileCardModifierType = SourceDataType.MovieRecommendedType
    val rowItemHeight = getMobileCardHeightByCardWidth(mobileCardModifierType, rowItemWidth)
    val rowItemSize = DpSize(rowItemWidth.dp, rowItemHeight.dp)
    val posterSize = getPosterSize()
    // The scroll span for the header fade is 1.7 poster heights; a 300 dp poster gives 510 dp.
    val alphaFromScroll = posterSize.height + posterSize.height * 0.7f
    // Remembered without keys, so a later change of poster height does not reach the controller.
    val alphaController = remember { isBgVisiblePercent(scrollState, alphaFromScroll) }

    // Box draws later children on top, so the header part placed after the column overlays the
    // scrolling content.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // apply makes the movie the receiver, so trailerPresent, isFavorite and isBlockedByAcl
            // are read from the selected movie.
            selectedItem.selectedItem.apply {
                MobileBaseDetailsPosterComponent(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(posterSize.height),
                    isFavVisible = !AppConfigProvider.config.isGuestMode(),
                    isTrailerVisible = trailerPresent,
                    trailerAction =  selectedItem.trailerClick,
                    playAction = selectedItem.playClick,
                    isFavorite = isFavorite,
                    isContentAvailable = this.free.isContentAvailable(this.purchaseInfo),
                    isBlockedAcl = isBlockedByAcl,
                    isPlayVisible = true,
                    favoriteAction = selectedItem.favClick,
                    selectedItem = this,
                    isNeedMaxSizeContent = false,
                )
                // Remembered without keys, so the row keeps the first MAX_ITEMS_IN_HOME_PAGE_ROW
                // items of the first composition; later pages and a new selection do not change it
                // while this composable stays in composition.
                val rows = remember {
                    ListDto(searchResult.getDataList().take(ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW))
                }
                // The item lambda is built once, for the row item size of the first composition,
                // and cast to the shape the row expects.
                val poster = remember { unsafeCast<@Composable (Movie, Modifier) -> Unit>(MobileMovieListScreenContentItemLambda(rowItemSize)) }
                // Arguments are positional, so their order must match
                // MobileBaseHorizontalRowWithHeader's parameter list.
                MobileBaseHorizontalRowWithHeader(
                    rows,
                    poster,
                    stringResource(id = R.string.more_like_this),
                    updateSelectedItem,
                    Dp.Infinity,
                    rememberLazyListState(),
                    rowItemHeight.dp,
                    onSeeAll,
                    rowItemWidth.dp,
                    Modifier.padding(top = appDimens.value16dp, bottom = appDimens.value60dp),
                )
            }
        }
        // The callback from contentSeeAllClick is built once, and the header background follows
        // the scroll through alphaController.
        MobileBaseHeaderPart("", remember { contentSeeAllClick(onActionFunc) }, bgAlpha = alphaController)
    }
}
