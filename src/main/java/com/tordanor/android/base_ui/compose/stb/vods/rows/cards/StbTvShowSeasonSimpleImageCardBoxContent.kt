/*
 * Draws a simple season card inside a box with known constraints: a full-size cropped poster
 * loaded through ImageCoilComponent, then a payment badge at the top-left drawn over it. Unlike
 * the episode and paid-season boxes it takes no external placeholder and frames the image with the
 * background color rather than the surface color.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_ui.common.helpers.GlideHelper
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.stbAppColors
import com.tordanor.android.base_ui.compose.stb.StbPaymentState
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

internal class StbTvShowSeasonSimpleImageCardBoxContent(
    private val logoUrl: String?,
    private val purchaseInfo: PurchaseInfo,
    private val isFree: Boolean,
) {

    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // maxWidth and maxHeight are scaled with getPxByDpForImageScale and truncated to Int, then
        // passed height first to formUrlByViewSize; a null logoUrl becomes an empty string.
        val imgUrl = MaterialTheme.appDimens.getPxByDpForImageScale(
            scope.maxWidth,
        ).let { width ->
            GlideHelper.formUrlByViewSize(
                MaterialTheme.appDimens.getPxByDpForImageScale(scope.maxHeight).toInt(),
                width.toInt(),
                logoUrl ?: "",
            )
        }

        val appDimens = MaterialTheme.appDimens
        val imageModifier = stbVodImageVerticalCardModifier(
            Modifier.fillMaxSize(1f),
            stbAppColors.material.background,
            appDimens.value12dp,
        )

        ImageCoilComponent(
            modifier = imageModifier,
            logoUrl = LogoUrlDto(imgUrl),
            scaleType = ContentScale.Crop,
        )

        // The badge state comes from purchaseInfo with isFree passed as nested, and the badge sits
        // 12dp below the top edge.
        StbPaymentState(
            modifierPayment = with(scope) { Modifier.align(Alignment.TopStart) }
                .padding(
                    top = MaterialTheme.appDimens.value12dp,
                ),
            purchaseInfo = purchaseInfo,
            nested = isFree,
        )
    }
}
