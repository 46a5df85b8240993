/*
 * Builds the STB guide preview's small pieces: two notices in the attention colour, centred
 * vertically in the calling row, and the channel's logo filling its box.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tvalb.android.R

/** The guide preview's notice for a channel the account has not paid for. */
@Composable
fun RowScope.StbEpgPreviewPaid(epgItem: EpgItem?) {
    // Align comes from RowScope, so these notices can only be used inside a Row, and the 16 dp
    // horizontal padding spaces them from their neighbours.
    StbTextBody1Bold(
        text = stringResource(R.string.mobile_payment_state_paid),
        modifier = Modifier.align(Alignment.CenterVertically).padding(horizontal = 16.dp),
        color = getStbAppColors().attentionColor,
    )
}

/** The guide preview's notice for a channel not available in the viewer's region. */
@Composable
fun RowScope.StbEpgPreviewGeoLocked(epgItem: EpgItem?) {
    // Uses the same layout as the paid notice, with only the text differing.
    StbTextBody1Bold(
        text = stringResource(R.string.player_geo_content_blocked_error_mob),
        modifier = Modifier.align(Alignment.CenterVertically).padding(horizontal = 16.dp),
        color = getStbAppColors().attentionColor,
    )
}

/** The guide preview's channel logo. */
@Composable
fun StbEpgChannelPreviewLogo(epgItem: EpgItem?) {
    // A null item, or a null link anywhere in the tvChannel chain, passes a null logo URL to
    // ImageCoilComponent.
    ImageCoilComponent(modifier = Modifier.fillMaxSize(), logoUrl = LogoUrlDto(epgItem?.tvChannel?.channel?.logoUrl))
}
