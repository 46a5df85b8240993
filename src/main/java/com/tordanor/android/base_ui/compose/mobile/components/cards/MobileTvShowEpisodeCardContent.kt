/*
 * Draws an episode card for the mobile UI at the size from getCardSizeForEpisodeTypePlayer. One
 * fixed-size Box layers a cropped thumbnail, the duration with a clock icon, a bottom progress
 * track, the payment state and, when the content is not available, a padlock. The thumbnail URL
 * comes from getEpisodesPreviewUrlOfItem, sized from the same card size and the screen density, so
 * image and frame agree. The helpers at the end build the progress track, its colours and the
 * payment-state padding.
 */
@file:JvmName("MobileTvShowContentCardsKt")

package com.tordanor.android.base_ui.compose.mobile.components.cards

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import androidx.compose.ui.draw.blur
import androidx.compose.ui.platform.LocalDensity
import coil.compose.AsyncImage
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_ui.common.helpers.GlideHelper
import com.tordanor.android.base_ui.compose.mobile.components.MobilePaymentState
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tvalb.android.R

/**
 * withClip adds a theme-dependent edge. isFree false blurs the thumbnail. position, compared with
 * the time parsed from length, drives the progress line.
 */
@Composable
fun MobileTvShowEpisodeCard(
    logoUrl: String,
    purchaseInfo: PurchaseInfo,
    isFree: Boolean,
    modifier: Modifier,
    length: String,
    position: Long?,
    withClip: Boolean
) {
    val normalSizeFix = getCardSizeForEpisodeTypePlayer()
    // The fixed size comes before the caller's modifier, so a size set in modifier cannot enlarge
    // the card beyond it.
    var cardModifier = Modifier
        .width(normalSizeFix.width.dp)
        .height(normalSizeFix.height.dp)
        .then(modifier)
    var cardnormalModifier = Modifier
        .then(cardModifier)
    if (withClip) {
        // In a dark theme, a translucent background with 1 dp padding leaves a 1 dp rim around the
        // content. In a light theme, a 6 dp shadow is drawn outside the shape and the content is
        // then clipped to that shape.
        if (!getMobileAppColors().material.isLight) {
            cardnormalModifier = cardnormalModifier
                .background(shape = MaterialTheme.shapes.small, color = getMobileAppColors().dynamicColors.onDynamicColors.color.copy(alpha = 0.6f))
                .padding(start = 1.dp, top = 1.dp, end = 1.dp, bottom = 1.dp)
        } else {
            cardnormalModifier = cardnormalModifier
                .shadow(elevation = 6.dp, shape = MaterialTheme.shapes.small, clip = false)
                .clip(shape = MaterialTheme.shapes.small)
        }
    }
    // Built from the same card size as normalSizeFix.
    var previewUrl = getEpisodesPreviewUrlOfItem(logoUrl)
    Box(
        modifier = Modifier
            .wrapContentSize(),
    ) {
        Box(
            modifier = cardnormalModifier
                .width(normalSizeFix.width.dp)
                .height(normalSizeFix.height.dp),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.BottomCenter
            ) {
                // Blurred whenever the episode is not free, whether or not it has been bought.
                ConstrainedThumbnail(
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.Center),
                    imageUrl = previewUrl,
                    blurIt = !isFree
                )
                // The parent's BottomCenter alignment puts the duration and clock at the bottom
                // centre.
                Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    modifier = Modifier.padding(horizontal = 3.dp, vertical = 0.dp),
                    text = length,
                    style = MaterialTheme.typography.labelSmall,
                    color = getMobileAppColors().dynamicColors.onDynamicColors.color
                )
                Image(
                    modifier = Modifier.padding(start = 3.dp),
                    painter = painterResource(id = R.drawable.common_small_clock),
                    contentDescription = ""
                )
                }
                // A 4 dp track across the bottom edge holds the progress line.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .height(4.dp)
                        .then(getBackGroundModifier())
                        .then(getArrangedBorderClip())
                        .clip(shape = MaterialTheme.shapes.extraSmall),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Row(
                        modifier = Modifier
                            .wrapContentSize(),
                        horizontalArrangement = Arrangement.spacedBy(BaseDimension.CardIconsSpace),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The line shows only for a positive position. ProgressBarLine clamps the
                        // ratio, so a parsed duration of zero (giving Infinity) or a position past
                        // the end fills the whole track.
                        if (position != null && position > 0) {
                            Box(
                                modifier = Modifier
                                    .wrapContentSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                ProgressBarLine(
                                    progress = position.toFloat() / DateFormatUtils.getMillisFromVideoTimeString(length),
                                    barHeight = 4.dp
                                )
                            }
                        }
                    }
                }
            }
            // Drawn after the thumbnail Box, so it sits on top; its inset depends on the device
            // kind and the orientation.
            MobilePaymentState(Modifier.padding(generatePadding()), purchaseInfo, isFree)
            // Content that isFree.isContentAvailable rejects gets a centred 28 dp padlock badge
            // over everything else.
            if (!isFree.isContentAvailable(purchaseInfo)) {
                Box(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .clip(shape = MaterialTheme.shapes.extraSmall)
                            .background(getMobileAppColors().dynamicColors.dynamicOverlayColors.color),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            modifier = Modifier
                                .size(21.dp)
                                .align(alignment = Alignment.Center),
                            painter = painterResource(id = R.drawable.common_padlock),
                            contentDescription = "",
                            contentScale = ContentScale.Fit
                        )
                    }
                }
            }
        }
    }
}

