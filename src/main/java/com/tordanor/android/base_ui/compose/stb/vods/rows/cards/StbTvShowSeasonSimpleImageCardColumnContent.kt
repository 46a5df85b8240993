/*
 * Wraps the simple season image layers in a full-size BoxWithConstraints so
 * StbTvShowSeasonSimpleImageCardBoxContent gets the box's max size and alignment scope.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo

internal class StbTvShowSeasonSimpleImageCardColumnContent(
    private val logoUrl: String?,
    private val purchaseInfo: PurchaseInfo,
    private val isFree: Boolean,
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        BoxWithConstraints(
            modifier = Modifier.fillMaxSize(1f),
        ) {
            // A fresh box-content object is built on each composition from the three stored values
            // and invoked with this box scope.
            StbTvShowSeasonSimpleImageCardBoxContent(
                logoUrl = logoUrl,
                purchaseInfo = purchaseInfo,
                isFree = isFree,
            ).invoke(this)
        }
    }
}
