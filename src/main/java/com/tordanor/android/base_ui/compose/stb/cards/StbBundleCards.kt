/*
 * Cards for the STB rows, each sized by the caller's DpSize and cut to the same 12dp rounded
 * shape. A bundle card loads its cover through ImageCoilComponentNoOptimizing and uses a category
 * card (the bundle's name over a background picked by its position) both while the cover loads and
 * when there is no cover, so both cases look alike. The category card draws a drawable resource
 * through Coil with the name centred over it, and the featured card frames the simple poster card
 * while its focus lambda returns true.
 */
package com.tordanor.android.base_ui.compose.stb.cards

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import coil.compose.rememberAsyncImagePainter
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.getCategoryBgId
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle3Bold
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentNoOptimizing
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbVodVerticalSimpleCard

/**
 * A bundle's card: its cover (its name on the background of its [position] while the cover loads
 * or where it has none).
 */
@Composable
fun StbBundleCard(item: BundleItem, position: Int, cardSize: DpSize, modifier: Modifier = Modifier) {
    // The same shape clips the contents, so the cropped cover keeps the rounded corners.
    val shape = RoundedCornerShape(getAppDimens().value12dp)
    // The caller's modifier comes before size, so a size set in it is overridden by cardSize.
    Box(modifier = modifier.size(cardSize).clip(shape)) {
        // One lambda serves as the fallback when there is no cover and as the image's placeholder,
        // so a missing and a loading cover both show the name; a null name shows as an empty text.
        val placeholder: @Composable () -> Unit = {
            StbCategoryCard(resText = item.name ?: "", bgId = getCategoryBgId(position), cardSize = cardSize)
        }
        // Copied to a local so the null check smart-casts it.
        val cover = item.coverImageUrl
        // A null and an empty URL are both treated as no cover and never reach the loader.
        if (cover.isNullOrEmpty()) {
            placeholder()
        } else {
            // remember(cover) keeps one LogoUrlDto while the URL stays the same and builds a new
            // one when it changes.
            ImageCoilComponentNoOptimizing(
                modifier = Modifier.fillMaxSize(),
                logoUrl = remember(cover) { LogoUrlDto(cover) },
                scaleType = ContentScale.Crop,
                externalPlaceHolder = placeholder,
                isNeedUseMaxSize = true,
            )
        }
    }
}

/** A category's card: its name over the background drawable [bgId] (any drawable kind, through Coil). */
@Composable
fun StbCategoryCard(resText: String, bgId: Int, cardSize: DpSize, modifier: Modifier = Modifier) {
    // The shape both clips the background image and rounds the card.
    val shape = RoundedCornerShape(getAppDimens().value12dp)
    Box(modifier = modifier.size(cardSize).clip(shape), contentAlignment = Alignment.Center) {
        // Coil takes the Int as a drawable resource id, so vector, bitmap and other drawable kinds
        // load the same way.
        Image(
            painter = rememberAsyncImagePainter(bgId),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
        // Drawn after the image, so it sits on top; names over two lines end in an ellipsis, and
        // the padding keeps the text off the edges.
        StbTextTitle3Bold(
            text = resText,
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(getAppDimens().value8dp),
        )
    }
}

/** A featured row's poster card: the poster card, framed while [isFocused] says so. */
@Composable
fun StbVodVerticalFeaturedCard(item: BaseNameEntity, isFocused: () -> Boolean, cardSize: DpSize) {
    // Used only for the border's outline.
    val shape = RoundedCornerShape(getAppDimens().value12dp)
    // isFocused is called during composition, so the frame changes when a recomposition reads a
    // new value; the 2dp border is always drawn, only its colour switches to transparent when
    // unfocused.
    StbVodVerticalSimpleCard(
        cardEntity = item,
        modifier = Modifier.border(
            getAppDimens().value2dp,
            if (isFocused()) getStbAppColors().material.onSurface else Color.Transparent,
            shape,
        ),
        cardSize = cardSize,
    )
}
