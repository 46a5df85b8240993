/*
 * Builds the Compose content of one row in a vertical list of rows from its params. The row's
 * SourceDataType picks a click handler, a preview and a card renderer, and these go with the row's
 * children to StbBaseMinaListFakeFocusableRow. The card size comes from the row type and the
 * screen height read from LocalConfiguration. Each piece is stored in the composer's remembered
 * slots inside nested replaceable groups, so the same objects are reused across recompositions
 * until their compared inputs change. Movie, TV show, TV channel and live event rows each use
 * their own click callback, and any other row type gets constant objects.
 */
package com.tordanor.android.my_list_ui.stb.compose

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.platform.LocalConfiguration
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.bundles.stb.`StbBundlesListScreenKt$StbStbBundleUiStateList$contentItem$1$1`
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.base_rows.mina_based_vertical_row.StbVerticalRowsContentItemParams
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.StbBaseMinaListFakeFocusableRow
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.getFallbackString

/**
 * Each of the four callbacks serves one family of row types, and each typed branch below uses
 * exactly one of them.
 */
internal class ContentItemSourceLambda(
    private val context: Context,
    private val rememberMovieItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    private val rememberTvShowItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    private val rememberTvItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    private val liveEventsItemClick: (BaseNameEntity, SourceDataType) -> Unit
) : Function3<StbVerticalRowsContentItemParams, Composer, Int, Unit> {
    @OptIn(InternalComposeApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(content: StbVerticalRowsContentItemParams, composer: Composer, changed: Int) {
        // Unless the caller already stated it, the composer decides whether content changed and
        // sets 4 or 2 in the low bits.
        val dirty = if ((changed and 0xe) == 0) {
            changed or (if (composer.changed(content)) 4 else 2)
        } else {
            changed
        }
        // When content is unchanged and the composer is skipping, the row keeps its last output
        // and nothing below runs.
        if ((dirty and 0x5b) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Everything below runs inside this composable lambda, which is invoked at the end with
        // the same composer, so the groups and remembered slots below are opened under this call.
        val body: @Composable () -> Unit = {
        val screenHeightDp = composer.consume(LocalConfiguration).screenHeightDp
        val contentItem = content.contentItem as CommonRowsDataModel
        val stbCardSizeByType = getStbCardSizeByType(contentItem.type, screenHeightDp)
        // Row title for the row type, resolved through the context resources
        val rowTitle: String =
            context.getFallbackString(contentItem.type)
        val type = contentItem.type
        val itemContent: Function8<*, *, *, *, *, *, *, *, *>
        val itemPreview: Function6<*, *, *, *, *, *, *>
        val itemClick: (BaseNameEntity) -> Boolean
        if (type == SourceDataType.MoviesFavoriteType || type == SourceDataType.MoviePurchasedType) {
            // Each type branch opens an outer group with a key of its own, so when a row changes
            // type its old remembered slots are dropped instead of being read as the new branch's
            // slots.
            composer.startReplaceableGroup(-1263797377)
            composer.startReplaceableGroup(374874390)
            // The non-short-circuit or makes both changed() calls run every time, which keeps the
            // composer's stored comparisons in step; the handler is rebuilt when either the
            // callback or the row model differs.
            val clickChanged = composer.changed(rememberMovieItemClick) or composer.changed(contentItem)
            var click = composer.rememberedValue()
            // Composer.Empty means the slot has never been written, which is the case on the first
            // composition of this group.
            if (clickChanged || click == Composer.Empty) {
                // Movie rows, favorite or purchased, forward clicks to rememberMovieItemClick
                // together with the row's type.
                click = ContentItemClickLambda(rememberMovieItemClick, contentItem, 0)
                composer.updateRememberedValue(click)
            }
            itemClick = click as (BaseNameEntity) -> Boolean
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(374880786)
            var preview = composer.rememberedValue()
            // The preview is created only when its slot is empty and is kept after that.
            if (preview == Composer.Empty) {
                preview = ComposableSingletonsMyListScreenKt.lambda_1
                composer.updateRememberedValue(preview)
            }
            itemPreview = preview as Function6<*, *, *, *, *, *, *>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(374893134)
            // Only the card size is compared, so a new row model with the same size keeps the old
            // card.
            val cardChanged = composer.changed(stbCardSizeByType)
            var card = composer.rememberedValue()
            if (cardChanged || card == Composer.Empty) {
                // The card is rebuilt whenever the card size changes.
                card = `StbBundlesListScreenKt$StbStbBundleUiStateList$contentItem$1$1`(stbCardSizeByType, 8)
                composer.updateRememberedValue(card)
            }
            itemContent = card as Function8<*, *, *, *, *, *, *, *, *>
            composer.endReplaceableGroup()
            // Inner groups close before the outer one, and every start needs exactly one end on
            // each path or the composer's group structure no longer matches.
            composer.endReplaceableGroup()
        } else if (type == SourceDataType.TvShowFavoriteType || type == SourceDataType.TvShowPurchasedType) {
            composer.startReplaceableGroup(-1262483969)
            // TV show rows fill the same three slots in the same order, using
            // rememberTvShowItemClick and card variant 9.
            composer.startReplaceableGroup(374916758)
            val clickChanged = composer.changed(rememberTvShowItemClick) or composer.changed(contentItem)
            var click = composer.rememberedValue()
            if (clickChanged || click == Composer.Empty) {
                click = ContentItemClickLambda(rememberTvShowItemClick, contentItem, 3)
                composer.updateRememberedValue(click)
            }
            itemClick = click as (BaseNameEntity) -> Boolean
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(374923154)
            var preview = composer.rememberedValue()
            if (preview == Composer.Empty) {
                preview = ComposableSingletonsMyListScreenKt.lambda_2
                composer.updateRememberedValue(preview)
            }
            itemPreview = preview as Function6<*, *, *, *, *, *, *>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(374935502)
            val cardChanged = composer.changed(stbCardSizeByType)
            var card = composer.rememberedValue()
            if (cardChanged || card == Composer.Empty) {
                card = `StbBundlesListScreenKt$StbStbBundleUiStateList$contentItem$1$1`(stbCardSizeByType, 9)
                composer.updateRememberedValue(card)
            }
            itemContent = card as Function8<*, *, *, *, *, *, *, *, *>
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
        } else if (type == SourceDataType.TvChannelFavoriteType || type == SourceDataType.TvPurchasedType) {
            composer.startReplaceableGroup(-1261179861)
            // TV channel rows use rememberTvItemClick and card variant 10.
            composer.startReplaceableGroup(374958482)
            val clickChanged = composer.changed(rememberTvItemClick) or composer.changed(contentItem)
            var click = composer.rememberedValue()
            if (clickChanged || click == Composer.Empty) {
                click = ContentItemClickLambda(rememberTvItemClick, contentItem, 4)
                composer.updateRememberedValue(click)
            }
            itemClick = click as (BaseNameEntity) -> Boolean
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(374964894)
            var preview = composer.rememberedValue()
            if (preview == Composer.Empty) {
                // Unlike the other branches, this preview holds the row model; it is stored only
                // while the slot is empty, so it keeps the model from the first composition of
                // this group.
                preview = ContentItemPreviewLambda(contentItem)
                composer.updateRememberedValue(preview)
            }
            itemPreview = preview as Function6<*, *, *, *, *, *, *>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(374981786)
            val cardChanged = composer.changed(stbCardSizeByType)
            var card = composer.rememberedValue()
            if (cardChanged || card == Composer.Empty) {
                card = `StbBundlesListScreenKt$StbStbBundleUiStateList$contentItem$1$1`(stbCardSizeByType, 10)
                composer.updateRememberedValue(card)
            }
            itemContent = card as Function8<*, *, *, *, *, *, *, *, *>
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
        } else if (type == SourceDataType.LiveEventsPurchasedType) {
            composer.startReplaceableGroup(-1259617709)
            // Live event rows use liveEventsItemClick and card variant 7.
            composer.startReplaceableGroup(375009458)
            val clickChanged = composer.changed(liveEventsItemClick) or composer.changed(contentItem)
            var click = composer.rememberedValue()
            if (clickChanged || click == Composer.Empty) {
                click = ContentItemClickLambda(liveEventsItemClick, contentItem, 2)
                composer.updateRememberedValue(click)
            }
            itemClick = click as (BaseNameEntity) -> Boolean
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(375015500)
            var preview = composer.rememberedValue()
            if (preview == Composer.Empty) {
                preview = ComposableSingletonsMyListScreenKt.lambda_3
                composer.updateRememberedValue(preview)
            }
            itemPreview = preview as Function6<*, *, *, *, *, *, *>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(375020708)
            val cardChanged = composer.changed(stbCardSizeByType)
            var card = composer.rememberedValue()
            if (cardChanged || card == Composer.Empty) {
                card = `StbBundlesListScreenKt$StbStbBundleUiStateList$contentItem$1$1`(stbCardSizeByType, 7)
                composer.updateRememberedValue(card)
            }
            itemContent = card as Function8<*, *, *, *, *, *, *, *, *>
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
        } else {
            // Rows of any other type get constants only: no input is compared, so each slot is
            // filled once. Here the slot order is preview, click, card, and it has to stay the
            // same across compositions of this group.
            composer.startReplaceableGroup(-1258664397)
            composer.startReplaceableGroup(375040909)
            var preview = composer.rememberedValue()
            if (preview == Composer.Empty) {
                preview = ComposableSingletonsMyListScreenKt.lambda_4
                composer.updateRememberedValue(preview)
            }
            itemPreview = preview as Function6<*, *, *, *, *, *, *>
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(375045539)
            var click = composer.rememberedValue()
            if (click == Composer.Empty) {
                // ITEM_CLICK only casts the item to BaseNameEntity and returns true; no callback
                // is called.
                click = CarouselEnabledLambda.ITEM_CLICK
                composer.updateRememberedValue(click)
            }
            itemClick = click as (BaseNameEntity) -> Boolean
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(375051026)
            var card = composer.rememberedValue()
            if (card == Composer.Empty) {
                // This card does not depend on stbCardSizeByType.
                card = ComposableSingletonsMyListScreenKt.lambda_5
                composer.updateRememberedValue(card)
            }
            itemContent = card as Function8<*, *, *, *, *, *, *, *, *>
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
        }
        StbBaseMinaListFakeFocusableRow(
            ListDto(data = contentItem.children ?: emptyList()),
            unsafeCast(itemContent),
            content.minaState,
            stbCardSizeByType.height,
            rowTitle,
            content.linkInternalState,
            content.updateSelectedRowValues,
            unsafeCast(itemPreview),
            itemClick,
            false,
            true,
            true,
            false,
            content.width,
            0.dp,
            content.dimensions,
        )
        }
        // Runs the body through its (Composer, Int) form with this composer and flags of 1.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, 1)
    }
}
