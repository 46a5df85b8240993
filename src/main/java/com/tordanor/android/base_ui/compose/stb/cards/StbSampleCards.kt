/*
 * Builds the image cards used in rows: a shared image box, plus variants that add the item's name
 * and, optionally, its description underneath. Each public card delegates to one of two private
 * builders. StbSampleCardImage draws the picture layer, and StbSampleCardWithTexts stacks that
 * image over the text column. The boolean each public card passes down decides whether the frame
 * is drawn. Text is read from the item only through type checks, so an item that is not a
 * BaseNameEntity or a Movie yields empty text rather than an error.
 */
package com.tordanor.android.base_ui.compose.stb.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.base_ui.compose.stb.getStbAppColors

/*
 * The Mina rows' sample cards: the row hands each card the item's image and badge URLs, its label
 * (a composable drawn over the image) and the item; a selected card is framed. The row's own
 * padding for the card comes in `paddings`.
 */

/** The image card of a row: image, badge at the top end, label at the bottom start. */
@Composable
fun CardSampleStb(
    imageUrl: Any?,
    badgeIconUrl: Any?,
    labelUi: @Composable () -> Unit,
    item: Any?,
    isFocused: Boolean,
    isSelected: Boolean,
    paddings: PaddingValues,
    cardSize: DpSize = DpSize(getAppDimens().value320dp, getAppDimens().value320dp * 9 / 16),
) {
    // Focus or selection both frame this card. Padding is applied before size, so it adds space
    // around the card rather than shrinking it. The default height is value320dp × 9 / 16, which
    // makes a 16:9 box.
    StbSampleCardImage(imageUrl, badgeIconUrl, labelUi, isFocused || isSelected, Modifier.padding(paddings).size(cardSize))
}

/** The image card with the item's name under it (the category rows' card). */
@Composable
fun CardSampleWithTitleCompose(
    imageUrl: Any?,
    badgeIconUrl: Any?,
    labelUi: @Composable () -> Unit,
    item: Any?,
    isFocused: Boolean,
    isSelected: Boolean,
    paddings: PaddingValues,
    cardSize: DpSize,
) {
    // Same as CardWithTitleStb, except that focus as well as selection frames the card. The item
    // is passed on only to supply its name.
    StbSampleCardWithTexts(imageUrl, badgeIconUrl, labelUi, item, isFocused || isSelected, paddings, cardSize, false)
}

/** The image card with the item's name under it. */
@Composable
fun CardWithTitleStb(
    imageUrl: Any?,
    badgeIconUrl: Any?,
    labelUi: @Composable () -> Unit,
    item: Any?,
    isSelected: Boolean,
    paddings: PaddingValues,
    cardSize: DpSize,
) {
    // Only isSelected draws the frame here; focus alone leaves the card unframed.
    StbSampleCardWithTexts(imageUrl, badgeIconUrl, labelUi, item, isSelected, paddings, cardSize, false)
}

/** The image card with the item's name and its description under it (the featured rows' card). */
@Composable
fun CardWithFullTextDescriptionStb(
    imageUrl: Any?,
    badgeIconUrl: Any?,
    labelUi: @Composable () -> Unit,
    item: Any?,
    isSelected: Boolean,
    paddings: PaddingValues,
    cardSize: DpSize,
) {
    // The true flag adds the description lines, which only a Movie item fills.
    StbSampleCardWithTexts(imageUrl, badgeIconUrl, labelUi, item, isSelected, paddings, cardSize, true)
}

@Composable
private fun StbSampleCardWithTexts(
    imageUrl: Any?,
    badgeIconUrl: Any?,
    labelUi: @Composable () -> Unit,
    item: Any?,
    isSelected: Boolean,
    paddings: PaddingValues,
    cardSize: DpSize,
    withDescription: Boolean,
) {
    // Padding comes first, and the column is fixed to the card's width. The name and description
    // are therefore cut at the image's width instead of widening the column.
    Column(modifier = Modifier.padding(paddings).width(cardSize.width)) {
        // Only the image takes cardSize; the texts add height beneath it, so the whole card is
        // taller than cardSize.
        StbSampleCardImage(imageUrl, badgeIconUrl, labelUi, isSelected, Modifier.size(cardSize))
        // The name is one line with an ellipsis. A null or non-BaseNameEntity item gives an empty
        // line that still takes its 8dp top padding.
        StbTextBody1Bold(
            text = (item as? BaseNameEntity)?.name ?: "",
            modifier = Modifier.fillMaxWidth().padding(top = getAppDimens().value8dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        if (withDescription) {
            // Up to three lines in the muted colour. An item that is not a Movie, or that has no
            // description, leaves this text blank.
            StbTextBody1Regular(
                text = (item as? Movie)?.description ?: "",
                modifier = Modifier.fillMaxWidth().padding(top = getAppDimens().value4dp),
                color = getStbAppColors().material.onSurfaceVariant,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

@Composable
private fun StbSampleCardImage(
    imageUrl: Any?,
    badgeIconUrl: Any?,
    labelUi: @Composable () -> Unit,
    isSelected: Boolean,
    modifier: Modifier,
) {
    // Children of the box are drawn in order: the image at the bottom, then the badge, then the
    // label. This keeps the badge and label visible over the picture.
    val shape = RoundedCornerShape(getAppDimens().value12dp)
    val colors = getStbAppColors().material
    Box(
        modifier = modifier
            .clip(shape)
            .background(colors.surfaceVariant, shape)
            .border(getAppDimens().value2dp, if (isSelected) colors.onSurface else Color.Transparent, shape),
    ) {
        // Crop fills the whole box. The DTO is keyed on imageUrl, so it is rebuilt only when the
        // URL changes.
        ImageCoilComponent(
            modifier = Modifier.fillMaxSize(),
            logoUrl = remember(imageUrl) { LogoUrlDto(imageUrl) },
            scaleType = ContentScale.Crop,
        )
        // Without a badge URL the top-end corner stays empty. When present, the badge is 32dp
        // square, inset by 8dp.
        if (badgeIconUrl != null) {
            ImageCoilComponent(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(getAppDimens().value8dp)
                    .size(getAppDimens().value32dp),
                logoUrl = remember(badgeIconUrl) { LogoUrlDto(badgeIconUrl) },
            )
        }
        // labelUi is wrapped in its own box, so the caller's content sits at the bottom start with
        // an 8dp inset regardless of its own modifiers.
        Box(modifier = Modifier.align(Alignment.BottomStart).padding(getAppDimens().value8dp)) {
            labelUi()
        }
    }
}
