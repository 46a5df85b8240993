/*
 * Content cards for mobile rows and grids. Two private extensions read a BaseNameEntity's picture
 * URL and its free flag with purchase info according to its type, and the card composables share
 * them. Movies, TV shows and live events all go through MobileBaseCard; other types get no picture
 * and no badge. When the card size is known, the image URL is rewritten through GlideHelper to ask
 * for that pixel size.
 */
package com.tordanor.android.base_ui.compose.mobile.components.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.isSpecified
import coil.compose.AsyncImage
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_ui.common.helpers.GlideHelper
import com.tordanor.android.base_ui.compose.common.formLabelStringForLiveEvent
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentNoOptimizing
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.base_ui.compose.mobile.components.MobilePaymentState
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B14Regular
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B14Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B18Bold
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors

/**
 * Picks the picture by type: a movie's img, a TV show's portrait with imgUrl as fallback, a live
 * event's video poster with its logo as fallback. Any other type gets null and shows no image.
 */
private fun BaseNameEntity.cardImageUrl(): String? = when (this) {
    is Movie -> img
    is TvShow -> portraitImageUrl ?: imgUrl
    is LiveEvent -> videoPosterUrl ?: logoUrl
    else -> null
}

/**
 * Returns the badge inputs as (free, purchaseInfo). A live event whose free is null counts as not
 * free, and types other than these three get null, so their cards draw no badge.
 */
private fun BaseNameEntity.cardPayment(): Pair<Boolean, PurchaseInfo?>? = when (this) {
    is Movie -> free to purchaseInfo
    is TvShow -> free to purchaseInfo
    is LiveEvent -> (free ?: false) to purchaseInfo
    else -> null
}

/**
 * A content card of a mobile row or grid: the item's picture (sized for cardSize when it is
 * given, else for the space the modifier gives), its purchase badge and its name; subtitle, when
 * not empty, is drawn under the name.
 */
@Composable
fun MobileBaseCard(
    item: BaseNameEntity,
    cardSize: DpSize = DpSize.Unspecified,
    modifier: Modifier = Modifier,
    isSelected: Boolean = false,
    subtitle: String = "",
) {
    val dimens = getAppDimens()
    val colors = getMobileAppColors()
    val density = LocalDensity.current
    // With a specified cardSize the card takes exactly that size; otherwise its bounds come only
    // from the caller's modifier.
    val sized = if (cardSize.isSpecified) modifier.size(cardSize) else modifier
    // Only for a known size is the URL rewritten to the card's pixel size, with the height passed
    // before the width. For example, 120 by 180dp at density 2 asks for 240 pixels wide by 360
    // high. An unspecified size keeps the URL as is, and a null URL stays null.
    val url = item.cardImageUrl()?.let { url ->
        if (cardSize.isSpecified) {
            with(density) { GlideHelper.formUrlByViewSize(cardSize.height.roundToPx(), cardSize.width.roundToPx(), url) }
        } else {
            url
        }
    }
    Column(modifier = sized) {
        // weight(1f) gives the picture box whatever height is left after the title and any
        // subtitle.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .clip(RoundedCornerShape(dimens.value8dp))
                .background(colors.dynamicColors.surfaceColors.color)
                .then(
                    if (isSelected) {
                        // A selected card gets a 2dp frame in the button gradient's start colour,
                        // with the same 8dp corners as the clip.
                        Modifier.border(dimens.value2dp, colors.accentColors.buttonGradient.startColor, RoundedCornerShape(dimens.value8dp))
                    } else {
                        Modifier
                    }
                ),
        ) {
            AsyncImage(
                model = url,
                contentDescription = item.name,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
            // The badge is drawn after the image so it lies over it. It is skipped for types that
            // cardPayment does not cover.
            item.cardPayment()?.let { (free, purchaseInfo) ->
                MobilePaymentState(Modifier.padding(dimens.value8dp), purchaseInfo, free)
            }
        }
        TextTitle1B14Bold(
            text = item.name ?: "",
            modifier = Modifier.padding(top = dimens.value4dp),
            maxLines = 1,
        )
        // An empty subtitle adds no second line.
        if (subtitle.isNotEmpty()) {
            TextLabel1B14Regular(text = subtitle, maxLines = 1)
        }
    }
}

