/*
 * Builds the set-top-box cards of a TV show screen: an episode card and a paid-season card on the
 * TV Material Card, and extended rows that set an image card beside a focusable text block. The
 * image cards share one look: no scaling, no border in any state, 12 dp corners, sized by
 * stbCardSize and filled by content helpers that get a name placeholder. In an extended row,
 * StbExtendedDescription handles OK itself and passes name and description to descriptionClick.
 * Only the episode's text block registers with ListFocusHelper, so a list can move focus back to
 * the episode it left.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.CardScale
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextTitle3Bold
import com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid.ListFocusHelper
import com.tordanor.android.base_ui.compose.stb.stbAppColors

/** A card's size: [cardWidth] dp wide, its height by [aspectRatio] when it follows the width, else the row's. */
private fun Modifier.stbCardSize(cardWidth: Float, isHeightByWidth: Boolean, aspectRatio: Float): Modifier =
    width(cardWidth.dp).then(if (isHeightByWidth) Modifier.aspectRatio(aspectRatio) else Modifier.fillMaxHeight())

/** What a card shows while its image loads or has none: its [name] on the card colour. */
@Composable
private fun StbCardNamePlaceholder(name: String?) {
    // Fills the whole card and rounds its background by the same 12 dp as the card shapes here, so
    // its corners match the card's.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(stbAppColors.material.surfaceVariant, RoundedCornerShape(appDimens.value12dp)),
        contentAlignment = Alignment.Center,
    ) {
        // A null name becomes empty text, so the placeholder is then the bare card colour; a long
        // name wraps to two lines and ends with an ellipsis.
        StbTextBody1Bold(
            text = name ?: "",
            modifier = Modifier.padding(appDimens.value8dp),
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * An episode's card ([cardWidth] dp wide; 16:9 when its height follows its width): its image, the
 * payment badge, "S2:E5" and the watch progress ([position] within [length]); a click plays it.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun StbTvShowEpisodeCard(
    logoUrl: String?,
    name: String?,
    purchaseInfo: PurchaseInfo,
    priceSettings: PriceSettings,
    isFree: Boolean,
    modifier: Modifier,
    requester: FocusRequester,
    isHeightByWidth: Boolean,
    seasonNumber: String?,
    episodeNumber: String?,
    cardWidth: Float,
    itemClick: () -> Unit,
    source: MutableInteractionSource,
    length: String?,
    position: Long?,
) {
    // Kept across recompositions while the name stays the same, so the content helper gets the
    // same placeholder lambda each time; a new name makes a new one.
    val placeholder: @Composable () -> Unit = remember(name) { { StbCardNamePlaceholder(name) } }
    // Focus and press change neither the card's size nor its outline (CardScale.None, and
    // Border.None in all three states); the caller's source receives this card's interactions, so
    // the caller can follow its focus.
    Card(
        onClick = itemClick,
        modifier = modifier
            .stbCardSize(cardWidth, isHeightByWidth, 16f / 9f)
            .focusRequester(requester),
        scale = CardScale.None,
        shape = CardDefaults.shape(shape = RoundedCornerShape(appDimens.value12dp)),
        border = CardDefaults.border(border = Border.None, focusedBorder = Border.None, pressedBorder = Border.None),
        interactionSource = source,
    ) {
        // The helper returns a content lambda that is invoked with the Card's own content scope;
        // of the card's inputs it gets only these eight, in this order, plus the placeholder.
        StbTvShowEpisodeCardColumnContent(
            logoUrl, placeholder, purchaseInfo, isFree, seasonNumber, episodeNumber, length, position,
        ).invoke(this)
    }
}

/**
 * A paid season's card: its image with a play icon and how to watch it (sign in, for a guest); a
 * click runs [headerClick].
 */
@Composable
fun StbTvShowPaidSeasonCard(
    requester: FocusRequester,
    width: Float,
    isHeightByWidth: Boolean,
    headerClick: (() -> Unit)?,
    logoUrl: String?,
    modifier: Modifier = Modifier,
) {
    // Remembered with no key, because the placeholder depends on no input: with a null name it
    // shows empty text on the card colour.
    val placeholder: @Composable () -> Unit = remember { { StbCardNamePlaceholder(null) } }
    // A null headerClick makes the click do nothing; no interaction source is passed, so the Card
    // keeps its own. At 2:3 a 200 dp card following its width is 300 dp tall.
    Card(
        onClick = { headerClick?.invoke() },
        modifier = modifier
            .stbCardSize(width, isHeightByWidth, 2f / 3f)
            .focusRequester(requester),
        scale = CardScale.None,
        shape = CardDefaults.shape(shape = RoundedCornerShape(appDimens.value12dp)),
        border = CardDefaults.border(border = Border.None, focusedBorder = Border.None, pressedBorder = Border.None),
    ) {
        StbTvShowPaidSeasonCardColumnContent(logoUrl, placeholder).invoke(this)
    }
}

/** An episode's length as the cards show it ("45:10", "1:05:09"); none without a duration. */
private fun TvShowEpisode.lengthString(): String? =
    videoDuration?.takeIf { it > 0 }?.let { DateFormatUtils.formVideoTimeStringByDuration(it, false, ":", false, true, true) }

/**
 * An episode's card in an extended list: the card and, beside it, its name, length and description
 * ([StbTvShowEpisodeExtended]).
 */
@Composable
fun StbTvShowEpisodeExtendedCard(
    source: MutableInteractionSource,
    item: TvShowEpisode,
    itemClick: () -> Unit,
    requester: FocusRequester,
    isHeightByWidth: Boolean,
    seasonNumber: String?,
    cardWidth: Float,
    descriptionClick: (String?, String?) -> Unit,
    modifier: Modifier,
    isNeedBlockLeftRight: Boolean,
    listFocusHelper: ListFocusHelper,
    index: Int,
) {
    // Computed once and shared, so the card's progress and the text beside it use the same length;
    // null when the episode has no positive duration.
    val length = item.lengthString()
    // The caller's modifier goes on the whole row, not on the card, which gets a plain Modifier;
    // card and text are 24 dp apart.
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(appDimens.value24dp)) {
        // Missing data gets defaults here: an empty PurchaseInfo, the first price settings entry
        // or an empty one, and a null episode number when displayNumber is null.
        StbTvShowEpisodeCard(
            logoUrl = item.portraitImageUrl,
            name = item.name,
            purchaseInfo = item.purchaseInfo ?: PurchaseInfo(),
            priceSettings = item.episodePriceSettings?.firstOrNull() ?: PriceSettings(),
            isFree = item.free,
            modifier = Modifier,
            requester = requester,
            isHeightByWidth = isHeightByWidth,
            seasonNumber = seasonNumber,
            episodeNumber = item.displayNumber?.toString(),
            cardWidth = cardWidth,
            itemClick = itemClick,
            source = source,
            length = length,
            position = item.latestPosition,
        )
        StbTvShowEpisodeExtended(
            length = length,
            name = item.name,
            description = item.description,
            cardWidth = cardWidth,
            isHeightByWidth = isHeightByWidth,
            descriptionClick = descriptionClick,
            item = item,
            isNeedBlockLeftRight = isNeedBlockLeftRight,
            listFocusHelper = listFocusHelper,
            index = index,
        )
    }
}

/**
 * The text beside an extended episode card: name, length and the start of the description. It takes
 * the focus as the list's item [index] (through [listFocusHelper]); OK opens the whole description.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun StbTvShowEpisodeExtended(
    length: String?,
    name: String?,
    description: String?,
    cardWidth: Float,
    isHeightByWidth: Boolean,
    descriptionClick: (String?, String?) -> Unit,
    item: TvShowEpisode,
    isNeedBlockLeftRight: Boolean,
    listFocusHelper: ListFocusHelper,
    index: Int,
) {
    // The text block, not the card, is the focus target registered under index; this listener
    // lands ahead of the focusable inside StbExtendedDescription, so it sees that block's focus
    // and records the index last focused.
    StbExtendedDescription(
        title = name,
        subtitle = length,
        description = description,
        cardWidth = cardWidth,
        isHeightByWidth = isHeightByWidth,
        aspectRatio = 16f / 9f,
        isNeedBlockLeftRight = isNeedBlockLeftRight,
        modifier = Modifier
            .focusRequester(listFocusHelper.requester(index))
            .onFocusChanged { if (it.isFocused) listFocusHelper.lastFocusedIndex = index },
        onClick = { descriptionClick(name, description) },
    )
}

/**
 * A season's card in an extended list: the season's image card and, beside it, its name and
 * description ([StbTvShowSeasonExtended]); a click on the card chooses the season.
 */
@Composable
fun StbTvShowSeasonExtendedCard(
    season: TvShowSeason,
    name: String?,
    requester: FocusRequester,
    isHeightByWidth: Boolean,
    cardWidth: Float,
    descriptionClick: (String?, String?) -> Unit,
    clickedLambda: (TvShowSeason) -> Unit,
    isNeedBlockForRightLeftExtendedCard: Boolean,
) {
    // Unlike the episode row, this row takes no modifier, and its text block gets no list focus
    // wiring.
    Row(horizontalArrangement = Arrangement.spacedBy(appDimens.value24dp)) {
        // A season always gets empty PriceSettings, and a missing PurchaseInfo becomes an empty
        // one; the same flag makes both the card and the text keep Left and Right.
        StbTvShowSeasonSimpleImageCard(
            logoUrl = season.portraitImageUrl,
            name = name,
            purchaseInfo = season.purchaseInfo ?: PurchaseInfo(),
            priceSettings = PriceSettings(),
            isFree = season.free,
            requester = requester,
            isHeightByWidth = isHeightByWidth,
            cardWidth = cardWidth,
            clickedLambda = clickedLambda,
            season = season,
            isNeedBlockForRightLeftExtendedCard = isNeedBlockForRightLeftExtendedCard,
        )
        StbTvShowSeasonExtended(
            name = name,
            description = season.description,
            cardWidth = cardWidth,
            isHeightByWidth = isHeightByWidth,
            item = season,
            number = season.displayNumber?.toString(),
            descriptionClick = descriptionClick,
            isNeedBlockForRightLeftExtendedCard = isNeedBlockForRightLeftExtendedCard,
        )
    }
}

/** The text beside an extended season card: its name (or number) and description; OK opens the whole description. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun StbTvShowSeasonExtended(
    name: String?,
    description: String?,
    cardWidth: Float,
    isHeightByWidth: Boolean,
    item: BaseNameEntity,
    number: String?,
    descriptionClick: (String?, String?) -> Unit,
    isNeedBlockForRightLeftExtendedCard: Boolean,
) {
    // The number stands in for a missing name and is the subtitle only when there is a name, so it
    // never shows twice: name "Finale" with number "3" gives title "Finale" and subtitle "3"; a
    // null name gives title "3" and no subtitle.
    StbExtendedDescription(
        title = name ?: number,
        subtitle = if (name != null) number else null,
        description = description,
        cardWidth = cardWidth,
        isHeightByWidth = isHeightByWidth,
        aspectRatio = 2f / 3f,
        isNeedBlockLeftRight = isNeedBlockForRightLeftExtendedCard,
        modifier = Modifier,
        onClick = { descriptionClick(name, description) },
    )
}

/**
 * The focusable text block of an extended card, as tall as the card and twice as wide; focused, it
 * takes the card colour. With [isNeedBlockLeftRight] Left and Right stay on it.
 */
@Composable
private fun StbExtendedDescription(
    title: String?,
    subtitle: String?,
    description: String?,
    cardWidth: Float,
    isHeightByWidth: Boolean,
    aspectRatio: Float,
    isNeedBlockLeftRight: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    val source = remember { MutableInteractionSource() }
    val isFocused by source.collectIsFocusedAsState()
    val shape = RoundedCornerShape(appDimens.value12dp)
    // Twice the card's width and, when the height follows the width, cardWidth divided by the
    // card's ratio, so the block is as tall as the card: a 200 dp 16:9 card gives 400 x 112.5 dp,
    // a 2:3 one 400 x 300 dp.
    Column(
        modifier = Modifier
            .width((cardWidth * 2).dp)
            .then(if (isHeightByWidth) Modifier.height((cardWidth / aspectRatio).dp) else Modifier.fillMaxHeight())
            .then(modifier)
            .onPreviewKeyEvent {
                // A preview handler sees each key before the focusable node and before focus
                // search; returning true consumes the key.
                when {
                    // Both the down and the up event of Left and Right are consumed, so focus
                    // cannot leave the block sideways.
                    isNeedBlockLeftRight && (it.key == Key.DirectionLeft || it.key == Key.DirectionRight) -> true
                    // OK (centre or Enter) clicks only on key-up; its key-down returns false and
                    // passes on, so one press gives one click.
                    it.type == KeyEventType.KeyUp && (it.key == Key.DirectionCenter || it.key == Key.Enter) -> {
                        onClick()
                        true
                    }
                    else -> false
                }
            }
            .focusable(interactionSource = source)
            .background(if (isFocused) stbAppColors.material.surfaceVariant else stbAppColors.material.background, shape)
            .padding(appDimens.value16dp),
        verticalArrangement = Arrangement.spacedBy(appDimens.value8dp),
    ) {
        // A null title becomes empty text but still takes its line; at most two lines.
        StbTextTitle3Bold(text = title ?: "", maxLines = 2, overflow = TextOverflow.Ellipsis)
        if (!subtitle.isNullOrEmpty()) {
            StbTextBody1Regular(text = subtitle)
        }
        if (!description.isNullOrEmpty()) {
            // The description is cut to four lines here; onClick passes the whole text to
            // descriptionClick.
            StbTextBody1Regular(text = description, maxLines = 4, overflow = TextOverflow.Ellipsis)
        }
    }
}
