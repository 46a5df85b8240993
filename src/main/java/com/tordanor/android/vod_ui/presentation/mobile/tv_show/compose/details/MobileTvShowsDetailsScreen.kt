/*
 * Builds the mobile TV show details screen in Jetpack Compose. MobileTvShowDetailsScreen keeps its
 * own copy of the incoming Content state and builds remembered tap handlers that turn taps into
 * Action objects sent through onActionFunc. MobileTvShowsDetailsScreenContent lays out the poster,
 * the seasons-and-episodes block and a row of similar shows, under a header whose background
 * follows the scroll offset. MobileTvShowsDetailsShowContent reads seasons and episodes from the
 * StateFlow returned by contentFlow and shows a progress indicator until that data belongs to the
 * current show. Play, episode and season-purchase taps branch on ACL blocking, content
 * availability and guest mode to choose between playback, a dialog, sign-in or a payment check.
 */
package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.details

import android.content.res.Resources
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BackHandlerHelperRequestAction
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.AnalyticsScreenType
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.formLabelStringForSeason
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.isPortrait
import com.tordanor.android.base_ui.compose.mobile.CrutchDialogWorkaroundContentEntity
import com.tordanor.android.base_ui.compose.mobile.LocalCrutchDialogController
import com.tordanor.android.base_ui.compose.mobile.LocalPipModeController
import com.tordanor.android.base_ui.compose.mobile.components.MobileCircularProgress
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileBaseCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardWidthPercentFromTotalByType
import com.tordanor.android.base_ui.compose.mobile.components.cards.isTablet
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseDetailsPosterComponent
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseHeaderPart
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileOnDemandFullDescription
import com.tordanor.android.base_ui.compose.mobile.components.details.getPosterSize
import com.tordanor.android.base_ui.compose.mobile.components.popups.LockedVodDialogDto
import com.tordanor.android.base_ui.compose.mobile.components.popups.MobileGuestModeDialog
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHorizontalRowWithHeader
import com.tordanor.android.base_ui.compose.mobile.pipModeState
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowPlayAction
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowEnvironmentStateValue
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPreviewUiState
import com.tvalb.android.R

import kotlin.reflect.KFunction0
import kotlin.reflect.KFunction1

import kotlinx.coroutines.flow.StateFlow

/**
 * Entry point for the details screen. It renders nothing until the stored state has a selected
 * show, and it reports every new uiState as a page view.
 */
