/*
 * Draws the poster card of a VOD row in two steps: StbVodVerticalSimpleCard turns a movie or TV
 * show into plain values, and StbVodVerticalSimpleCardContent stacks them in one rounded Box.
 * Inside it the poster or its name placeholder comes first, then a padlock, the progress bar and
 * the caller's overlay, each drawn over the last. Only movies pass a length and position, so TV
 * show cards never show progress; any other entity becomes a stub, an empty card of the same size.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbCardProgressIndicatorNew
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentNoOptimizing
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tvalb.android.R

/** A movie's or TV show's poster card in a row (another entity draws as an empty stub card). */
@Composable
fun StbVodVerticalSimpleCard(
    cardEntity: BaseNameEntity,
    modifier: Modifier,
    cardSize: DpSize,
    specialProvider: (@Composable () -> Unit)? = null,
) {
    // Movie is matched first, then TvShow; a TV show prefers its portrait image and falls back to
    // imgUrl.
    when (cardEntity) {
        is Movie -> StbVodVerticalSimpleCardContent(
            logoUrl = cardEntity.img,
            name = cardEntity.name,
            purchaseInfo = cardEntity.purchaseInfo,
            isFree = cardEntity.free,
            specialProvider = specialProvider,
            isBlocked = cardEntity.isBlockedByAcl,
            length = cardEntity.length,
            position = cardEntity.latestPosition,
            isStub = cardEntity.isEmptyItem,
            modifier = modifier,
            size = cardSize,
        )
        is TvShow -> StbVodVerticalSimpleCardContent(
            logoUrl = cardEntity.portraitImageUrl ?: cardEntity.imgUrl,
            name = cardEntity.name,
            purchaseInfo = cardEntity.purchaseInfo,
            isFree = cardEntity.free,
            specialProvider = specialProvider,
            isBlocked = cardEntity.isBlockedByAcl,
            length = null,
            position = null,
            isStub = cardEntity.isEmptyItem,
            modifier = modifier,
            size = cardSize,
        )
        else -> StbVodVerticalSimpleCardContent(
            logoUrl = null,
            name = cardEntity.name,
            purchaseInfo = null,
            isFree = true,
            specialProvider = specialProvider,
            isBlocked = false,
            length = null,
            position = null,
            isStub = true,
            modifier = modifier,
            size = cardSize,
        )
    }
}

/**
 * The poster card: the poster (its name on the placeholder while it loads or has none), a padlock
 * when the item is neither free nor bought or is blocked, the watch progress when [position] is
 * within [length], and what [specialProvider] adds on top. A stub card is the bare card colour.
 */
@Composable
fun StbVodVerticalSimpleCardContent(
    logoUrl: String?,
    name: String?,
    purchaseInfo: PurchaseInfo?,
    isFree: Boolean,
    specialProvider: (@Composable () -> Unit)?,
    isBlocked: Boolean,
    length: String?,
    position: Long?,
    isStub: Boolean,
    modifier: Modifier,
    size: DpSize,
) {
    val shape = RoundedCornerShape(getAppDimens().value12dp)
    // The caller's modifier comes first, then the fixed size, the clip and the card colour, so
    // everything drawn inside is cut to the 12 dp corners.
    Box(
        modifier = modifier
            .size(size)
            .clip(shape)
            .background(getStbAppColors().material.surfaceVariant, shape),
    ) {
        // A stub (an empty item, or any entity that is neither a movie nor a TV show) gets no
        // content at all.
        if (!isStub) {
            // This one placeholder is used in both cases below: drawn directly when there is no
            // URL, and handed to the image component as its placeholder.
            val placeholder: @Composable () -> Unit = {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    StbTextBody1Bold(
                        text = name ?: "",
                        textAlign = TextAlign.Center,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.padding(getAppDimens().value8dp),
                    )
                }
            }
            // A null or empty URL skips loading and shows the name at once.
            if (logoUrl.isNullOrEmpty()) {
                placeholder()
            } else {
                // remember(logoUrl) keeps one LogoUrlDto per URL, so recompositions with the same
                // URL hand the image component the same object.
                ImageCoilComponentNoOptimizing(
                    modifier = Modifier.fillMaxSize(),
                    logoUrl = remember(logoUrl) { LogoUrlDto(logoUrl) },
                    scaleType = ContentScale.Crop,
                    externalPlaceHolder = placeholder,
                    isNeedUseMaxSize = true,
                )
            }
            // The padlock shows if either holds: ACL blocking, or isContentAvailable being false
            // for this isFree and purchaseInfo.
            if (isBlocked || !isFree.isContentAvailable(purchaseInfo)) {
                // Pinned to the top-right corner, 24 dp and 8 dp in; decorative, so it has no
                // content description.
                Image(
                    painter = painterResource(R.drawable.common_padlock),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(getAppDimens().value8dp)
                        .size(getAppDimens().value24dp),
                )
            }
            // Only movie cards pass a length; the position may still be null and goes to the
            // indicator as it is.
            if (length != null) {
                StbCardProgressIndicatorNew(
                    length,
                    position,
                    Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth(),
                )
            }
            // Drawn last, so the overlay lies over the poster, padlock and progress; as a plain
            // composable it sits at the Box's default top-start unless it aligns itself.
            specialProvider?.invoke()
        }
    }
}