/**
 * A tablet in portrait gets CardIconsEdgeOffsetTabletPortrType1; phones, and tablets in any other
 * orientation, get CardIconsEdgeOffsetMobile. `and` evaluates both sides, so getOrientation runs
 * on every call.
 */
@Composable
fun generatePadding(): Dp {
    return when (isTablet().and(getOrientation() == Configuration.ORIENTATION_PORTRAIT)) {
        true -> BaseDimension.CardIconsEdgeOffsetTabletPortrType1
        false -> BaseDimension.CardIconsEdgeOffsetMobile
    }
}

/** An episode's preview image URL sized for the episode card ([getCardSizeForEpisodeTypePlayer]). */
@Composable
fun getEpisodesPreviewUrlOfItem(url: String): String {
    // The card size is in dp, so it is scaled by density to pixels, and formUrlByViewSize gets the
    // height first, then the width. Example: 177 × 146 dp at density 2.625 gives 464 px wide and
    // 383 px high after truncation.
    val size = getCardSizeForEpisodeTypePlayer()
    val density = LocalDensity.current.density
    return GlideHelper.formUrlByViewSize((size.height * density).toInt(), (size.width * density).toInt(), url)
}

/** A card's thumbnail, cropped to its frame; blurred when [blurIt]. */
@Composable
fun ConstrainedThumbnail(modifier: Modifier, imageUrl: String, blurIt: Boolean) {
    // Crop fills the frame and cuts off the overflow; the 8 dp blur applies to the whole image.
    AsyncImage(
        model = imageUrl,
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = if (blurIt) modifier.blur(8.dp) else modifier,
    )
}

/** The progress track's background. */
@Composable
fun getBackGroundModifier(): Modifier =
    Modifier.background(getMobileAppColors().dynamicColors.onDynamicColors.color.copy(alpha = 0.3f))

/** The progress track's rounded ends. */
@Composable
fun getArrangedBorderClip(): Modifier = Modifier.clip(MaterialTheme.shapes.extraSmall)

/** A watch-progress line [barHeight] high over the share [progress] (0 to 1) of the width it is given. */
@Composable
fun ProgressBarLine(progress: Float, barHeight: Dp) {
    // Values below 0 or above 1 are clamped first. Example: a progress of 0.25 fills a quarter of
    // the width.
    Box(
        modifier = Modifier
            .fillMaxWidth(progress.coerceIn(0f, 1f))
            .height(barHeight)
            .background(getMobileAppColors().accentColors.buttonGradient.startColor),
    )
}