@Composable
fun MobileTvShowDetailsScreen(
    onActionFunc: KFunction1<Action, Unit>,
    uiState: TvShowPreviewUiState.Content,
    contentFlow: KFunction0<StateFlow<TvShowEnvironmentStateValue?>>,
) {
    // The remembered lambdas below are created once, so they read composeState.value when tapped
    // to act on the current show rather than the one from the first composition.
    val composeState = remember { mutableStateOf(uiState) }
    val pipModeController = LocalPipModeController.current

    // Sends UpdateFavoriteStateAction with the inverse of the show's current isFavorite flag. It
    // does nothing while no show is selected.
    val favAction: () -> Unit = remember {
        {
            composeState.value.selectedItem?.let { movie ->
                onActionFunc(
                    CommonAction.UpdateFavoriteStateAction(
                        item = movie,
                        newValue = !movie.isFavorite,
                        category = composeState.value.selectedMainCategory,
                    )
                )
            }
        }
    }

    // Sends the same BackHandlerHelperRequestAction as the header's back button.
    val seeAllClick: () -> Unit = remember {
        {
            onActionFunc(BackHandlerHelperRequestAction)
        }
    }

    val dialogManager = LocalDialogManager.current
    val crutchDialogController = LocalCrutchDialogController.current
    // Builds the play action with the fifth argument set to true and no season or episode. Unlike
    // playAction, it does no ACL or availability check before sending.
    val trailerButtonAction: () -> Unit = remember {
        fun() {
            composeState.value.selectedItem?.let { tv_show ->
                val navAction = formTvShowPlayAction(
                    tv_show,
                    uiState.selectedMainCategory,
                    NavigationItems.TV_SHOW_PREVIEW,
                    uiState.state.type,
                    true,
                    null,
                    null,
                    subCategory = uiState.selectedSubCategory,
                )
                // Calls updatePipMode(false) only when pipModeState reports an active mode, then
                // sends the navigation action.
                if (pipModeState.value?.isActive == true) {
                    pipModeController.updatePipMode(false)
                }
                onActionFunc(navAction)
            }
        }
    }

    val playAction: () -> Unit = remember {
        {
            composeState.value.selectedItem?.let { tv_show ->
                val navAction = formTvShowPlayAction(
                    tv_show,
                    uiState.selectedMainCategory,
                    NavigationItems.TV_SHOW_PREVIEW,
                    uiState.state.type,
                    false,
                    null,
                    null,
                    subCategory = uiState.selectedSubCategory,
                )

                // Branch order matters. An ACL-blocked show gets the PopupDto even when it is also
                // unpaid, and playback runs only when both checks pass.
                when {
                    tv_show.isBlockedByAcl -> {
                        dialogManager.updateDialogDto(PopupDto(tv_show.name ?: "", null, true))
                    }
                    // Unavailable content sends guests to SignRegAction. Other users get
                    // CheckPaymentStateAction, whose successAction sends navAction later. The pip
                    // update is not made on that path.
                    !tv_show.free.isContentAvailable(tv_show.purchaseInfo) -> {
                        if (AppConfigProvider.config.isGuestMode()) {
                            onActionFunc(BrainAction.SignRegAction)
                        } else {
                            onActionFunc(CommonAction.CheckPaymentStateAction(successAction = { onActionFunc(navAction) }, tvShow = tv_show))
                        }
                    }
                    else -> {
                        if (pipModeState.value?.isActive == true) {
                            pipModeController.updatePipMode(false)
                        }
                        onActionFunc(navAction)
                    }
                }
            }
        }
    }

    // Plays a single episode of the selected season and always returns true, even when no show is
    // selected and nothing is sent.
    val episodeClick: (TvShowEpisode) -> Boolean = remember {
        fun(episode: TvShowEpisode): Boolean {
            composeState.value.selectedItem?.let { tv_show ->

                val navAction =
                    formTvShowPlayAction(
                        tv_show,
                        composeState.value.selectedMainCategory,
                        NavigationItems.TV_SHOW_PREVIEW,
                        composeState.value.state.type,
                        false,
                        season = composeState.value.selectedSeason,
                        episode = episode,
                        subCategory = composeState.value.selectedSubCategory,
                    )

                // Wrapped in a lambda so the same navigation can run at once or be passed as the
                // success callback of the payment check.
                val action = { onActionFunc(navAction) }

                // Availability is checked on the episode's own free and purchaseInfo values, not
                // on the show's.
                if (episode.free.isContentAvailable(episode.purchaseInfo)) {
                    if (pipModeState.value?.isActive == true) {
                        pipModeController.updatePipMode(false)
                    }
                    action.invoke()
                } else {
                    if (AppConfigProvider.config.isGuestMode()) {
                        // Guests get a MobileGuestModeDialog through the crutch dialog controller.
                        // Its dismiss callback clears the dialog by passing null.
                        crutchDialogController.updateCrutchDialogItem(
                            CrutchDialogWorkaroundContentEntity(
                                { MobileGuestModeDialog(tv_show, crutchDialogController, onActionFunc) },
                                { crutchDialogController.updateCrutchDialogItem(null) },
                                false,
                            )
                        )
                    } else {
                        onActionFunc(
                            CommonAction.CheckPaymentStateAction(
                                successAction = action,
                                tvShow = tv_show,
                                season = composeState.value.selectedSeason,
                                episode = episode,
                            )
                        )
                    }
                }
            }
            return true
        }
    }

    // Sends SelectTvShowSeason with the selected show's id, which is null if no show is selected.
    val seasonClick: ((TvShowSeason) -> Unit) = remember {
        { season ->
            onActionFunc(TvShowAction.SelectTvShowSeason(composeState.value.selectedItem?.id, season))
        }
    }

    // Handles taps in the similar-shows row and always returns true. Items with id -1 and the
    // already selected show are ignored. A locked show first opens a LockedVodDialogDto whose
    // confirm callback sends the same SelectTvShowAction.
    val updateSelectedItem: ((TvShow) -> Boolean) = remember {
        {
            if (it.id != -1) {
                val selected = composeState.value.selectedItem
                if (selected == null || it.id != selected.id) {

                    if (it.isLocked) {
                        dialogManager.updateDialogDto(LockedVodDialogDto(it, { onActionFunc(TvShowAction.SelectTvShowAction(it, false)) }))
                    } else {
                        onActionFunc(TvShowAction.SelectTvShowAction(it, false))
                    }
                }
            }

            true
        }
    }

    // Runs once when the screen enters composition. With a null item both comparisons are true, so
    // the action is still sent with null. Only an item whose episode and season counts are both
    // exactly 0 skips it.
    DisposableEffect(Unit) {
        val mediaData = uiState.selectedItem
        if (mediaData?.episodeCount != 0 || mediaData?.seasonCount != 0) {
            onActionFunc(TvShowAction.SelectTvShowAction(uiState.selectedItem, true))
        }
        // There is nothing to release on dispose.
        onDispose { /*NOP*/ }
    }

    // Runs for each new uiState. The id check must come before composeState is replaced; after the
    // assignment the ids would always match and a change of show would never be reported.
    LaunchedEffect(uiState) {
        if (uiState.selectedItem?.id != composeState.value.selectedItem?.id) {
            onActionFunc(TvShowAction.SelectTvShowAction(uiState.selectedItem, true))
        }

        // Replacing composeState recomposes the screen and lets the remembered lambdas see the new
        // show and season.
        composeState.value = uiState

        // Skipped when analyticsEngine is null. It reads composeState after the update, so the
        // page view reports the show just received.
        AnalyticsEngineProvider.analyticsEngine?.onEvent(
            AnalyticsEvent.PageView(
                AnalyticsScreenType.TVSHOWVIEW,
                0,
                "",
                0,
                "TvSHOW",
                composeState.value.selectedItem?.name ?: "",
                "",
                composeState.value.selectedMainCategory.name,
                "",
                "1",
                "1",
                composeState.value.selectedItem?.stars ?: "",
                composeState.value.selectedItem?.directors ?: "",
            )
        )
    }

    // The pagingSourceItems cast to PagingSource<TvShow> is unchecked. seeAllClick is passed only
    // when the list is strictly longer than MAX_ITEMS_IN_HOME_PAGE_ROW; a list exactly that long
    // gets null.
    composeState.value.selectedItem?.let { tv_show ->
        MobileTvShowsDetailsScreenContent(
            selectedItem = tv_show,
            source = composeState.value.pagingSourceItems as PagingSource<TvShow>,
            onActionFunc = onActionFunc,
            favAction = favAction,
            trailerAction = trailerButtonAction,
            updateSelectedItem = updateSelectedItem,
            seeAllClick = if ((composeState.value.pagingSourceItems.getDataList()?.size ?: 0) > ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW) seeAllClick else null,
            playAction = playAction,
            contentFlow = contentFlow,
            selectedSeason = composeState.value.selectedSeason,
            seasonClick = seasonClick,
            episodeClick = episodeClick
        )
    }
}

