/*
 * A live event card: a rounded box with a surfaceVariant background, a poster loaded through
 * ImageCoilComponentNoOptimizing, and a time label laid over its bottom edge. The event's name is
 * the placeholder both while the poster loads and when there is no URL. The frame is always drawn,
 * and isFocused only switches its colour between onSurface and transparent.
 */
package com.tordanor.android.base_ui.compose.stb.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_ui.compose.common.formLabelStringForLiveEvent
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextCaption1Bold
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentNoOptimizing
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.base_ui.compose.stb.getStbAppColors

/**
 * A live event's card in a row or grid: its poster (its name while the poster loads or where it has
 * none) with the event's time label at the bottom, framed while [isFocused].
 */
@Composable
fun StbLiveEventCard(
    item: LiveEvent,
    cardSize: DpSize,
    modifier: Modifier = Modifier,
    isFocused: Boolean = false,
) {
    val shape = RoundedCornerShape(getAppDimens().value12dp)
    val colors = getStbAppColors().material
    // The video poster is preferred and the logo is used only when it is null; an empty poster URL
    // is kept, and the check below then shows the name.
    val posterUrl = item.videoPosterUrl ?: item.logoUrl
    // The label text comes from formLabelStringForLiveEvent; an empty result leaves the card
    // without a label strip.
    val label = formLabelStringForLiveEvent(item, LocalContext.current)
    // The background fills the clipped shape behind the poster, and the border is drawn after the
    // content, so the frame lies over the poster's edge.
    Box(
        modifier = modifier
            .size(cardSize)
            .clip(shape)
            .background(colors.surfaceVariant, shape)
            .border(getAppDimens().value2dp, if (isFocused) colors.onSurface else Color.Transparent, shape),
    ) {
        // The name is centred, cut to two lines with an ellipsis, and shown as an empty text when
        // it is null.
        val placeholder: @Composable () -> Unit = {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                StbTextBody1Bold(
                    text = item.name ?: "",
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(getAppDimens().value8dp),
                )
            }
        }
        if (posterUrl.isNullOrEmpty()) {
            placeholder()
        } else {
            // remember(posterUrl) keeps one LogoUrlDto for as long as the URL stays the same.
            ImageCoilComponentNoOptimizing(
                modifier = Modifier.fillMaxSize(),
                logoUrl = remember(posterUrl) { LogoUrlDto(posterUrl) },
                scaleType = ContentScale.Crop,
                externalPlaceHolder = placeholder,
                isNeedUseMaxSize = true,
            )
        }
        // Drawn last, so the label sits over the poster.
        if (label.isNotEmpty()) {
            // The label fills the width so its 70% opaque surface strip spans the card's bottom
            // edge, and a long label ends in an ellipsis on one line.
            StbTextCaption1Bold(
                text = label,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .background(colors.surface.copy(alpha = 0.7f))
                    .padding(horizontal = getAppDimens().value8dp, vertical = getAppDimens().value4dp),
            )
        }
    }
}
