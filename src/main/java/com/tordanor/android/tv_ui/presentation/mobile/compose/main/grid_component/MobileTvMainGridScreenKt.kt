/*
 * Renders the mobile TV main screen in grid mode, with a row of categories above a lazy grid of
 * channel or bundle cards. MobileTvMainGridScreen derives card sizes from the screen width. It
 * keeps page parameters in remembered state, which formPageParamsState rebuilds whenever uiState
 * changes, and shows only a progress indicator during global loading.
 * MobileTvMainScreenGridContentList then switches on the TvGridContent variant, computes the
 * column count from the card width and asks for more pages as items are composed. Category
 * selection flows back as a TvAction through onActionFunc, while card clicks go through callbacks
 * held in the grid content.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose.main.grid_component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.isPortrait
import com.tordanor.android.base_ui.compose.mobile.components.MobileCircularProgress
import com.tordanor.android.base_ui.compose.mobile.components.MobileNoContentDefault
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_ui.compose.mobile.LocalPipModeController
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardWidthPercentFromTotalByType
import com.tordanor.android.base_ui.compose.mobile.components.cards.getSmallHorizontalCardSize
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.tv_ui.presentation.TvMainUiState
import kotlin.reflect.KFunction1

/**
 * The page parameters drive most of what is drawn here: the loading flag, the selected category,
 * whether bundles are shown and the grid content.
 */
@Composable
fun MobileTvMainGridScreen(
    uiState: TvMainUiState.ContentGridType,
    onActionFunc: KFunction1<TvAction, Unit>,
    currentNavigationItems: NavigationItems,
    isPinDialogVisible: Boolean,
) {
    val isPortrait = isPortrait()
    val screeWidthDp = LocalConfiguration.current.screenWidthDp
    // The grid card width is the screen width in dp scaled by the value returned for the
    // favorite-channel type, so cards grow or shrink with the screen.
    val gridCardsSize = screeWidthDp * getMobileCardWidthPercentFromTotalByType(SourceDataType.TvChannelFavoriteType).toFloat()
    // The height comes from the same type and the computed width, so the card keeps its shape for
    // that type.
    val simpleCardSize = Size(gridCardsSize, getMobileCardHeightByCardWidth(SourceDataType.TvChannelFavoriteType, gridCardsSize))
    // This size is used only when the page params report bundles; its Dp fields are turned into
    // plain floats below.
    val bundleCardSize = getSmallHorizontalCardSize()
    val controller = LocalPipModeController.current

    // The remember has no keys, so this state survives recompositions and is replaced only by the
    // effect below; the first build starts with isLoaded false.
    val gridPageParamsState = remember { mutableStateOf(formPageParamsState(uiState, controller, onActionFunc, currentNavigationItems, false)) }

    // This runs again for each new uiState value and carries the previous isLoaded flag into the
    // rebuilt params, so that flag is not reset to false on every update.
    LaunchedEffect(key1 = uiState) {
        gridPageParamsState.value =
            formPageParamsState(uiState, controller, onActionFunc, currentNavigationItems, gridPageParamsState.value.isLoaded)
    }

    // During global loading the categories row and the grid are both hidden.
    if (gridPageParamsState.value.isGlobalLoading) {
        MobileCircularProgress()
    } else {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The top gap grows from 10dp to 64dp while the pin dialog is visible.
            val paddingTop = if (isPinDialogVisible) getAppDimens().value64dp else getAppDimens().value10dp
            Spacer(modifier = Modifier.height(paddingTop))
            // The highlighted category comes from the page params rather than from uiState. The
            // remembered lambda keeps one callback instance across recompositions.
            MobileCategoriesRow(
                Modifier,
                uiState.categories,
                gridPageParamsState.value.selectedCategory.id,
                remember {
                    { category: TvCategory ->
                        onActionFunc.invoke(TvAction.SelectCategoryAction(category))
                    }
                },
            )
            val paddingDp = getAppDimens().value16dp
            Spacer(modifier = Modifier.height(paddingDp))
            // weight(1f) gives the grid all the Column height left below the categories and
            // spacers.
            MobileTvMainScreenGridContentList(
                modifier = Modifier.weight(1f),
                contentState = gridPageParamsState.value.gridContent,
                cardSize = if (gridPageParamsState.value.isBundles) {
                    // Both branches yield a Size in dp units, which the grid turns back into Dp
                    // with .dp when it sizes each card.
                    Size(
                        bundleCardSize.width.value,
                        bundleCardSize.height.value,
                    )
                } else {
                    simpleCardSize
                },
            )
        }
    }
}