/**
 * Lays out the scrollable details column and the header above it. It also shows a full-screen
 * season description overlay while isScreenBlocked is true.
 */
@Composable
fun MobileTvShowsDetailsScreenContent(
    selectedItem: TvShow,
    source: PagingSource<TvShow>,
    onActionFunc: KFunction1<Action, Unit>,
    favAction: () -> Unit,
    trailerAction: () -> Unit,
    playAction: () -> Unit,
    updateSelectedItem: (TvShow) -> Boolean,
    seeAllClick: (() -> Unit)?,
    contentFlow: KFunction0<StateFlow<TvShowEnvironmentStateValue?>>,
    selectedSeason: TvShowSeason?,
    seasonClick: (TvShowSeason) -> Unit,
    episodeClick: (TvShowEpisode) -> Boolean,
) {

    val rememberScrollState = rememberScrollState()

    // mainData follows selectedItem through the effect below, so the poster shows the new show
    // only in the recomposition after the effect runs.
    val mainData = remember { mutableStateOf(selectedItem) }
    LaunchedEffect(key1 = selectedItem) {
        mainData.value = selectedItem
    }

    isPortrait()
    // The card width is a share of the screen width for MovieRecommendedType, and the height is
    // derived from that width. For example, a 400 dp screen and a share of 0.4 give a 160 dp wide
    // card.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val cardType = SourceDataType.MovieRecommendedType
    val cardWidth = screenWidth * getMobileCardWidthPercentFromTotalByType(cardType)
    val cardHeight = getMobileCardHeightByCardWidth(cardType, cardWidth.value).dp
    val cardSize = DpSize(cardWidth, cardHeight)

    val posterHeightDp = getPosterSize().height
    // Scroll distance over which the header background fades in
    val bgHeight = posterHeightDp * 0.7f + posterHeightDp
    // Kept as a lambda so the header reads the scroll offset itself and scrolling does not
    // recompose this screen. The scroll offset is in pixels, so bgHeight is taken in pixels: for
    // example, a poster 300 high gives bgHeight 510 dp, and a scroll of 255 dp gives 0.5. The value
    // is not clamped and goes above 1 past bgHeight.
    val isBgVisiblePercent = remember { { rememberScrollState.value / (bgHeight.value * Resources.getSystem().displayMetrics.density) } }
    // Set to true by the showDescription callback given to the seasons block. It is cleared by
    // tapping the overlay or by the back handler below.
    val isScreenBlocked = remember { mutableStateOf(false) }

    val modifierFillMaxSize = Modifier
        .fillMaxSize()

    Box(
        modifier = Modifier
            .fillMaxSize(),
    ) {

        // Poster, seasons and episodes, and the similar-shows row scroll together in this order.
        // The header is declared after this Column in the Box, so it is drawn on top.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState),
            verticalArrangement = Arrangement.Top,
        ) {

            // The favorite button is hidden in guest mode, and the play button is shown only when
            // episodeCount is above 0, with null counted as 0.
            MobileBaseDetailsPosterComponent(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(posterHeightDp),
                isFavVisible = !AppConfigProvider.config.isGuestMode(),
                isTrailerVisible = mainData.value.isTrailerExists() ?: false,
                favoriteAction = favAction,
                trailerAction = trailerAction,
                isFavorite = mainData.value.isFavorite,
                isContentAvailable = mainData.value.free.isContentAvailable(mainData.value.purchaseInfo),
                isBlockedAcl = mainData.value.isBlockedByAcl,
                isPlayVisible = (mainData.value.episodeCount ?: 0) > 0,
                playAction = playAction,
                selectedItem = mainData.value,
                isNeedMaxSizeContent = false,
            )
            // A null count is treated as 0 here, unlike the null check in
            // MobileTvShowDetailsScreen's first effect.
            if ((mainData.value.episodeCount ?: 0) > 0 || (mainData.value.seasonCount ?: 0) > 0) {
                MobileTvShowsDetailsShowContent(
                    Modifier
                        .wrapContentHeight()
                        .animateContentSize(),
                    contentFlow,
                    selectedSeason,
                    mainData.value.id,
                    onActionFunc,
                    mainData.value,
                    seasonClick,
                    { isScreenBlocked.value = it },
                    episodeClick,
                )
            }

            // Remembered without a key, so the row keeps the first MAX_ITEMS_IN_HOME_PAGE_ROW
            // items read on first composition and later changes to source do not refresh it. It
            // becomes an empty list when source has no data.
            val items = remember {
                ListDto(data = source.getDataList()?.take(ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW) ?: listOf())
            }
            // Remembered once, so every card uses the cardSize computed in the first composition.
            val contentItem: @Composable (TvShow, Modifier) -> Unit = remember {
                { item, itemModifier -> MobileBaseCard(item, cardSize, itemModifier) }
            }
            MobileBaseHorizontalRowWithHeader(
                items = items,
                itemContent = contentItem,
                header = stringResource(id = R.string.more_like_this),
                onItemClick = updateSelectedItem,
                horizontalPadding = Dp.Infinity,
                lazyListState = rememberLazyListState(),
                rowHeight = cardHeight,
                onSeeAllClick = seeAllClick,
                cardWidth = cardWidth,
                modifier = Modifier.padding(bottom = getAppDimens().value60dp),
            )
        }

        // Back in the header sends BackHandlerHelperRequestAction through onActionFunc.
        val onBackClick: () -> Unit = remember {
            {
                onActionFunc(BackHandlerHelperRequestAction)
            }
        }
        MobileBaseHeaderPart(
            "",
            onBackClick,
            bgAlpha = isBgVisiblePercent,
        )

        // The !! requires selectedSeason to be non-null while the flag is true. The only setter of
        // true is the callback passed to MobileTvShowsDetailsShowContent, which composes the
        // seasons block only with a non-null selectedSeason.
        if (isScreenBlocked.value) {
            MobileOnDemandFullDescription(
                modifier = modifierFillMaxSize,
                name = selectedSeason!!.name ?: "",
                label1 = formLabelStringForSeason(selectedSeason, LocalContext.current, selectedItem),
                script = selectedSeason.description ?: "",
                starring = selectedSeason.directors ?: "",
                creators = selectedSeason.stars ?: "",
                onClick = { isScreenBlocked.value = false },
            )
            // Registered only while the overlay is shown, so back closes the overlay first instead
            // of sending the screen's back action.
            BackHandler { isScreenBlocked.value = false }
        }
    }
}

