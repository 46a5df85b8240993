/*
 * Shared no-op callback for MediaStatisticsType values; invoking it does nothing and returns Unit.
 */
package com.tordanor.media_ui.compose

import com.tordanor.android.base_core.domain.media.MediaStatisticsType

private object MediaStatisticsTypeLambda : Function1<MediaStatisticsType, Unit> {
    override fun invoke(it: MediaStatisticsType) = Unit
}
