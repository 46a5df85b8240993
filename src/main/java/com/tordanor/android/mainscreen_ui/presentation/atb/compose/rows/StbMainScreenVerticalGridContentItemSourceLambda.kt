/*
 * Renders one line of the set-top main screen from a rows-screen item. A single `invoke` reads the
 * item as a `CommonRowsDataModel` and branches on its source type. Each branch sets four layout
 * flags, a click handler, a header slot and a card slot. It then hands them to one of two
 * focusable row composables. The click handlers and action functions come in through the
 * constructor, so the rows screen only supplies the per-line params. Banner lines are the only
 * case that swaps the card slot for a header slot.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType
import com.tordanor.android.base_ui.compose.stb.base_rows.mina_based_vertical_row.StbVerticalRowsContentItemParams
import androidx.compose.foundation.interaction.MutableInteractionSource
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.horizontal_row.StbBaseHorizontalFakeFocusableRow
import com.tordanor.android.base_ui.compose.stb.horizontal_row.baseState
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.StbBaseMinaListFakeFocusableRow
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.getFallbackString
import kotlin.reflect.KFunction
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.formBannerAction

/** Content of one main screen line: picks the card, preview and click handling by the line's source type. */
class StbMainScreenVerticalGridContentItemSourceLambda(
    private val context: android.content.Context,
    private val rememberVodContinueItemClick: (CommonRowsDataModel, com.tordanor.android.base_core.domain.BaseNameEntity?) -> Unit,
    private val rememberMovieItemClick: (CommonRowsDataModel, com.tordanor.android.base_core.domain.BaseNameEntity?) -> Unit,
    private val rememberTvShowItemClick: (CommonRowsDataModel, com.tordanor.android.base_core.domain.BaseNameEntity?) -> Unit,
    private val rememberTvItemClick: (CommonRowsDataModel, com.tordanor.android.base_core.domain.BaseNameEntity?) -> Unit,
    private val rememberCatchupItemClick: (CommonRowsDataModel, com.tordanor.android.base_core.domain.BaseNameEntity?) -> Unit,
    private val rememberLiveEventsItemClick: (CommonRowsDataModel, com.tordanor.android.base_core.domain.BaseNameEntity?) -> Unit,
    private val rememberBundlesItemClick: (CommonRowsDataModel, com.tordanor.android.base_core.domain.BaseNameEntity?) -> Unit,
    private val onMainActionFunc: kotlin.reflect.KFunction2<*,*,*>,
    private val movieOnAction: kotlin.reflect.KFunction2<*,*,*>,
    private val tvShowOnAction: kotlin.reflect.KFunction2<*,*,*>,
    private val onTvActionFunc: kotlin.reflect.KFunction2<*,*,*>,
    private val partnersProductItemClick: (CommonRowsDataModel, com.tordanor.android.base_core.domain.BaseNameEntity?) -> Unit,
) {

    // The row content the rows screen calls, with the click handlers fixed at construction (a
    // composable function type can't be a class's supertype: its caller calls this).
    @androidx.compose.runtime.Composable
    operator fun invoke(contentValue: StbVerticalRowsContentItemParams) {
        // The cast is unchecked. Any other content type throws `ClassCastException`, so the rows
        // screen must only pass `CommonRowsDataModel` items here.
        val line = contentValue.contentItem as CommonRowsDataModel
        val screenHeightDp = LocalConfiguration.current.screenHeightDp
        // A `var`, because the banner branch overwrites it. The size's height becomes the row
        // height given to either row composable.
        var cardSize = getStbCardSizeByType(line.type, screenHeightDp)
        val title = context.getFallbackString(line.type)
        // Also a `var` for the banner branch. Only the banner row composable takes this padding,
        // and that branch sets it to zero.
        var headerBottomsPadding = appDimens.defaultPaddingLike168.dp

        // These seven `val`s have no initializer. Kotlin's definite-assignment check makes every
        // `when` branch assign each one. A new branch that skips one will not compile, and the
        // `else` branch keeps the `when` exhaustive.
        val horizontalLineNeeded: Boolean
        val needTopHeader: Boolean
        val needBottomHeader: Boolean
        val isVisibleHeaderImage: Boolean
        val headerItem: @Composable (BaseIdEntity, (androidx.compose.ui.Modifier) -> androidx.compose.ui.Modifier, KFunction<*>, KFunction<*>) -> Unit
        val pad: @Composable (BaseNameEntity, () -> Unit, Int, () -> Unit, () -> Boolean, MutableInteractionSource) -> Unit
        val onItemClick: (BaseNameEntity) -> Unit

        // Each `remember` below sits in its own branch, so it is a separate call site. If a line's
        // type moves it to another branch, the previously remembered slots are dropped and
        // rebuilt.
        when (line.type) {
            // Continue-watching lines route clicks to their own handler. The handler gets the
            // whole line plus the clicked item, so it can tell which line the item came from.
            com.tordanor.android.base_core.domain.SourceDataType.VodContinueWatchingType -> {
                horizontalLineNeeded = true
                needTopHeader = false
                needBottomHeader = true
                isVisibleHeaderImage = false
                // Keyed on both the handler and the line, so a new line object or a new handler
                // builds a fresh lambda. Otherwise the same instance survives recomposition.
                onItemClick = remember(rememberVodContinueItemClick, line) {
                    { rememberVodContinueItemClick(line, it) }
                }
                // The header slot is empty but on banner lines; the pad slot is the card of the
                // line's kind, kept while the card size stays.
                headerItem = remember { { _, _, _, _ -> } }
                // Keyed only on `cardSize`, which comes from the line type and screen height. If
                // either changes but the computed size stays equal, the earlier card composable is
                // kept.
                pad = remember(cardSize) { stbMainScreenItemContent(line.type, cardSize, screenHeightDp) }
            }
            // Featured-movie lines share the movie handler with the three movie lines further
            // down.
            com.tordanor.android.base_core.domain.SourceDataType.FeaturedMoviesType -> {
                horizontalLineNeeded = true
                needTopHeader = false
                needBottomHeader = true
                isVisibleHeaderImage = false
                onItemClick = remember(rememberMovieItemClick, line) {
                    { rememberMovieItemClick(line, it) }
                }
                headerItem = remember { { _, _, _, _ -> } }
                pad = remember(cardSize) { stbMainScreenItemContent(line.type, cardSize, screenHeightDp) }
            }
            // Featured TV-show lines share the TV-show handler with the favorite, last-added and
            // recently-updated show lines.
            com.tordanor.android.base_core.domain.SourceDataType.FeaturedTvShowType -> {
                horizontalLineNeeded = true
                needTopHeader = false
                needBottomHeader = true
                isVisibleHeaderImage = false
                onItemClick = remember(rememberTvShowItemClick, line) {
                    { rememberTvShowItemClick(line, it) }
                }
                headerItem = remember { { _, _, _, _ -> } }
                pad = remember(cardSize) { stbMainScreenItemContent(line.type, cardSize, screenHeightDp) }
            }
            // Three movie source types fall into one branch, matched by equality, and all use the
            // movie click handler.
            com.tordanor.android.base_core.domain.SourceDataType.MoviesFavoriteType,
            com.tordanor.android.base_core.domain.SourceDataType.MovieRecommendedType,
            com.tordanor.android.base_core.domain.SourceDataType.MoviesLastAddedType -> {
                horizontalLineNeeded = true
                needTopHeader = false
                needBottomHeader = true
                isVisibleHeaderImage = false
                onItemClick = remember(rememberMovieItemClick, line) {
                    { rememberMovieItemClick(line, it) }
                }
                headerItem = remember { { _, _, _, _ -> } }
                pad = remember(cardSize) { stbMainScreenItemContent(line.type, cardSize, screenHeightDp) }
            }
            // Three TV-show source types share this branch and the TV-show click handler.
            com.tordanor.android.base_core.domain.SourceDataType.TvShowFavoriteType,
            com.tordanor.android.base_core.domain.SourceDataType.TvShowLastAddedType,
            com.tordanor.android.base_core.domain.SourceDataType.TvShowRecentlyUpdatedType -> {
                horizontalLineNeeded = true
                needTopHeader = false
                needBottomHeader = true
                isVisibleHeaderImage = false
                onItemClick = remember(rememberTvShowItemClick, line) {
                    { rememberTvShowItemClick(line, it) }
                }
                headerItem = remember { { _, _, _, _ -> } }
                pad = remember(cardSize) { stbMainScreenItemContent(line.type, cardSize, screenHeightDp) }
            }
            // Four channel source types share this branch and the TV click handler.
            com.tordanor.android.base_core.domain.SourceDataType.TvChannelFavoriteType,
            com.tordanor.android.base_core.domain.SourceDataType.FeaturedTvType,
            com.tordanor.android.base_core.domain.SourceDataType.TvRecentlyWatchedType,
            com.tordanor.android.base_core.domain.SourceDataType.TvChannelRecommendedType -> {
                horizontalLineNeeded = true
                needTopHeader = false
                needBottomHeader = true
                isVisibleHeaderImage = false
                onItemClick = remember(rememberTvItemClick, line) {
                    { rememberTvItemClick(line, it) }
                }
                headerItem = remember { { _, _, _, _ -> } }
                pad = remember(cardSize) { stbMainScreenItemContent(line.type, cardSize, screenHeightDp) }
            }
            // Catch-up lines have their own handler but the same flags and card slot as the other
            // horizontal lines.
            com.tordanor.android.base_core.domain.SourceDataType.CatchupRecentlyWatchedType -> {
                horizontalLineNeeded = true
                needTopHeader = false
                needBottomHeader = true
                isVisibleHeaderImage = false
                onItemClick = remember(rememberCatchupItemClick, line) {
                    { rememberCatchupItemClick(line, it) }
                }
                headerItem = remember { { _, _, _, _ -> } }
                pad = remember(cardSize) { stbMainScreenItemContent(line.type, cardSize, screenHeightDp) }
            }
            // Live-event lines differ from the branches above only in the handler they pass clicks
            // to.
            com.tordanor.android.base_core.domain.SourceDataType.LiveEventsBaseType -> {
                horizontalLineNeeded = true
                needTopHeader = false
                needBottomHeader = true
                isVisibleHeaderImage = false
                onItemClick = remember(rememberLiveEventsItemClick, line) {
                    { rememberLiveEventsItemClick(line, it) }
                }
                headerItem = remember { { _, _, _, _ -> } }
                pad = remember(cardSize) { stbMainScreenItemContent(line.type, cardSize, screenHeightDp) }
            }
            is com.tordanor.android.base_core.domain.SourceDataType.TvShowBundleType,
            is com.tordanor.android.base_core.domain.SourceDataType.MovieBundleType,
            is com.tordanor.android.base_core.domain.SourceDataType.ChannelsBundleType -> {
                // These bundle types are matched with `is`, so any instance of each class matches,
                // whatever its properties. All three send clicks to the bundles handler.
                horizontalLineNeeded = true
                needTopHeader = false
                needBottomHeader = true
                isVisibleHeaderImage = false
                onItemClick = remember(rememberBundlesItemClick, line) {
                    { rememberBundlesItemClick(line, it) }
                }
                headerItem = remember { { _, _, _, _ -> } }
                pad = remember(cardSize) { stbMainScreenItemContent(line.type, cardSize, screenHeightDp) }
            }
            is com.tordanor.android.base_core.domain.SourceDataType.BannerType -> {
                // Banner lines replace the type-based size with a square of `appDimens.value12dp`
                // on each side. That value's height is what the horizontal row receives.
                cardSize = DpSize(appDimens.value12dp, appDimens.value12dp)
                headerBottomsPadding = 0.dp
                // Every flag here is the opposite of the other branches. The line shows a top
                // header with its image, but no horizontal line and no bottom header.
                isVisibleHeaderImage = true
                horizontalLineNeeded = false
                needTopHeader = true
                needBottomHeader = false
                // Not wrapped in remember, so a new lambda is built on every recomposition; the
                // banner click is reported (an external banner opened); one of the app's opens its content.
                onItemClick = {
                    if (!ContentItemSourceLambda28(line, context).invoke(it) && it is BannersContentEntity) {
                        // This runs only when `ContentItemSourceLambda28` returns false for the
                        // item and the item is a `BannersContentEntity`. If `formBannerAction`
                        // returns null, nothing happens. Otherwise the action goes to
                        // `onMainActionFunc`, called as a one-argument function.
                        formBannerAction(it, context, NavigationItems.HOME)?.let { action -> unsafeCast<(Action) -> Unit>(onMainActionFunc)(action) }
                    }
                }
                // The preview composable is built once from the four action functions held by this
                // object. It is wrapped in a plain lambda that forwards the four header arguments.
                // With no key, the instance lives as long as this call site stays in the
                // composition.
                headerItem = remember { StbMainScreenPreviewContentLambda(onMainActionFunc, movieOnAction, tvShowOnAction, onTvActionFunc).let { banner -> { a, b, c, d -> banner(a, b, c, d) } } }
                // The card slot draws nothing for banners, so what a banner line shows comes from
                // the header slot built above.
                pad = remember { { _, _, _, _, _, _ -> } }
            }
            is com.tordanor.android.base_core.domain.SourceDataType.PartnersProductType -> {
                horizontalLineNeeded = true
                needTopHeader = false
                needBottomHeader = true
                isVisibleHeaderImage = false
                // Partner-product lines use the same flags and card slot as the other non-banner
                // lines, and pass clicks to the partners handler.
                onItemClick = remember(partnersProductItemClick, line) { { partnersProductItemClick(line, it) } }
                pad = remember(cardSize) { stbMainScreenItemContent(line.type, cardSize, screenHeightDp) }
                headerItem = remember { { _, _, _, _ -> } }
            }
            else -> {
                horizontalLineNeeded = true
                needTopHeader = false
                needBottomHeader = true
                isVisibleHeaderImage = false
                headerItem = remember { { _, _, _, _ -> } }
                // Types with no branch of their own still get cards and a header-less row. Their
                // clicks are ignored, because this lambda discards the item.
                onItemClick = remember { {} }
                pad = remember(cardSize) { stbMainScreenItemContent(line.type, cardSize, screenHeightDp) }
            }
        }

        // This casts the item again, so `line.type` is the same value. It sends exactly the banner
        // types to the horizontal row and every other type to the list row.
        if ((contentValue.contentItem as CommonRowsDataModel).type !is SourceDataType.BannerType) {
            // A null `children` list becomes an empty one, so the row gets a list either way. The
            // click adapter always answers `true` after calling the chosen handler. This row takes
            // the list state and `dimensions` from the params, but not the header padding.
            StbBaseMinaListFakeFocusableRow(
                ListDto(line.children ?: emptyList()),
                pad,
                contentValue.minaState,
                cardSize.height,
                title,
                contentValue.linkInternalState,
                contentValue.updateSelectedRowValues,
                headerItem,
                { onItemClick(it); true },
                needTopHeader,
                horizontalLineNeeded,
                needBottomHeader,
                isVisibleHeaderImage,
                contentValue.width,
                dimensions = contentValue.dimensions,
            )
        } else {
            // Banner lines use `baseState` instead of `minaState`. They pass the zero header
            // padding in place of `dimensions`, with the same list, slots and flags order as the
            // other row.
            StbBaseHorizontalFakeFocusableRow(
                ListDto(line.children ?: emptyList()),
                pad,
                contentValue.baseState,
                cardSize.height,
                title,
                contentValue.linkInternalState,
                contentValue.updateSelectedRowValues,
                headerItem,
                { onItemClick(it); true },
                needTopHeader,
                horizontalLineNeeded,
                needBottomHeader,
                isVisibleHeaderImage,
                contentValue.width,
                headerBottomsPadding,
            )
        }
    }
}