@Composable
fun MobileTvMainScreenGridContentList(modifier: Modifier, contentState: TvGridContent, cardSize: Size) {
    when (contentState) {
        is TvGridContent.Content -> {
            // The column count is the screen width divided by the card width, truncated; for
            // example, 400dp over 120dp cards gives 3.33, which becomes 3 columns.
            val spanCount = (LocalConfiguration.current.screenWidthDp / cardSize.width).toInt()
            LazyVerticalGrid(
                state = contentState.gridState,
                columns = GridCells.Fixed(spanCount),
                modifier = modifier,
                contentPadding = PaddingValues(start = getAppDimens().value16dp, end = getAppDimens().value16dp, bottom = getAppDimens().value60dp),
                verticalArrangement = Arrangement.spacedBy(getAppDimens().value8dp),
                horizontalArrangement = Arrangement.spacedBy(getAppDimens().value8dp),
                content = remember<LazyGridScope.() -> Unit>(contentState, cardSize) {
                    {
                        // The remember around this block is keyed on contentState and cardSize, so
                        // the item builder is rebuilt only when the data or the card size changes.
                        items(count = contentState.data.size) { index ->
                            val item = contentState.data[index]
                            // Entries may be null. Keying by id ties each composition to its item,
                            // and a null entry falls to the else branch and draws nothing.
                            key(item?.id) {
                                // Requests the next page when the grid scrolls close to the end of the loaded data
                                contentState.loadPageIfNeed.invoke(index)
                                // Every card gets the same fixed dp size, so cards line up in
                                // their columns.
                                val modifier = Modifier
                                    .height(cardSize.height.dp)
                                    .width(cardSize.width.dp)
                                when (item) {
                                    is ChannelItem -> {
                                        // The click handler is remembered per content state and
                                        // item, and it forwards the channel to the content's own
                                        // channelClick callback.
                                        Card(
                                            onClick = remember(contentState, item) { { contentState.channelClick.invoke(item) } },
                                            modifier = modifier,
                                            colors = CardDefaults.cardColors(containerColor = getMobileAppColors().dynamicColors.surfaceColors.color2),
                                            elevation = CardDefaults.cardElevation(getAppDimens().value5dp),
                                        ) {
                                            MobileStreamContentCardPopulated(item = item)
                                        }
                                    }
                                    is BundleItem -> {
                                        // Bundle cards mirror channel cards but call bundleClick
                                        // instead.
                                        Card(
                                            onClick = remember(contentState, item) { { contentState.bundleClick.invoke(item) } },
                                            modifier = modifier,
                                            colors = CardDefaults.cardColors(containerColor = getMobileAppColors().dynamicColors.surfaceColors.color2),
                                            elevation = CardDefaults.cardElevation(getAppDimens().value5dp),
                                        ) {
                                            // Unlike the channel card, the bundle card also
                                            // receives its position in the grid.
                                            MobileStreamBundleContentCard(item = item, index = index)
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                },
            )
        }

        is TvGridContent.Empty -> {
            // An empty category shows the shared no-content placeholder in place of the grid.
            MobileNoContentDefault(false, null, null, true)
        }

        is TvGridContent.Loading -> {
            // This spinner covers only the grid area, so the categories row stays visible, unlike
            // the global loading state.
            MobileCircularProgress()
        }

        is TvGridContent.Ignore -> {}
    }
}
