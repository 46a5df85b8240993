/*
 * Draws the layers of a TV-show episode card inside a box whose constraints are known: a cropped
 * poster sized to the box, a payment badge at the top-left, a progress bar over a bottom gradient,
 * and an S/E label at the bottom-left. Children are emitted in that order, so each later layer
 * draws over the earlier ones. Construct it with the card's data and call invoke from a
 * BoxWithConstraints content lambda, whose scope supplies the size and the align modifier.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_ui.common.helpers.GlideHelper
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.coil.ImageGlideComponentNoOptimizing
import com.tordanor.android.base_ui.compose.stb.stbAppColors
import com.tordanor.android.base_ui.compose.stb.StbCardProgressIndicatorNew
import com.tordanor.android.base_ui.compose.stb.StbPaymentState
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

internal class StbTvShowEpisodeCardBoxContent(
    private val logoUrl: String?,
    private val externalPlaceHolder: @Composable () -> Unit,
    private val purchaseInfo: PurchaseInfo,
    private val isFree: Boolean,
    private val seasonNumber: String?,
    private val episodeNumber: String?,
    private val length: String?,
    private val position: Long?,
) {

    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // The box's maxWidth and maxHeight each go through getPxByDpForImageScale and toInt, then
        // into formUrlByViewSize with height first and width second; a null logoUrl is passed as
        // an empty string.
        val imgUrl = MaterialTheme.appDimens.getPxByDpForImageScale(scope.maxWidth).let { width ->
            GlideHelper.formUrlByViewSize(
                MaterialTheme.appDimens.getPxByDpForImageScale(scope.maxHeight).toInt(),
                width.toInt(),
                logoUrl ?: "",
            )
        }

        val imageModifier = stbVodImageVerticalCardModifier(
            Modifier,
            stbAppColors.material.surface,
            MaterialTheme.appDimens.value12dp,
        )
        ImageGlideComponentNoOptimizing(
            modifier = imageModifier,
            contentScale = ContentScale.Crop,
            dataModel = LogoUrlDto(imgUrl),
            externalPlaceHolder = externalPlaceHolder,
        )

        // nested receives isFree, so the badge depends on both purchaseInfo and the free flag; it
        // sits 12dp below the top edge.
        StbPaymentState(
            modifierPayment = with(scope) { Modifier.align(Alignment.TopStart) }
                .padding(
                    top = MaterialTheme.appDimens.value12dp,
                ),
            purchaseInfo = purchaseInfo,
            nested = isFree,
        )

        // Examples: season "2" and episode "5" give "S2:E5"; a null season with episode "5" gives
        // "E5"; a null episode gives an empty label whatever the season, and the empty label skips
        // the text at the end.
        val episodeText = if (episodeNumber == null) {
            ""
        } else if (seasonNumber != null) {
            "S$seasonNumber:E$episodeNumber"
        } else {
            "E$episodeNumber"
        }

        val primaryColor = stbAppColors.surfaceVariant2
        // remember has no keys, so the gradient built from the first primaryColor is reused on
        // every recomposition of this call site.
        val brush = remember {
            Brush.verticalGradient(
                colors = listOf<Color>(
                    Color.Transparent,
                    primaryColor,
                ),
            )
        }
        // A null position is passed through as is, while a null length becomes an empty string.
        StbCardProgressIndicatorNew(
            modifier = with(scope) {
                Modifier
                    .background(brush = brush)
                    .align(Alignment.BottomCenter)
            }
                .padding(
                    start = MaterialTheme.appDimens.value24dp,
                    end = MaterialTheme.appDimens.value24dp,
                    bottom = MaterialTheme.appDimens.value12dp,
                ),
            duration = position,
            length = length ?: "",
        )

        if (episodeText.isNotEmpty()) {
            StbTextBody1Bold(
                modifier = with(scope) { Modifier.align(Alignment.BottomStart) }
                    .padding(
                        start = MaterialTheme.appDimens.value24dp,
                        bottom = MaterialTheme.appDimens.value20dp,
                    ),
                text = episodeText,
            )
        }
    }
}
