/*
 * Returns the composable body for one row of the mobile main screen. It is called with the row
 * model, its list state, the content padding, a scrolling probe and the composer. It sizes cards
 * from the screen width and the row type, and drops a trailing see-all child from the shown items.
 * Per row type it picks a click source, an item renderer, an optional see-all action and, for
 * banners only, a header that replaces the whole row. Values persist across recompositions through
 * explicit replaceable groups and the three slot helpers at the end, so group starts, ends and
 * slot reads must keep the same order on every pass.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.BaseSeeAll
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardWidthPercentFromTotalByType
import com.tordanor.android.base_ui.global_search.mobile.`MobileGlobalSearchVerticalRowsKt$MobileGlobalSearchVerticalRows$contentItemSourceLambda$1$1$2$1`
import com.tordanor.android.ui_mobile.compose.`MobileMainAppScreenKt$MobileMainAppScreen$3$1$1$1$2$3$1$10`
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.list.`MobileMovieListScreenKt$MovieMovieListScreen$1$contentItem$1$1`
import kotlin.reflect.KFunction

/**
 * Captures the seven click handlers, the banner flag and the banner settings once. The returned
 * Function6 is then invoked per row with the row-specific arguments; its last Int carries the
 * caller's change flags.
 */
internal fun MobileMainScreenVerticalRowsItemContent(
    context: Context,
    vodContinueItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    movieItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    tvShowItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    tvItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    liveEventsItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    bundlesItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    partnersProductItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    isBannerEnabled: MutableState<Boolean>,
    initialRowPosition: Int,
    initialInsideRowPosition: Int,
    autoScrollInterval: Long,
    isAutoScrollEnable: Boolean,
    onMainActionFunc: KFunction<*>,
    identification: NavigationItems,
    movieOnAction: KFunction<*>,
    tvShowOnAction: KFunction<*>,
    tvOnAction: KFunction<*>,
) = Function6<CommonRowsDataModel, LazyListState, Dp, () -> Boolean, Composer, Int, Unit> { rowItem, state, contentPadding, isScrolling, composer, changed ->
    // Adds the change state of each argument that the caller has not already reported.
    var dirty = changed
    // Each argument owns three bits. rowItem uses 0xe, where 4 means changed and 2 unchanged, and
    // composer.changed compares it with the value stored on the last pass.
    if ((changed and 0xe) == 0) {
        dirty = dirty or (if (composer.changed(rowItem)) 4 else 2)
    }
    if ((changed and 0x70) == 0) {
        // The list state uses bits 0x70: 32 means changed, 16 unchanged.
        dirty = dirty or (if (composer.changed(state)) 32 else 16)
    }
    if ((changed and 0x380) == 0) {
        // The padding uses bits 0x380 and is compared by its float value in dp: 256 means changed,
        // 128 unchanged.
        dirty = dirty or (if (composer.changed(contentPadding.value)) 256 else 128)
    }
    if ((changed and 0x1c00) == 0) {
        // The scrolling probe uses bits 0x1c00 and is compared by identity, so a new lambda
        // instance on each pass counts as changed (2048, else 1024).
        dirty = dirty or (if (composer.changedInstance(isScrolling)) 2048 else 1024)
    }

    // The body is skipped only when every masked slot reads unchanged and the composer allows
    // skipping. For example, a changed rowItem sets 4 instead of 2, which clears bit 1, so the
    // masked value cannot equal 9362 and the body runs.
    if ((dirty and 0xb6db) == 9362 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        // Screen width in dp from the current configuration, so a configuration change yields a
        // new width on the next pass.
        val screenWidth = composer.consume(LocalConfiguration).screenWidthDp.toFloat()
        // Multiplies the row type's width factor by the screen width. For example, a factor of 0.4
        // on a 360 dp screen gives 144 dp.
        val cardWidth =
            (getMobileCardWidthPercentFromTotalByType(rowItem.type, composer) * screenWidth).dp
        // Declared var because banner rows replace this height with the 12 dp dimension.
        var cardHeight = getMobileCardHeightByCardWidth(rowItem.type, cardWidth, composer)

        val cardSize = DpSize(cardWidth, cardHeight)

        // Row title chosen from the row type and the app resources.
        val rowPortrait = getSourceDataTypeTitle(rowItem.type, context.resources)
        // True only when children has a last element and that element is a BaseSeeAll; an empty or
        // null list gives false.
        val lastAsSeeAll = rowItem.children?.lastOrNull() is BaseSeeAll
        // Drops the see-all entry from the shown cards; for example, children A, B and a see-all
        // give A and B. Null children stay null here and become an empty ListDto further down.
        val dataList = if (lastAsSeeAll) rowItem.children?.dropLast(1) else rowItem.children

        // Every branch of the when below assigns each of these four vals exactly once, and the
        // compiler enforces this.
        val contentItemSource: (BaseNameEntity) -> Boolean
        val itemContent: Function4<BaseNameEntity, Int, Composer, Int, Unit>
        val headerContent: Function2<Composer, Int, Unit>?
        val onContentItemSeeAll: (() -> Unit)?

        when (rowItem.type) {
            SourceDataType.VodContinueWatchingType -> {
                // Each branch opens an outer group with its own key and inner groups around each
                // remembered slot. A row that changes type therefore never reads another branch's
                // slots. Every group started in a branch is closed before that branch ends.
                composer.startReplaceableGroup(-869314815)
                composer.startReplaceableGroup(-1690609633)
                // The last argument says whether rowItem was reported changed (bits 0xe equal to
                // 4), so the click lambda is rebuilt for a new row.
                contentItemSource =
                    rememberContentItemSource(composer, vodContinueItemClick, rowItem, (dirty and 0xe) == 4)
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1690603047)
                // Built once for this slot, so the isScrolling probe captured here stays the one
                // from the first composition.
                itemContent = rememberOnce(composer) {
                    composableLambdaInstance(
                        -1811875627,
                        true,
                        `MobileMainAppScreenKt$MobileMainAppScreen$3$1$1$1$2$3$1$10`(2, isScrolling),
                    )
                }
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                // Continue-watching rows get no header and no see-all, so a trailing see-all child
                // is removed from the cards and not offered anywhere.
                headerContent = null
                onContentItemSeeAll = null
            }

            // Featured movies use the movie click handler but never offer a see-all action.
            SourceDataType.FeaturedMoviesType -> {
                composer.startReplaceableGroup(-868655569)
                composer.startReplaceableGroup(-1690588231)
                contentItemSource =
                    rememberContentItemSource(composer, movieItemClick, rowItem, (dirty and 0xe) == 4)
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1690581998)
                // Remembered once, so the cardSize captured here stays the size from the first
                // composition of this slot.
                itemContent = rememberOnce(composer) {
                    composableLambdaInstance(
                        709424510,
                        true,
                        `MobileMovieListScreenKt$MovieMovieListScreen$1$contentItem$1$1`(cardSize, 9),
                    )
                }
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                headerContent = null
                onContentItemSeeAll = null
            }

            // See-all appears only when the last child is a see-all entry. Its remembered lambda
            // is rebuilt when the click handler or row changes.
            SourceDataType.FeaturedTvShowType, SourceDataType.TvShowFavoriteType, SourceDataType.TvShowLastAddedType, SourceDataType.TvShowRecentlyUpdatedType -> {
                // Tv show rows of these four kinds share tvShowItemClick and build their see-all
                // from it.
                composer.startReplaceableGroup(-867950939)
                composer.startReplaceableGroup(-1690566182)
                contentItemSource =
                    rememberContentItemSource(composer, tvShowItemClick, rowItem, (dirty and 0xe) == 4)
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1690559890)
                onContentItemSeeAll =
                    if (lastAsSeeAll) {
                        // This inner group is entered only when a see-all exists, which keeps the
                        // slot layouts with and without it separate.
                        composer.startReplaceableGroup(-1690557843)
                        // composer.changed runs before rememberKeyed reads its slot, so the
                        // handler's comparison slot always comes before the remembered lambda's
                        // slot.
                        val seeAll: () -> Unit = rememberKeyed(composer, composer.changed(tvShowItemClick) or ((dirty and 0xe) == 4)) {
                            `MobileGlobalSearchVerticalRowsKt$MobileGlobalSearchVerticalRows$contentItemSourceLambda$1$1$2$1`(
                                tvShowItemClick,
                                rowItem,
                                7,
                            )
                        }
                        composer.endReplaceableGroup()
                        seeAll
                    } else {
                        null
                    }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1690538126)
                // The item renderer sits in its own group after the see-all group, so its slot
                // does not shift when the see-all appears or disappears.
                itemContent = rememberOnce(composer) {
                    composableLambdaInstance(
                        -961173027,
                        true,
                        `MobileMovieListScreenKt$MovieMovieListScreen$1$contentItem$1$1`(cardSize, 10),
                    )
                }
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                headerContent = null
            }

            // Movie collection rows share movieItemClick for both card clicks and their see-all
            // action.
            SourceDataType.MoviesFavoriteType, SourceDataType.MovieRecommendedType, SourceDataType.MoviesLastAddedType -> {
                composer.startReplaceableGroup(-866630680)
                composer.startReplaceableGroup(-1690523591)
                contentItemSource =
                    rememberContentItemSource(composer, movieItemClick, rowItem, (dirty and 0xe) == 4)
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1690517363)
                onContentItemSeeAll =
                    if (lastAsSeeAll) {
                        composer.startReplaceableGroup(-1690515316)
                        val seeAll: () -> Unit = rememberKeyed(composer, composer.changed(movieItemClick) or ((dirty and 0xe) == 4)) {
                            `MobileGlobalSearchVerticalRowsKt$MobileGlobalSearchVerticalRows$contentItemSourceLambda$1$1$2$1`(
                                movieItemClick,
                                rowItem,
                                8,
                            )
                        }
                        composer.endReplaceableGroup()
                        seeAll
                    } else {
                        null
                    }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1690495630)
                itemContent = rememberOnce(composer) {
                    composableLambdaInstance(
                        1663196732,
                        true,
                        `MobileMovieListScreenKt$MovieMovieListScreen$1$contentItem$1$1`(cardSize, 7),
                    )
                }
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                headerContent = null
            }

            // Channel rows draw cards with a static lambda, so nothing from this row is captured
            // in the renderer.
            SourceDataType.TvChannelFavoriteType, SourceDataType.TvRecentlyWatchedType, SourceDataType.TvChannelRecommendedType -> {
                composer.startReplaceableGroup(-865301896)
                composer.startReplaceableGroup(-1690480810)
                contentItemSource =
                    rememberContentItemSource(composer, tvItemClick, rowItem, (dirty and 0xe) == 4)
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1690474645)
                onContentItemSeeAll =
                    if (lastAsSeeAll) {
                        composer.startReplaceableGroup(-1690472598)
                        val seeAll: () -> Unit = rememberKeyed(composer, composer.changed(tvItemClick) or ((dirty and 0xe) == 4)) {
                            `MobileGlobalSearchVerticalRowsKt$MobileGlobalSearchVerticalRows$contentItemSourceLambda$1$1$2$1`(
                                tvItemClick,
                                rowItem,
                                4,
                            )
                        }
                        composer.endReplaceableGroup()
                        seeAll
                    } else {
                        null
                    }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1690452890)
                itemContent = rememberOnce(composer) {
                    `ComposableSingletons$MobileMainScreenVerticalRowsKt`.lambda_1
                }
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                headerContent = null
            }

            // Featured channels use the channel click handler but never offer a see-all action.
            SourceDataType.FeaturedTvType -> {
                composer.startReplaceableGroup(-864050922)
                composer.startReplaceableGroup(-1690439786)
                contentItemSource =
                    rememberContentItemSource(composer, tvItemClick, rowItem, (dirty and 0xe) == 4)
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1690433554)
                itemContent = rememberOnce(composer) {
                    `ComposableSingletons$MobileMainScreenVerticalRowsKt`.lambda_2
                }
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                headerContent = null
                onContentItemSeeAll = null
            }

            // Live event rows route clicks to liveEventsItemClick and size their cards with
            // cardSize.
            SourceDataType.LiveEventsBaseType -> {
                composer.startReplaceableGroup(-863393288)
                composer.startReplaceableGroup(-1690419266)
                contentItemSource =
                    rememberContentItemSource(composer, liveEventsItemClick, rowItem, (dirty and 0xe) == 4)
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1690412875)
                onContentItemSeeAll =
                    if (lastAsSeeAll) {
                        composer.startReplaceableGroup(-1690410828)
                        val seeAll: () -> Unit = rememberKeyed(composer, composer.changed(liveEventsItemClick) or ((dirty and 0xe) == 4)) {
                            `MobileGlobalSearchVerticalRowsKt$MobileGlobalSearchVerticalRows$contentItemSourceLambda$1$1$2$1`(
                                liveEventsItemClick,
                                rowItem,
                                5,
                            )
                        }
                        composer.endReplaceableGroup()
                        seeAll
                    } else {
                        null
                    }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1690390764)
                itemContent = rememberOnce(composer) {
                    composableLambdaInstance(
                        946371417,
                        true,
                        `MobileMovieListScreenKt$MovieMovieListScreen$1$contentItem$1$1`(cardSize, 8),
                    )
                }
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                headerContent = null
            }

            is SourceDataType.TvShowBundleType, is SourceDataType.MovieBundleType, is SourceDataType.ChannelsBundleType -> {
                // Bundle rows of all three kinds share bundlesItemClick. The types are matched
                // with is, so any instance of them takes this branch.
                composer.startReplaceableGroup(-861963878)
                composer.startReplaceableGroup(-1690373157)
                contentItemSource =
                    rememberContentItemSource(composer, bundlesItemClick, rowItem, (dirty and 0xe) == 4)
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1690366830)
                onContentItemSeeAll =
                    if (lastAsSeeAll) {
                        composer.startReplaceableGroup(-1690364783)
                        val seeAll: () -> Unit = rememberKeyed(composer, composer.changed(bundlesItemClick) or ((dirty and 0xe) == 4)) {
                            `MobileGlobalSearchVerticalRowsKt$MobileGlobalSearchVerticalRows$contentItemSourceLambda$1$1$2$1`(
                                bundlesItemClick,
                                rowItem,
                                6,
                            )
                        }
                        composer.endReplaceableGroup()
                        seeAll
                    } else {
                        null
                    }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1690344809)
                itemContent = rememberOnce(composer) {
                    `ComposableSingletons$MobileMainScreenVerticalRowsKt`.lambda_3
                }
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                headerContent = null
            }

            is SourceDataType.BannerType -> {
                // Banner rows draw only the header built below, in place of the horizontal row.
                composer.startReplaceableGroup(-860558121)
                // Replaces the height computed from the card width.
                cardHeight = getAppDimens(composer).value12dp
                // Sets the shared banner flag on every composition of a banner row; nothing in
                // this function sets it back to false.
                isBannerEnabled.value = true
                // Not remembered, so a new filter is created on each pass. It receives the shown
                // items without the see-all, so banner indices count within that list.
                contentItemSource = MobileMainScreenVerticalRowsBannerFilter(dataList, context)
                composer.startReplaceableGroup(-1690269272)
                // Made again when the row or its positions change.
                headerContent = rememberKeyed(
                    composer,
                    ((dirty and 0xe) == 4) or composer.changed(initialRowPosition) or
                        composer.changed(initialInsideRowPosition),
                ) {
                    // Other captured settings, such as the scroll interval or the actions, do not
                    // rebuild the header on their own; only the keys above do.
                    composableLambdaInstance(
                        528504239,
                        true,
                        MobileMainScreenVerticalRowsBannerLogo(
                            rowItem,
                            initialRowPosition,
                            initialInsideRowPosition,
                            autoScrollInterval,
                            isAutoScrollEnable,
                            onMainActionFunc,
                            identification,
                            movieOnAction,
                            tvShowOnAction,
                            tvOnAction,
                        ),
                    )
                }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1690188265)
                itemContent = rememberOnce(composer) {
                    `ComposableSingletons$MobileMainScreenVerticalRowsKt`.lambda_4
                }
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                onContentItemSeeAll = null
            }

            is SourceDataType.PartnersProductType -> {
                // Partner product cards are sized by cardWidth and read the scrolling probe
                // captured on first composition.
                composer.startReplaceableGroup(-856001121)
                composer.startReplaceableGroup(-1690180317)
                contentItemSource =
                    rememberContentItemSource(composer, partnersProductItemClick, rowItem, (dirty and 0xe) == 4)
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1690173480)
                itemContent = rememberOnce(composer) {
                    composableLambdaInstance(
                        229546102,
                        true,
                        MobileMainScreenVerticalRowsPartnerCard(cardWidth, isScrolling),
                    )
                }
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                headerContent = null
                onContentItemSeeAll = null
            }

            else -> {
                composer.startReplaceableGroup(-855217813)
                composer.startReplaceableGroup(-1690154664)
                // Unlisted row types reuse the always-true function and have no click handler.
                contentItemSource = rememberOnce(composer) { MobileMainScreenVerticalRowsAlwaysTrue }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1690148553)
                itemContent = rememberOnce(composer) {
                    `ComposableSingletons$MobileMainScreenVerticalRowsKt`.lambda_5
                }
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                headerContent = null
                onContentItemSeeAll = null
            }
        }

        // Only banner rows set a header, and in that case it is drawn instead of
        // MobileBaseHorizontalRowWithHeader.
        if (headerContent != null) {
            composer.startReplaceableGroup(-854788711)
            // Called with change flags 0, so the header receives no change information from here.
            headerContent.invoke(composer, 0)
            composer.endReplaceableGroup()
        } else {
            composer.startReplaceableGroup(-854698656)
            // The flags move the padding's three bits from 0x380 to 0xe000 and the list state's
            // from 0x70 to 0x70000. These are the slots of the fifth and sixth arguments of this
            // call.
            MobileBaseHorizontalRowWithHeader(
                ListDto(dataList ?: emptyList()),
                itemContent,
                rowPortrait,
                contentItemSource,
                contentPadding,
                state,
                cardHeight,
                onContentItemSeeAll,
                cardWidth,
                null,
                null,
                null,
                false,
                composer,
                // passes on the change state of the padding and the list state
                (dirty shl 6 and 0xe000) or (dirty shl 12 and 0x70000),
                0,
                7680,
            )
            composer.endReplaceableGroup()
        }
    }
}

