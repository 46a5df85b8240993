/*
 * Composable content that draws epgItem's preview logo: the STB version when classId is 0, and the
 * mobile version otherwise.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.Composable
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.epg_ui.presentation.mobile.MobileEpgChannelPreviewLogo

internal class StbEpgChannelPreviewLogoContent(
    val epgItem: EpgItem?,
    val classId: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (classId) {
            0 -> StbEpgChannelPreviewLogo(epgItem = epgItem)

            else -> MobileEpgChannelPreviewLogo(epgItem)
        }
    }
}
