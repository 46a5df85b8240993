/*
 * Builds the phone's home screen from the view model's state: while the state is Content it lays
 * the use case's rows out in a vertical list, and otherwise it shows a progress spinner. The view
 * model's action functions are wrapped once per view model and passed down a chain of composables.
 * MobileMainScreenComponentContentPrepare works out where the list starts,
 * MobileMainScreenVerticalRows builds one click handler per kind of item, and
 * MobileMainScreenVerticalRowsContent picks each row's handler by its SourceDataType.
 * MobileMainScreenRows then draws each row as a title over a horizontal list of cards, handing
 * banner rows to a separate banner composable.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_ui.common.getCategoryName
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.MobileCircularProgress
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B18Bold
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileBaseCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardWidthPercentFromTotalByType
import com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar.LocalBottomBarController
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.mainscreen_ui.presentation.MainScreenViewModel
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.formTvPlayAction
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiStateMain
import kotlin.reflect.KFunction

/**
 * The mobile home screen: the rows of the main screen use case; an item opens its details or
 * player through the main screen use case.
 */
@Composable
fun MobileMainScreen(viewModel: MainScreenViewModel) {
    // Keyed on the view model, so recompositions hand the children the same function objects, and
    // the remembered values further down that take them are not rebuilt.
    val onMainActionFunc = remember(viewModel) { viewModel::onAction }
    // Each wrapper object is built once per view model, and only its invoke reference is kept and
    // passed on.
    val onTvAction = remember(viewModel) { MobileMainScreenComponentTvActionFunction(viewModel)::invoke }
    val onTvShowAction = remember(viewModel) { MobileMainScreenComponentTvShowActionFunction(viewModel)::invoke }
    val onMovieAction = remember(viewModel) { MobileMainScreenComponentMovieActionFunction(viewModel)::invoke }
    // Runs on every composition of this screen, so the bottom bar is shown whenever the home is on
    // screen.
    LocalBottomBarController.current.ChangeCurrentVisibility(true)

    // Any state other than Content, such as Loading, shows only the spinner.
    when (val uiState = viewModel.uiState.value) {
        is MainScreenUiStateMain.Content -> {
            // Read from the global config on each composition, not passed in, so the banner
            // settings follow whatever config is current.
            val systemProvider = AppConfigProvider.config.systemProvider
            // The banner interval setting is turned into a Long and passed on as the auto-scroll
            // interval in milliseconds.
            MobileMainScreenComponentContentPrepare(
                onMainActionFunc,
                uiState,
                systemProvider.bannerAutoScrollEnable,
                systemProvider.bannerAutoScrollInt.toLong(),
                onTvAction,
                onTvShowAction,
                onMovieAction,
            )
        }

        else -> MobileCircularProgress()
    }
}

/**
 * The home's rows as the use case gives them: the list starts at the row and item last chosen,
 * banners turn by themselves when [isAutoScrollEnable] (every [autoScrollInterval] ms).
 */
@Composable
internal fun MobileMainScreenComponentContentPrepare(
    onMainActionFunc: KFunction<*>,
    content: MainScreenUiStateMain.Content,
    isAutoScrollEnable: Boolean,
    autoScrollInterval: Long,
    onTvAction: KFunction<*>,
    onTvShowAction: KFunction<*>,
    onMovieAction: KFunction<*>,
) {
    // The vertical list's scroll state survives recompositions; the DisposableEffect is keyed on
    // it, so its effect starts once for this state and is disposed when the state or the screen
    // goes.
    val state = rememberLazyListState()
    DisposableEffect(state, MobileMainScreenComponentContentPrepareLambda(state))
    // indexOfFirst gives -1 when no row has the selected type, including when none is selected,
    // and coerceAtLeast turns that into 0. Example: rows [Banner, Movies, Tv] with Tv selected
    // give 2; with nothing matching they give 0.
    val initialRowPosition = content.data.indexOfFirst { it.type == content.selectedType }.coerceAtLeast(0)
    // The item inside the chosen row is found by id. No match gives -1, which is raised to 0, and
    // an empty row list or a row without children also gives 0.
    val initialInsideRowPosition = content.data.getOrNull(initialRowPosition)?.children
        ?.indexOfFirst { it.id == content.subItem?.id }?.coerceAtLeast(0) ?: 0
    MobileMainScreenVerticalRows(
        initialRowPosition,
        initialInsideRowPosition,
        ListDto(content.data),
        isAutoScrollEnable,
        autoScrollInterval,
        onMainActionFunc,
        state,
        onTvAction,
        onTvShowAction,
        onMovieAction,
    )
}