/** A movie's card. */
@Composable
fun MobileVodCard(item: BaseNameEntity, cardSize: DpSize = DpSize.Unspecified, modifier: Modifier = Modifier) {
    // Movies use the base card with no frame and no subtitle; MobileTvShowCard below does the same
    // for TV shows.
    MobileBaseCard(item, cardSize, modifier)
}

/** A TV show's card. */
@Composable
fun MobileTvShowCard(item: BaseNameEntity, cardSize: DpSize = DpSize.Unspecified, modifier: Modifier = Modifier) {
    MobileBaseCard(item, cardSize, modifier)
}

/** A live event's card: its poster, name and start; isSelected frames it. */
@Composable
fun MobileLiveEventCard(
    item: BaseNameEntity,
    isSelected: Boolean = false,
    cardSize: DpSize = DpSize.Unspecified,
    modifier: Modifier = Modifier,
) {
    // Only a LiveEvent gets its label from formLabelStringForLiveEvent. For any other item the
    // subtitle is empty, so the card has one text line.
    val subtitle = if (item is LiveEvent) formLabelStringForLiveEvent(item, LocalContext.current) else ""
    MobileBaseCard(item, cardSize, modifier, isSelected, subtitle)
}

/** A category's card: its name over the background drawable bgId. */
@Composable
fun MobileCategoryCardNew(bgId: Int, name: String, modifier: Modifier = Modifier) {
    val dimens = getAppDimens()
    // The card fills the space it is given. The background image is cropped to it, and the name is
    // centred over it in the static palette's text colour.
    Box(
        modifier = modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(dimens.value8dp)),
        contentAlignment = Alignment.Center,
    ) {
        androidx.compose.foundation.Image(
            painter = painterResource(id = bgId),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
        TextTitle1B18Bold(
            text = name,
            modifier = Modifier.padding(dimens.value8dp),
            color = getMobileAppColors().staticColors.onStaticColors.color,
            maxLines = 2,
        )
    }
}

/**
 * A movie's vertical card of the given size: its poster (the VOD placeholder icon while it loads
 * or when it has none) with its purchase badge.
 */
@Composable
fun MobileVodVerticalCard(vod: BaseNameEntity, size: DpSize) {
    val dimens = getAppDimens()
    val density = LocalDensity.current
    // Unlike MobileBaseCard, the size is always known here, so a present URL is always rewritten
    // to the card's pixel size.
    val url = vod.cardImageUrl()?.let { url ->
        with(density) { GlideHelper.formUrlByViewSize(size.height.roundToPx(), size.width.roundToPx(), url) }
    }
    Box(
        modifier = Modifier
            .size(size)
            .clip(RoundedCornerShape(dimens.value8dp))
            .background(getMobileAppColors().dynamicColors.surfaceColors.color),
    ) {
        // The poster fills the card and is cropped. The external placeholder and isNeedUseMaxSize
        // set to true are handed to ImageCoilComponentNoOptimizing.
        ImageCoilComponentNoOptimizing(
            modifier = Modifier.fillMaxSize(),
            logoUrl = LogoUrlDto(url),
            scaleType = ContentScale.Crop,
            externalPlaceHolder = unsafeCast<@Composable () -> Unit>(ComposableSingletonsMobileVodVerticalCardKt.lambda_1),
            isNeedUseMaxSize = true,
        )
        // The badge lies over the poster and is shown only for types that cardPayment covers.
        vod.cardPayment()?.let { (free, purchaseInfo) ->
            MobilePaymentState(Modifier.padding(dimens.value8dp), purchaseInfo, free)
        }
    }
}
