package com.tordanor.android.base_ui.compose.mobile.components.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.mobile.components.TextReserveR1B12Regular
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbVodHorizontalContinueCardVerticalLambda

/**
 * The phone's continue-watching card (filling what [modifier] gives): the item's image with its
 * payment badge, its name and the watch progress ([position] within [length]) with "S1:E2"
 * ([showSeasonEp]); a PIN-locked item shows the locked artwork and its age rating. While the image
 * loads or has none, the VOD placeholder icon stands in.
 */
@Composable
fun MobileVodHorizontalContinueCard(
    logoUrl: String?,
    length: String,
    name: String?,
    position: Long,
    purchaseInfo: PurchaseInfo,
    isFree: Boolean,
    showSeasonEp: String,
    isLocked: Boolean,
    ageRating: String?,
    modifier: Modifier = Modifier,
) {
    // The content class's fields are in its compiled order: age rating, placeholder, payment,
    // image URL, title, length, position, episode label.
    val content = remember(isLocked, ageRating, purchaseInfo, isFree, logoUrl, name, length, position, showSeasonEp) {
        StbVodHorizontalContinueCardVerticalLambda(
            isLocked,
            ageRating,
            unsafeCast(ComposableSingletonsMobileVodHorizontalContinueCardKt.lambda_1),
            purchaseInfo,
            isFree,
            logoUrl,
            name ?: "",
            length,
            position,
            showSeasonEp,
        )
    }
    val shape = RoundedCornerShape(getAppDimens().value8dp)
    BoxWithConstraints(
        modifier = modifier
            .clip(shape)
            .background(getMobileAppColors().dynamicColors.surfaceColors.color, shape),
    ) {
        content.invoke(this, currentComposer, 0)
    }
}

/** A shade over the lower half of a card, from clear to [color], with corners rounded by [radius]; drawn over the image. */
fun Modifier.bottomCardOverlay(color: Color, radius: Dp): Modifier = drawWithContent {
    drawContent()
    val top = size.height / 2
    drawRoundRect(
        brush = Brush.verticalGradient(listOf(Color.Transparent, color), startY = top, endY = size.height),
        topLeft = Offset(0f, top),
        size = Size(size.width, size.height - top),
        cornerRadius = CornerRadius(radius.toPx()),
    )
}

/**
 * A card's watch progress: a line over the share of [length] watched at [position], with [label]
 * (the episode, "S1:E2") after it when there is one. Nothing without a length or a position within it.
 */
@Composable
fun MobileCardProgressIndicator(length: String, position: Long, modifier: Modifier, label: String?) {
    val lengthMs = if (length.isNotEmpty()) DateFormatUtils.getMillisFromVideoTimeString(length) else 0L
    if (lengthMs <= 0L || position <= 0L || position >= lengthMs) return
    val colors = getMobileAppColors()
    val dimens = getAppDimens()
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(dimens.value8dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .weight(1f)
                .height(dimens.value4dp)
                .clip(RoundedCornerShape(dimens.value2dp))
                .background(colors.dynamicColors.onDynamicColors.color.copy(alpha = 0.3f)),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth(position.toFloat() / lengthMs)
                    .height(dimens.value4dp)
                    .background(colors.accentColors.buttonGradient.startColor),
            )
        }
        if (!label.isNullOrEmpty()) {
            TextReserveR1B12Regular(text = label, maxLines = 1)
        }
    }
}