/** The home rows with each kind of item's click: analytics, then a dialog (locked, ACL, unpaid) or the item's action. */
@Composable
fun MobileMainScreenVerticalRows(
    initialRowPosition: Int,
    initialInsideRowPosition: Int,
    gridContent: ListDto<CommonRowsDataModel>,
    isAutoScrollEnable: Boolean,
    autoScrollInterval: Long,
    onMainActionFunc: KFunction<*>,
    state: LazyListState,
    onTvAction: KFunction<*>,
    onTvShowAction: KFunction<*>,
    onMovieAction: KFunction<*>,
) {
    val context = LocalContext.current
    val dialogManager = LocalDialogManager.current
    // Rebuilt only when the rows or the dialog manager change. onMainActionFunc is not a key, so
    // the first one given stays in use while those two keys hold.
    val onClick = remember(gridContent, dialogManager) {
        MobileMainScreenVerticalRowsOnClick(gridContent, dialogManager, onMainActionFunc)
    }
    // Each kind of item's click wraps the shared onClick and is rebuilt only when onClick changes;
    // context is captured from the first composition.
    val movieItemClick = remember(onClick) { MobileMainScreenVerticalRowsMovieClick(context, onClick) }
    val bundlesItemClick = remember(onClick) { MobileMainScreenVerticalRowsBundlesClick(context, onClick) }
    val tvShowItemClick = remember(onClick) { MobileMainScreenVerticalRowsTvShowClick(onClick, context) }
    val liveEventsItemClick = remember(onClick) { MobileMainScreenVerticalRowsLiveEventsClick(onClick) }
    val partnersProductItemClick = remember(onClick) { MobileMainScreenVerticalRowsPartnersProductClick(onClick) }
    val tvItemClick: (BaseNameEntity, SourceDataType) -> Unit = remember(onClick) {
        { entity, type ->
            if (entity is ChannelItem) {
                // Passes the channel's action, its ACL block flag, whether it is free or paid for,
                // its name and price settings to the shared click. Entities that are not
                // ChannelItem are ignored, so such an item in a TV row does nothing.
                onClick(
                    formTvPlayAction(entity, NavigationItems.HOME, type),
                    entity.channel.isBlockedByAcl,
                    entity.channel.free.isContentAvailable(entity.channel.purchaseInfo),
                    entity.channel.name,
                    entity.channel.priceSettings,
                    false,
                    entity,
                    type,
                )
            }
        }
    }
    // Continue watching holds movies and TV shows: each opens as in its own row.
    val vodContinueItemClick: (BaseNameEntity, SourceDataType) -> Unit = remember(movieItemClick, tvShowItemClick) {
        { entity, type ->
            if (entity is TvShow) tvShowItemClick(entity, type) else movieItemClick(entity, type)
        }
    }
    // HOME is passed as the screen identification, so banner actions built further down are tied
    // to the home tab.
    MobileMainScreenVerticalRowsContent(
        bundlesItemClick,
        liveEventsItemClick,
        movieItemClick,
        tvItemClick,
        tvShowItemClick,
        vodContinueItemClick,
        partnersProductItemClick,
        initialRowPosition,
        initialInsideRowPosition,
        gridContent,
        isAutoScrollEnable,
        autoScrollInterval,
        state,
        onMainActionFunc,
        NavigationItems.HOME,
        onMovieAction,
        onTvShowAction,
        onTvAction,
    )
}

/**
 * The rows, one under the other, each its title over a horizontal row of its items' cards (sized
 * for the row's kind); a card's click goes to the click of its row's kind.
 */
@Composable
fun MobileMainScreenVerticalRowsContent(
    bundlesItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    liveEventsItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    movieItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    tvItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    tvShowItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    vodContinueItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    partnersProductItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    initialRowPosition: Int,
    initialInsideRowPosition: Int,
    gridContent: ListDto<CommonRowsDataModel>,
    isAutoScrollEnable: Boolean,
    autoScrollInterval: Long,
    state: LazyListState,
    onMainActionFunc: KFunction<*>,
    identification: NavigationItems,
    movieOnAction: KFunction<*>,
    tvShowOnAction: KFunction<*>,
    tvOnAction: KFunction<*>,
) {
    // Remembered per row, so the banner composable is built once for a given row value. The start
    // positions, interval and actions are not keys: changing them alone does not rebuild it.
    val bannerRow: @Composable (CommonRowsDataModel) -> Unit = { row ->
        val banners = remember(row) {
            MobileMainScreenVerticalRowsBannerLogo(
                row,
                initialRowPosition,
                initialInsideRowPosition,
                autoScrollInterval,
                isAutoScrollEnable,
                onMainActionFunc,
                identification,
                movieOnAction,
                tvShowOnAction,
                tvOnAction,
            )
        }
        banners()
    }
    // Maps each row type to the click its cards use; a type that gets null leaves that row's cards
    // not clickable.
    MobileMainScreenRows(gridContent, state, initialRowPosition, initialInsideRowPosition, bannerRow) { type ->
        when (type) {
            // Continue watching mixes movies and TV shows, so it gets the click that chooses by
            // the entity's class.
            SourceDataType.VodContinueWatchingType -> vodContinueItemClick
            // Every movie row shares the movie click.
            SourceDataType.FeaturedMoviesType, SourceDataType.MoviesFavoriteType, SourceDataType.MovieRecommendedType,
            SourceDataType.MoviesLastAddedType, SourceDataType.MoviesWatchedType,
            SourceDataType.MoviesContinueWatchingType -> movieItemClick
            // Every TV show row shares the TV show click.
            SourceDataType.FeaturedTvShowType, SourceDataType.TvShowFavoriteType, SourceDataType.TvShowLastAddedType,
            SourceDataType.TvShowRecentlyUpdatedType -> tvShowItemClick
            // Every channel row shares the channel click, which acts only on ChannelItem entities.
            SourceDataType.TvChannelFavoriteType, SourceDataType.FeaturedTvType, SourceDataType.TvRecentlyWatchedType,
            SourceDataType.TvMostWatchedType, SourceDataType.TvChannelRecommendedType, SourceDataType.TvBaseCategoryType -> tvItemClick
            // Live event rows get their own click; bundle rows are matched with is because those
            // types are classes, not single objects.
            SourceDataType.LiveEventsBaseType -> liveEventsItemClick
            is SourceDataType.TvShowBundleType, is SourceDataType.MovieBundleType,
            is SourceDataType.ChannelsBundleType -> bundlesItemClick
            // Partner product rows get their own click; any other type falls to null.
            SourceDataType.PartnersProductType -> partnersProductItemClick
            else -> null
        }
    }
}