/**
 * Shows the season picker, the episode list and a purchase or sign-in button for the selected
 * season. It shows a centered progress indicator until the environment data belongs to seriesId.
 */
@Composable
fun MobileTvShowsDetailsShowContent(
    modifier: Modifier,
    contentFlow: KFunction0<StateFlow<TvShowEnvironmentStateValue?>>,
    selectedSeason: TvShowSeason?,
    seriesId: Int,
    onActionFunc: KFunction1<Action, Unit>,
    selectedMedia: TvShow,
    seasonClick: ((TvShowSeason) -> Unit),
    showDescription: (Boolean) -> Unit,
    onEpisodeClick: (TvShowEpisode) -> Boolean,
) {
    // contentFlow is called on each recomposition, and collectAsState recomposes this block
    // whenever the environment changes.
    val environment: TvShowEnvironmentStateValue? = contentFlow().collectAsState().value
    // Content is ready when the loaded seasons (or episodes for shows without seasons) belong to this series
    val isContentLoaded =
        (environment?.isSeasonsAvailable == true && environment.seasons?.specialId() == seriesId) ||
            (environment?.isSeasonsAvailable == false && environment.episodes?.specialId() == seriesId)
    // Mirrors selectedSeason so the remembered purchase click below sends the current season, not
    // the one from the first composition.
    val utilsState = remember { mutableStateOf<TvShowSeason?>(selectedSeason) }
    LaunchedEffect(key1 = selectedSeason) {
        utilsState.value = selectedSeason
    }

    if (isContentLoaded) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
        ) {
            // The seasons source is safe-cast, so a seasons value of another type reaches the
            // seasons block as null.
            if (selectedSeason != null) {
                MobileTvShowsDetailsShowContentSeasons(
                    environment?.seasons as? PagingSource<TvShowSeason>,
                    selectedSeason,
                    selectedMedia,
                    seasonClick,
                    showDescription,
                )
            }

            // The "SeasonId" key is compared as a string with the season id. For example, season
            // id 42 matches "42", and a null selectedSeason gives "null", which fails to match
            // unless the show has isWithSeason false.
            val episodes = environment?.episodes
            // Episodes are shown only for the selected season, or for shows without seasons
            if (episodes != null &&
                episodes.specialId() == selectedMedia.id &&
                (episodes.getAdditionalKeys()["SeasonId"] == (selectedSeason?.id).toString() || selectedMedia.isWithSeason == false)
            ) {
                Spacer(Modifier.height(getAppDimens().value16dp))
                MobileTvShowsDetailsShowContentEpisodes(episodes, onEpisodeClick)
            }
            Spacer(Modifier.height(getAppDimens().value24dp))

            // The button appears only when a season is selected and its own free and purchaseInfo
            // values say it is not available.
            if (selectedSeason != null && !selectedSeason.free.isContentAvailable(selectedSeason.purchaseInfo)) {
                val buttonText = if (AppConfigProvider.config.isGuestMode()) {
                    stringResource(R.string.v3_sign_in_to_watch)
                } else {
                    stringResource(R.string.payment_how_to_watch_season, selectedSeason.displayNumber ?: "")
                }
                // Remembered once and checks guest mode again at tap time. Non-guests get a
                // payment check with no successAction, for the whole season held in utilsState.
                val click: () -> Unit = remember {
                    {
                        if (AppConfigProvider.config.isGuestMode()) {
                            onActionFunc(BrainAction.SignRegAction)
                        } else {
                            onActionFunc(
                                CommonAction.CheckPaymentStateAction(
                                    tvShow = selectedMedia,
                                    season = utilsState.value,
                                )
                            )
                        }
                    }
                }
                // Tablets get a fixed-width button inset from the start, and phones get a
                // full-width button.
                val buttonModifier = if (isTablet()) {
                    Modifier
                        .padding(start = getAppDimens().value16dp)
                        .width(getAppDimens().value340dp)
                } else {
                    Modifier.fillMaxWidth()
                }
                BaseMobileButton(
                    modifier = buttonModifier,
                    text = buttonText,
                    onClick = click,
                )
                Spacer(Modifier.height(getAppDimens().value16dp))
            }
        }
    } else {
        // The caller's modifier is applied after fillMaxWidth, so the progress indicator keeps
        // full width and also takes the caller's animateContentSize.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .then(modifier),
            contentAlignment = Alignment.Center,
        ) {
            MobileCircularProgress()
        }
    }
}
