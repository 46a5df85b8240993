package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.input.key.KeyEvent
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_ui.compose.stb.StbBaseMainMinaScreenContent
import com.tordanor.android.base_ui.compose.stb.base_rows.mina_based_vertical_row.StbVerticalRowsContentItemParams
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.MinaListDimensions
import com.tordanor.android.base_ui.global_search.compose.SearchRowsSource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import kotlin.jvm.internal.Ref
import kotlin.reflect.KFunction

/**
 * The home rows on the STB rows screen: the preview of the selected card above the rows, each row
 * drawn by the home's row content (its kind's cards, a banner row's banner over its indicators); a
 * card's OK goes to its row's click with the row's type.
 */
@Composable
fun StbMainScreenVerticalGrid(
    gridContent: ListDto<CommonRowsDataModel>,
    rememberBundlesItemClick: (SourceDataType, BaseNameEntity) -> Unit,
    rememberTvItemClick: (SourceDataType, BaseNameEntity) -> Unit,
    rememberMovieItemClick: (SourceDataType, BaseNameEntity) -> Unit,
    rememberTvShowItemClick: (SourceDataType, BaseNameEntity) -> Unit,
    rememberCatchupItemClick: (SourceDataType, BaseNameEntity) -> Unit,
    rememberLiveEventsItemClick: (SourceDataType, BaseNameEntity) -> Unit,
    rememberVodContinueItemClick: (SourceDataType, BaseNameEntity) -> Unit,
    viewModelMedia: StbMediaViewModel,
    onTvActionFunc: KFunction<Unit>,
    onCatchupAction: KFunction<Unit>,
    updateIsGridFocused: (Pair<Int, Int>) -> Unit,
    isAutoScrollEnable: Boolean,
    autoScrollInterval: Long,
    onMainActionFunc: KFunction<Unit>,
    movieOnAction: KFunction<Unit>,
    tvShowOnAction: KFunction<Unit>,
    contentRequester: FocusRequester,
    initialRowPosition: Int,
    initialInsideRowPosition: Int,
    playerItemStateFlow: KFunction<*>,
    partnersProductItemClick: (SourceDataType, BaseNameEntity) -> Unit,
) {
    val context = LocalContext.current
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    val source = remember(gridContent) { SearchRowsSource(gridContent.data) }
    val contentItemSource = remember(gridContent, context) {
        StbMainScreenVerticalGridContentItemSourceLambda(
            context,
            rememberVodContinueItemClick.byLine(),
            rememberMovieItemClick.byLine(),
            rememberTvShowItemClick.byLine(),
            rememberTvItemClick.byLine(),
            rememberCatchupItemClick.byLine(),
            rememberLiveEventsItemClick.byLine(),
            rememberBundlesItemClick.byLine(),
            unsafeCast(onMainActionFunc),
            unsafeCast(movieOnAction),
            unsafeCast(tvShowOnAction),
            unsafeCast(onTvActionFunc),
            partnersProductItemClick.byLine(),
        )
    }
    val rowContent: @Composable (StbVerticalRowsContentItemParams) -> Unit = remember(contentItemSource) { { params -> contentItemSource(params) } }
    val previewContent = remember(viewModelMedia) {
        val preview = StbMainScreenPreviewContentLambda(viewModelMedia, onTvActionFunc, onCatchupAction, playerItemStateFlow)
        val content: @Composable ((KeyEvent) -> Boolean, KFunction<*>, KFunction<*>, KFunction<*>) -> Unit =
            { onKey, focusItem, events, data -> preview(onKey, focusItem, events, data) }
        content
    }
    val dimensions = rememberStbRowDimensions(screenHeightDp)
    StbBaseMainMinaScreenContent(
        source,
        null,
        null,
        rowContent,
        previewContent,
        contentRequester,
        remember { { false } },
        false,
        remember { { false } },
        dimensions,
    )
}

/** A row click by the row's type as the home's row content calls it (with the row and the item). */
private fun ((SourceDataType, BaseNameEntity) -> Unit).byLine(): (CommonRowsDataModel, BaseNameEntity?) -> Unit =
    { line, item -> if (item != null) this(line.type, item) }

/**
 * The card of a home row's item: by the row's kind, the card lambda of the first commit's row
 * content (featured posters, channels, catch-up, movies and TV shows, live events, bundles, partner
 * products); [screenHeightDp] sizes the partner products' covers. The classes written over a composable
 * function type get no Function8 bridge from the Compose compiler, so a composable lambda calls their invoke.
 */
internal fun stbMainScreenItemContent(
    type: SourceDataType,
    cardSize: DpSize,
    screenHeightDp: Int,
): @Composable (BaseNameEntity, () -> Unit, Int, () -> Unit, () -> Boolean, MutableInteractionSource) -> Unit {
    val size = Ref.LongRef().apply { element = cardSize.toPackedValue() }
    return when (type) {
        SourceDataType.FeaturedMoviesType -> unsafeCast(ContentItemSourceLambda6(size))
        SourceDataType.FeaturedTvShowType -> unsafeCast(ContentItemSourceLambda9(size))
        SourceDataType.TvChannelFavoriteType, SourceDataType.FeaturedTvType, SourceDataType.TvRecentlyWatchedType,
        SourceDataType.TvMostWatchedType, SourceDataType.TvChannelRecommendedType, SourceDataType.TvBaseCategoryType -> LiveContentItemSource(size).let { { a, b, c, d, e, f -> it(a, b, c, d, e, f) } }
        SourceDataType.CatchupRecentlyWatchedType -> LiveContentItemSourceAlt(size).let { { a, b, c, d, e, f -> it(a, b, c, d, e, f) } }
        SourceDataType.TvShowFavoriteType, SourceDataType.TvShowLastAddedType,
        SourceDataType.TvShowRecentlyUpdatedType -> VodContentItemSourceAlt(size).let { { a, b, c, d, e, f -> it(a, b, c, d, e, f) } }
        SourceDataType.LiveEventsBaseType -> unsafeCast(ContentItemSourceLambda24(size))
        is SourceDataType.TvShowBundleType, is SourceDataType.MovieBundleType,
        is SourceDataType.ChannelsBundleType -> unsafeCast(ContentItemSourceLambda27(size))
        SourceDataType.PartnersProductType -> unsafeCast(ContentItemSourceLambda32(size, screenHeightDp))
        else -> VodContentItemSource(size).let { { a, b, c, d, e, f -> it(a, b, c, d, e, f) } }
    }
}

/** A card size packed as its two Float dp values (width in the high bits), as the rows' LongRef holds it. */
internal fun DpSize.toPackedValue(): Long =
    (width.value.toRawBits().toLong() shl 32) or (height.value.toRawBits().toLong() and 0xFFFFFFFFL)

/** The card size a rows' LongRef holds. */
internal val Ref.LongRef.dpSize: DpSize
    get() = DpSize(Float.fromBits((element ushr 32).toInt()).dp, Float.fromBits(element.toInt()).dp)

/** The STB rows screen's row sizes: the first commit's [DimensionsLambda], by each row's type. */
@Composable
internal fun rememberStbRowDimensions(screenHeightDp: Int): (RowGlobalItem?) -> MinaListDimensions {
    val dimens = getAppDimens()
    val density = LocalDensity.current
    return remember(density, screenHeightDp) {
        unsafeCast(DimensionsLambda(dimens.value12dp.value, screenHeightDp, dimens.value16dp.value, density))
    }
}
