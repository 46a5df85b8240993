/*
 * Suspending callback that, on each call, asks for a URL for epgItem's channel by sending a
 * RequestUrlAction through onTvAction.
 */
package com.tordanor.android.epg_ui.presentation.stb

import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import kotlin.reflect.KFunction1

internal class RequestEpgChannelUrl(
    val onTvAction: KFunction1<CommonAction, Unit>,
    val epgItem: EpgItem,
) : suspend () -> Unit {
    override suspend fun invoke() {
        onTvAction.invoke(CommonAction.RequestUrlAction(epgItem.tvChannel))
    }
}
