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

import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tvalb.android.R

/**
 * Episode card sized by getCardSizeForEpisodeTypePlayer. It shows the duration, a progress line, a
 * purchase label, and a padlock when the item is not free.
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
    // Whole dp values, taken from the screen width, the device class and the orientation.
    val normalSizeFix = getCardSizeForEpisodeTypePlayer()
    var cardModifier = Modifier
        .width(normalSizeFix.width.dp)
        .height(normalSizeFix.height.dp)
        .then(modifier)
    var cardnormalModifier = Modifier
        .then(cardModifier)
    // With withClip set, dark mode draws a 1 dp frame by padding inside a background tinted to
    // 60%. Light mode adds a 6 dp shadow with clip off, so the shadow falls outside the card, and
    // then clips the content to the same shape.
    if (withClip) {
        if (MaterialTheme.isDarkMode()) {
            cardnormalModifier = cardnormalModifier
                .background(shape = MaterialTheme.shapes.small, color = ComposeColorPalette.colors.themeResources.onBackgroundPrimary.copy(alpha = 0.6f))
                .padding(start = 1.dp, top = 1.dp, end = 1.dp, bottom = 1.dp)
        } else {
            cardnormalModifier = cardnormalModifier
                .shadow(elevation = 6.dp, shape = MaterialTheme.shapes.small, clip = false)
                .clip(shape = MaterialTheme.shapes.small)
        }
    }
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
                // The thumbnail is blurred when isFree is false.
                ConstrainedThumbnail(
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.Center),
                    imageUrl = previewUrl,
                    blurIt = !isFree
                )
                Text(
                    modifier = Modifier.padding(horizontal = 3.dp, vertical = 0.dp),
                    text = length,
                    style = MaterialTheme.tordanorTypography.c1Small.typography,
                    color = ComposeColorPalette.colors.textDefault
                )
                Image(
                    modifier = Modifier.padding(start = 3.dp),
                    painter = painterResource(id = R.drawable.common_small_clock),
                    contentDescription = ""
                )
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
                        // The progress line appears only for a positive position; null or zero
                        // leaves an empty track.
                        if (position != null && position > 0) {
                            Box(
                                modifier = Modifier
                                    .wrapContentSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                ProgressBarLine(
                                    progress = position.toFloat(),
                                    barHeight = 4.dp
                                )
                            }
                        }
                    }
                }
            }
            // The purchase label is always drawn. Its padding depends on whether the device is a
            // tablet in portrait.
            BuyContent(purchaseInfo.isRent, purchaseInfo.price, purchaseInfo.period, generatePadding())
            // The padlock follows purchaseInfo.isFree, while the blur follows the isFree
            // parameter; the two are checked independently.
            if (!purchaseInfo.isFree) {
                Box(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .clip(shape = MaterialTheme.shapes.extraSmall)
                            .background(getAmbientTordanorColorsPalette().onDefaultOpaque),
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
 * A tablet in portrait gets its own offset; phones and tablets in landscape share the mobile
 * offset.
 */
@Composable
fun generatePadding(): Dp {
    return when (isTablet().and(getOrientation() == Configuration.ORIENTATION_PORTRAIT)) {
        true -> BaseDimension.CardIconsEdgeOffsetTabletPortrType1
        false -> BaseDimension.CardIconsEdgeOffsetMobile
    }
}
