/*
 * A season's poster card on the TV Material Card that, in an extended row, also keeps horizontal
 * focus; its look (no scaling, no border, 12 dp corners) matches the other cards in this package.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.CardScale
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_ui.compose.common.appDimens

/** A VOD card image's frame: rounded by [radius] on [color]. */
fun stbVodImageVerticalCardModifier(modifier: Modifier, color: Color, radius: Dp): Modifier =
    modifier.clip(RoundedCornerShape(radius)).background(color, RoundedCornerShape(radius))

/**
 * A season's image card ([cardWidth] dp wide; a 2:3 poster when its height follows its width, else
 * the row's height) with its payment badge; a click chooses [season]. In an extended row
 * ([isNeedBlockForRightLeftExtendedCard]) Left and Right stay on the card.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun StbTvShowSeasonSimpleImageCard(
    logoUrl: String?,
    name: String?,
    purchaseInfo: PurchaseInfo,
    priceSettings: PriceSettings,
    isFree: Boolean,
    requester: FocusRequester,
    isHeightByWidth: Boolean,
    cardWidth: Float,
    clickedLambda: (TvShowSeason) -> Unit,
    season: TvShowSeason,
    isNeedBlockForRightLeftExtendedCard: Boolean,
) {
    // The click hands the season itself to clickedLambda; the height is the row's or, following
    // the width, 1.5 times the width (a 200 dp card is 300 dp tall).
    Card(
        onClick = { clickedLambda(season) },
        modifier = Modifier
            .width(cardWidth.dp)
            .then(if (isHeightByWidth) Modifier.aspectRatio(2f / 3f) else Modifier.fillMaxHeight())
            .focusRequester(requester)
            .onPreviewKeyEvent {
                // Returning true consumes both the down and the up events of Left and Right, so
                // focus search never moves sideways from the card; with the flag off every key
                // passes on.
                isNeedBlockForRightLeftExtendedCard && (it.key == Key.DirectionLeft || it.key == Key.DirectionRight)
            },
        scale = CardScale.None,
        shape = CardDefaults.shape(shape = RoundedCornerShape(appDimens.value12dp)),
        border = CardDefaults.border(border = Border.None, focusedBorder = Border.None, pressedBorder = Border.None),
    ) {
        // Only the image URL, the purchase info and isFree reach the content helper, whose lambda
        // runs in the Card's content scope.
        StbTvShowSeasonSimpleImageCardColumnContent(logoUrl, purchaseInfo, isFree).invoke(this)
    }
}
