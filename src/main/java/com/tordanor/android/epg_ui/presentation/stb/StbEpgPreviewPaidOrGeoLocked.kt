/*
 * Draws epgItem's paid preview inside the given RowScope when classId is 0, and its geo-locked
 * preview for any other classId.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem

internal class StbEpgPreviewPaidOrGeoLocked(
    val scope: RowScope,
    val epgItem: EpgItem?,
    val classId: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (classId) {
            0 -> scope.StbEpgPreviewPaid(epgItem = epgItem)

            else -> scope.StbEpgPreviewGeoLocked(epgItem = epgItem)
        }
    }
}
