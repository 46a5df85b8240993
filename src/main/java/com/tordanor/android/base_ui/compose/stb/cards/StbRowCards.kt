/*
 * Draws the channel cards used in rows and grids, and the "see all" tile that closes a row. The
 * channel card takes its focus state from the interaction source the caller passes in, so its
 * frame follows whatever focus events are emitted on that source. It shows the channel's logo when
 * the item is a ChannelItem with a non-empty logo URL, and otherwise the item's name as text. Both
 * see-all variants share one private tile body, so they differ only in the size their callers
 * give.
 */
package com.tordanor.android.base_ui.compose.stb.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentScrollDepends
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tvalb.android.R

/**
 * A channel's card in a row or grid: its logo on the card colour (the name where it has no logo),
 * framed while [source] reports focus. The logo is requested once the list stops scrolling.
 */
@Composable
fun StbChannelTypeCardNew1(
    isGrid: Boolean,
    item: BaseNameEntity,
    source: MutableInteractionSource,
    modifier: Modifier,
    isScrollActive: () -> Boolean,
    cardSize: DpSize,
) {
    // Collected as state so the border recomposes when focus enters or leaves; the frame reacts
    // only to focus events emitted on this source.
    val isFocused = source.collectIsFocusedAsState()
    val shape = RoundedCornerShape(getAppDimens().value12dp)
    val colors = getStbAppColors().material
    // Any item that is not a ChannelItem, or whose channel is null, gives null here and falls into
    // the name branch below.
    val logoUrl = (item as? ChannelItem)?.channel?.logoUrl
    // Clipping comes before the background and border, so both follow the 12dp corners. The
    // unfocused border is transparent rather than absent, so the card's layout is the same whether
    // or not it is focused.
    Box(
        modifier = modifier
            .size(cardSize)
            .clip(shape)
            .background(colors.surfaceVariant, shape)
            .border(getAppDimens().value2dp, if (isFocused.value) colors.onSurface else Color.Transparent, shape),
        contentAlignment = Alignment.Center,
    ) {
        // A null or empty URL shows the name instead, in up to two centred lines cut with an
        // ellipsis. A null name draws an empty text.
        if (logoUrl.isNullOrEmpty()) {
            StbTextBody1Bold(
                text = item.name ?: "",
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(getAppDimens().value8dp),
            )
        } else {
            // Grid cards inset the logo by 12dp and row cards by 16dp. The LogoUrlDto is
            // remembered per URL, so one object is kept while the URL stays the same.
            ImageCoilComponentScrollDepends(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(if (isGrid) getAppDimens().value12dp else getAppDimens().value16dp),
                logoUrl = remember(logoUrl) { LogoUrlDto(logoUrl) },
                scaleType = ContentScale.Fit,
                isScrollingActive = isScrollActive,
            )
        }
    }
}

/** The "see all" tile at the end of a row of channel (horizontal) cards. */
@Composable
fun StbSeeAllCardHorizontal(modifier: Modifier = Modifier, cardSize: DpSize) {
    StbSeeAllCard(modifier, cardSize)
}

/** The "see all" tile at the end of a row of poster (vertical) cards. */
@Composable
fun StbSeeAllCardVertical(modifier: Modifier = Modifier, cardSize: DpSize) {
    StbSeeAllCard(modifier, cardSize)
}

/**
 * Shared body of both see-all tiles: the card colour in the card's rounded shape, with the
 * localized see-all text centred. The tile has no focus frame of its own.
 */
@Composable
private fun StbSeeAllCard(modifier: Modifier, cardSize: DpSize) {
    val shape = RoundedCornerShape(getAppDimens().value12dp)
    Box(
        modifier = modifier
            .size(cardSize)
            .clip(shape)
            .background(getStbAppColors().material.surfaceVariant, shape),
        contentAlignment = Alignment.Center,
    ) {
        StbTextBody1Bold(text = stringResource(R.string.see_all), textAlign = TextAlign.Center)
    }
}
