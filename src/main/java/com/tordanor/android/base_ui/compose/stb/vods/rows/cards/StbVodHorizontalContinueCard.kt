package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import kotlin.jvm.functions.Function2

/**
 * A continue-watching card (landscape, filling the size its row gives): the item's image with its
 * payment badge, "S1:E2" ([showSeasonEp]) and the watch progress ([position] within [length]); a
 * PIN-locked item shows the locked artwork, its name and age rating instead. While the image loads
 * or has none, the name stands on the card colour.
 */
@Composable
fun StbVodHorizontalContinueCard(
    logoUrl: String?,
    length: String,
    name: String?,
    position: Long,
    purchaseInfo: PurchaseInfo,
    isFree: Boolean,
    showSeasonEp: String,
    isLocked: Boolean,
    ageRating: String?,
) {
    val shape = RoundedCornerShape(getAppDimens().value12dp)
    val placeholder = remember(name) {
        unsafeCast<Function2<Composer, Int, Unit>>(@Composable {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                StbTextBody1Bold(
                    text = name ?: "",
                    modifier = Modifier.padding(getAppDimens().value8dp),
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        })
    }
    val content = remember(isLocked, name, ageRating, placeholder, purchaseInfo, isFree, length, position, showSeasonEp, logoUrl) {
        StbVodHorizontalContinueCardHorizontalLambda(
            isLocked, name, ageRating, placeholder, purchaseInfo, isFree, length, position, showSeasonEp, logoUrl,
        )
    }
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .clip(shape)
            .background(getStbAppColors().material.surfaceVariant, shape),
    ) {
        content.invoke(this, currentComposer, 0)
    }
}

/** An item's age rating ("16+") on the badge that [modifier] shapes, centred. */
@Composable
fun StbAgeRatingBadge(modifier: Modifier, ageRating: String) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        StbTextBody1Bold(
            text = ageRating,
            modifier = Modifier.padding(horizontal = getAppDimens().value8dp),
            maxLines = 1,
        )
    }
}
