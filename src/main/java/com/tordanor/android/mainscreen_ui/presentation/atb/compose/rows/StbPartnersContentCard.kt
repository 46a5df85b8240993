/*
 * Draws one partner product card: a rounded, cropped cover above a single bold line of the
 * product's name, both as wide as the card.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentScrollDepends
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

/**
 * A partner product's card on the STB home: its cover, [imageHeight] dp high, over its name, in a
 * card [cardSize] wide. The row's focus and OK reach [onClick] through the row, not the card.
 */
@Composable
fun StbPartnersContentCard(item: PartnerProductItem, cardSize: DpSize, imageHeight: Float, onClick: () -> Unit) {
    // Only the cover is clipped to this 12dp rounding; the name below it is not.
    val shape = RoundedCornerShape(getAppDimens().value12dp)
    // Only cardSize's width is used. The card's height comes from the cover height plus one line
    // of text.
    Column(modifier = Modifier.width(cardSize.width)) {
        Box(modifier = Modifier.fillMaxWidth().height(imageHeight.dp).clip(shape)) {
            // The image model is remembered by URL, so it is rebuilt only when the cover changes.
            // A missing URL becomes an empty string.
            ImageCoilComponentScrollDepends(
                logoUrl = remember(item.coverImageUrl) { LogoUrlDto(item.coverImageUrl ?: "") },
                scaleType = ContentScale.Crop,
                isNeedUseMaxSize = true,
            )
        }
        // A missing name draws as empty text, and a name too long for one line ends in an
        // ellipsis.
        StbTextBody1Bold(
            text = item.name ?: "",
            modifier = Modifier.padding(top = getAppDimens().value8dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