/**
 * Rows of cards, one under the other, each its title over a horizontal row of its items' cards
 * (sized for the row's kind); a card's click goes to the click [clickForType] gives its row. A
 * banner row is drawn by [bannerRow] when given.
 */
@Composable
internal fun MobileMainScreenRows(
    gridContent: ListDto<CommonRowsDataModel>,
    state: LazyListState,
    initialRowPosition: Int,
    initialInsideRowPosition: Int,
    bannerRow: (@Composable (CommonRowsDataModel) -> Unit)? = null,
    clickForType: (SourceDataType) -> ((BaseNameEntity, SourceDataType) -> Unit)?,
) {
    // The screen width in dp is read from the configuration, so card sizes follow rotation and
    // width changes.
    val context = LocalContext.current
    val screenWidth = LocalConfiguration.current.screenWidthDp.toFloat()
    // The list scrolls with the state from the caller, so its position is kept across
    // recompositions.
    LazyColumn(state = state, modifier = Modifier.fillMaxSize()) {
        itemsIndexed(gridContent.data) { rowIndex, rowItem ->
            val type = rowItem.type
            // A banner row goes to bannerRow and skips the title and card row; without bannerRow
            // it is drawn like any other row.
            if (type is SourceDataType.BannerType && bannerRow != null) {
                bannerRow(rowItem)
                return@itemsIndexed
            }
            // A null click disables the clickable modifier below, rather than leaving a click that
            // does nothing.
            val itemClick = clickForType(type)
            // The width is the type's share of the screen times the screen width; for example, 0.4
            // on a 360 dp screen gives 144 dp. The height is then worked out from that width for
            // the same type.
            val cardWidth = getMobileCardWidthPercentFromTotalByType(type) * screenWidth
            val cardSize = DpSize(cardWidth.dp, getMobileCardHeightByCardWidth(type, cardWidth).dp)
            // Rebuilt only when the type or width changes, so a rotation gives the custom cards
            // their new width.
            val itemContent = remember(type, cardWidth) { mobileMainScreenItemContent(type, cardWidth.dp) }
            // Each row is its title over its cards, with 16 dp under it before the next row.
            Column(Modifier.padding(bottom = getAppDimens().value16dp)) {
                TextTitle1B18Bold(type.getCategoryName(context.resources), Modifier.padding(horizontal = getAppDimens().value16dp))
                // Only the row at initialRowPosition starts scrolled to initialInsideRowPosition,
                // and others start at 0. The start index counts only when the state is first
                // created, so later changes to it do not move a row.
                LazyRow(
                    state = rememberLazyListState(if (rowIndex == initialRowPosition) initialInsideRowPosition else 0),
                    contentPadding = PaddingValues(horizontal = getAppDimens().value16dp, vertical = getAppDimens().value8dp),
                ) {
                    // A row whose children are null draws its title over an empty horizontal list.
                    itemsIndexed(rowItem.children.orEmpty()) { index, item ->
                        Box(
                            Modifier
                                .padding(end = getAppDimens().value8dp)
                                .clickable(enabled = itemClick != null) { itemClick?.invoke(item, type) },
                        ) {
                            // A type with its own card is drawn at the computed width and lays out
                            // its own height; every other type gets the base card at the full
                            // width and height.
                            if (itemContent != null) {
                                Box(Modifier.width(cardSize.width)) { itemContent(item, index) }
                            } else {
                                MobileBaseCard(item, cardSize)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The card of a home row's item where the first commit's rows give one that builds: partner
 * products; other rows take the base card (null).
 */
internal fun mobileMainScreenItemContent(type: SourceDataType, cardWidth: Dp): (@Composable (BaseNameEntity, Int) -> Unit)? =
    when (type) {
        // The partner card is given a scrolling check that always answers false. Every other type
        // returns null, which means the base card is used.
        SourceDataType.PartnersProductType -> MobileMainScreenVerticalRowsPartnerCard(cardWidth) { false }
        else -> null
    }
