/*
 * Puts the paid-season card layers into a full-size BoxWithConstraints and hands that box scope to
 * StbTvShowPaidSeasonCardBoxContent, which needs the max width and height to size the poster URL.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class StbTvShowPaidSeasonCardColumnContent(
    private val logoUrl: String?,
    private val externalPlaceHolder: @Composable () -> Unit,
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        BoxWithConstraints(
            modifier = Modifier.fillMaxSize(1f),
        ) {
            // Only logoUrl and the placeholder are forwarded; the prompt text is chosen from the
            // app config inside the box content.
            StbTvShowPaidSeasonCardBoxContent(
                logoUrl = logoUrl,
                externalPlaceHolder = externalPlaceHolder,
            ).invoke(this)
        }
    }
}