// Remembers the row's item click; recreated when the click handler or the row changes.
@Suppress("UNCHECKED_CAST")
private fun rememberContentItemSource(
    composer: Composer,
    itemClick: (BaseNameEntity, SourceDataType) -> Unit,
    rowItem: CommonRowsDataModel,
    isRowChanged: Boolean,
): (BaseNameEntity) -> Boolean {
    // The comparison slot for itemClick is read before the remembered slot, so this order must
    // hold on every pass. A changed row, a changed handler or an empty slot builds a new lambda.
    val isInvalid = composer.changed(itemClick) or isRowChanged
    val remembered = composer.rememberedValue()
    if (!isInvalid && remembered !== Composer.Empty) {
        return remembered as (BaseNameEntity) -> Boolean
    }
    // Forwards the item together with this row's type and always reports true.
    val itemSource: (BaseNameEntity) -> Boolean = { item ->
        itemClick(item, rowItem.type)
        true
    }
    // Stores the new lambda in the slot that rememberedValue just read.
    composer.updateRememberedValue(itemSource)
    return itemSource
}

// Remembers the value created by the factory, and creates it again when isChanged is true.
@Suppress("UNCHECKED_CAST")
private fun <T> rememberKeyed(composer: Composer, isChanged: Boolean, factory: () -> Any?): T {
    var remembered = composer.rememberedValue()
    // isChanged comes from the caller and is evaluated before this slot is read.
    if (isChanged || remembered === Composer.Empty) {
        remembered = factory()
        composer.updateRememberedValue(remembered)
    }
    // Unchecked cast: T must match the factory's result, or the mismatch fails at the caller's
    // assignment.
    return remembered as T
}

// Remembers the value created by the factory the first time this slot is composed.
@Suppress("UNCHECKED_CAST")
private fun <T> rememberOnce(composer: Composer, factory: () -> Any?): T {
    var remembered = composer.rememberedValue()
    // Composer.Empty marks a slot that has not been written yet, so the factory runs only on the
    // first pass through this position.
    if (remembered === Composer.Empty) {
        remembered = factory()
        composer.updateRememberedValue(remembered)
    }
    return remembered as T
}
