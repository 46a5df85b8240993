/*
 * Draws channel cards for the mobile UI; the JvmName annotation names the compiled class of these
 * top-level functions MobileChannelCardKt. MobileChannelCard stacks a square logo frame, sized
 * from the screen width and getMobileCardHeightByCardWidth, with corner overlays: a favourite
 * toggle at bottom left, an optional catch-up mark at top right and an optional channel number at
 * top left. The channel name goes under the frame. The favourite flag lives in remembered state
 * keyed by the item, and each toggle copies it into item.channel.
 * getCardForSourceOfTypeStartOffsetTest draws the logo for both card variants. The two label
 * lambdas choose a long or short offline message by orientation.
 */
@file:JvmName("MobileChannelCardKt")

package com.tordanor.android.base_ui.compose.mobile.components.cards

import android.content.res.Configuration
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import androidx.compose.foundation.Image
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tvalb.android.R

/**
 * The overlays are later children of the same Box as the logo, so they draw on top of it.
 * isWithNumber and isNeedCatchupIcon turn on the corner marks, and isPreviewScreen switches the
 * name to white.
 */
@Composable
fun MobileChannelCard(
    item: ChannelItem,
    specialProvider: @Composable () -> Unit = {},
    isWithNumber: Boolean = false,
    isNeedCatchupIcon: Boolean = false,
    isPreviewScreen: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // Name colour for normal screens: the theme's onDynamicColors colour at 85% alpha.
    val close_channel_name = getMobileAppColors().dynamicColors.onDynamicColors.color.copy(alpha = 0.85f)

    Column(
        modifier = modifier
            .padding(top = 2.dp, start = 2.dp, end = 2.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp)
    ) {
        Box(modifier = Modifier.wrapContentSize()) {

            // TvRecentlyWatchedType falls in the branch of getMobileCardHeightByCardWidth that
            // multiplies by 1, so the frame is square: cardTvHeight equals cardTvWidth.
            val type = SourceDataType.TvRecentlyWatchedType
            // The width is screenWidthDp times BaseDimension.WatchingNowCardWidth, turned into dp.
            val cardTvWidth = (LocalConfiguration.current.screenWidthDp * BaseDimension.WatchingNowCardWidth).dp
            val cardTvHeight = getMobileCardHeightByCardWidth(type, cardTvWidth.value).dp
            val recommendedSizeFix = DpSize(width = cardTvWidth, height = cardTvHeight)

            // Starts from the channel's own flag; a toggle writes back to it, so a recreated card
            // shows the same state.
            val isFavorite = remember(item) { mutableStateOf(item.channel.isFavorite) }

            // In tooling previews the flag is forced on, so the preview shows the filled heart.
            if (LocalInspectionMode.current) {
                isFavorite.value = true
            }

            getCardForSourceOfTypeStartOffsetTest(
                sourceType = type,
                dataCell = item,
                cardOuterModifier = Modifier.wrapContentSize(),
                cardModifier = Modifier
                    .padding(0.dp)
                    .width(recommendedSizeFix.width)
                    .height(recommendedSizeFix.height)
            )

            // The favourite button is a 30 dp dark square. clip comes before background so the
            // fill is rounded, and the 7 dp inner padding leaves 16 dp for the icon.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = BaseDimension.CardIconsEdgeOffset, bottom = BaseDimension.CardIconsEdgeOffset)
                    .clip(shape = MaterialTheme.shapes.extraSmall)
                    .size(30.dp)
                    .background(Color.Black.copy(alpha = 0.7f))
                    .clickable {
                        // Flips the remembered state, which recomposes the two icons, then stores
                        // the same value on the channel object.
                        isFavorite.value = !isFavorite.value
                        item.channel.isFavorite = isFavorite.value
                    }
                    .focusable()
                    .wrapContentSize()
                    .padding(start = 7.dp, end = 7.dp, top = 7.dp, bottom = 7.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                // The two icons have opposite visibility, so a toggle scales one out while the
                // other scales in at the same spot.
                androidx.compose.animation.AnimatedVisibility(
                    modifier = Modifier,
                    visible = !isFavorite.value,
                    enter = scaleIn(),
                    exit = scaleOut()
                ) {
                    IconStroked()
                }
                androidx.compose.animation.AnimatedVisibility(
                    modifier = Modifier,
                    visible = isFavorite.value,
                    enter = scaleIn(),
                    exit = scaleOut()
                ) {
                    IconColored()
                }
            }

            if (isNeedCatchupIcon) {
                var iconModifier =
                    Modifier.align(Alignment.TopEnd).padding(
                        top = BaseDimension.CardIconsEdgeOffset,
                        end = BaseDimension.CardIconsEdgeOffset
                    )
                // The catch-up mark shows only when the item has a catchupItem. The check is
                // remembered per item and is not re-read while the same item stays.
                remember(item) { mutableStateOf(item.catchupItem != null) }.let {
                    androidx.compose.animation.AnimatedVisibility(
                        modifier = iconModifier,
                        visible = it.value,
                        enter = scaleIn(),
                        exit = scaleOut()
                    ) {
                        CatchupMobile()
                    }
                }
            }

            if (isWithNumber) {
                // When isWithNumber is set the badge is always visible, with the channel number
                // right-aligned in a 30 dp-high dark box.
                androidx.compose.animation.AnimatedVisibility(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(top = BaseDimension.CardIconsEdgeOffset, start = BaseDimension.CardIconsEdgeOffset),
                    visible = true,
                    enter = scaleIn(),
                    exit = scaleOut()
                ) {
                    Box(
                        modifier = Modifier
                            .height(30.dp)
                            .wrapContentWidth()
                            .clip(shape = MaterialTheme.shapes.extraSmall)
                            .background(Color.Black.copy(alpha = 0.7f))
                            .focusable()
                            .padding(start = 6.dp, end = 6.dp, top = 6.dp, bottom = 6.dp)
                    ) {
                        Text(
                            modifier = Modifier.fillMaxWidth(),
                            text = item.channel.number.toString(),
                            fontFamily = null,
                            style = MaterialTheme.typography.labelSmall,
                            textAlign = TextAlign.End,
                            color = Color.White
                        )
                    }
                }
            }
        }

        // A fixed 40 dp slot for the name, so its height does not depend on the text; a null name
        // shows as empty text.
        Text(
            modifier = Modifier
                .height(40.dp),
            text = item.name ?: "",
            color = if (isPreviewScreen) Color.White else close_channel_name,
            fontFamily = null,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/** The channel's logo in the card's frame (the card's size comes with [cardModifier]). */
@Composable
internal fun getCardForSourceOfTypeStartOffsetTest(
    sourceType: SourceDataType,
    dataCell: ChannelItem,
    cardOuterModifier: Modifier,
    cardModifier: Modifier,
) {
    Box(modifier = cardOuterModifier) {
        // ContentScale.Fit keeps the whole logo inside the frame. Any space left shows the surface
        // colour, rounded to 8 dp corners because clip comes before background.
        AsyncImage(
            model = dataCell.channel.logoUrl,
            contentDescription = dataCell.name,
            contentScale = ContentScale.Fit,
            modifier = cardModifier
                .clip(RoundedCornerShape(8.dp))
                .background(getMobileAppColors().dynamicColors.surfaceColors.color),
        )
    }
}

/** The favourite mark while the channel is not a favourite. */
@Composable
internal fun IconStroked() {
    Icon(Icons.Outlined.FavoriteBorder, contentDescription = null, tint = Color.White)
}

/** The favourite mark of a favourite channel. */
@Composable
internal fun IconColored() {
    Icon(Icons.Filled.Favorite, contentDescription = null, tint = getMobileAppColors().accentColors.buttonGradient.startColor)
}

/** The catch-up mark of a channel with an archive. */
@Composable
internal fun CatchupMobile() {
    Image(painter = painterResource(R.drawable.catchup), contentDescription = null, modifier = Modifier.size(16.dp))
}

/** A featured channel's card: the channel's logo over the row's wide frame, its name below. */
@Composable
fun MobileChannelCardFeatured(item: ChannelItem, modifier: Modifier = Modifier) {
    // The logo frame fills the column's height left after the one-line name, through weight(1f).
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(5.dp)) {
        getCardForSourceOfTypeStartOffsetTest(SourceDataType.FeaturedTvType, item, Modifier.fillMaxWidth().weight(1f), Modifier.fillMaxSize())
        Text(text = item.name ?: "", color = getMobileAppColors().dynamicColors.onDynamicColors.color, style = MaterialTheme.typography.bodyMedium, maxLines = 1)
    }
}

/**
 * Landscape gets the long offline message for an episode; portrait and any other orientation get
 * the short one.
 */
val GenerateEpisodeLabel: @Composable (orientation: Int) -> String =
    { it ->
        var label = ""
        label = if (it == Configuration.ORIENTATION_LANDSCAPE) {
            stringResource(id = R.string.episode_not_available_offline_mode)
        } else {
            stringResource(id = R.string.episode_not_available_offline_mode_short)

        }
        label
    }
/**
 * Same choice for a movie's offline message.
 */
val GenerateMovieLabel: @Composable (orientation: Int) -> String =
    { it ->
        var label = ""
        label = if (it == Configuration.ORIENTATION_LANDSCAPE) {
            stringResource(id = R.string.movie_not_available_offline_mode)
        } else {
            stringResource(id = R.string.movie_not_available_offline_mode_short)

        }
        label
    }
