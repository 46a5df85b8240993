/*
 * Wraps the episode card layers in a full-size BoxWithConstraints so
 * StbTvShowEpisodeCardBoxContent can read the box's max width and height; it is called with a
 * ColumnScope, which it receives.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo

internal class StbTvShowEpisodeCardColumnContent(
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
    operator fun invoke(columnScope: ColumnScope) {
        BoxWithConstraints(
            modifier = Modifier.fillMaxSize(1f),
        ) {
            // A new box-content object is built on each composition with the same eight values and
            // invoked with this box scope, which supplies the constraints and the align modifier.
            StbTvShowEpisodeCardBoxContent(
                logoUrl = logoUrl,
                externalPlaceHolder = externalPlaceHolder,
                purchaseInfo = purchaseInfo,
                isFree = isFree,
                seasonNumber = seasonNumber,
                episodeNumber = episodeNumber,
                length = length,
                position = position,
            ).invoke(this)
        }
    }
}
