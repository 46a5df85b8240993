/*
 * Statistics callback that accepts any MediaStatisticsType and records nothing.
 */
package com.tordanor.media_ui.compose.mobile

import com.tordanor.android.base_core.domain.media.MediaStatisticsType

class MobileTrailerStatisticsHandler : (MediaStatisticsType) -> Unit {
    override fun invoke(type: MediaStatisticsType) {
        //no-op
    }
}
