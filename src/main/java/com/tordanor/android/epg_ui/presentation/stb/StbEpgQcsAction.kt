/*
 * Sends TvAction.RequestChannelByNumber for a typed channel number. A string that toInt cannot
 * parse throws NumberFormatException.
 */
package com.tordanor.android.epg_ui.presentation.stb

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.tv_core.TvAction

internal class StbEpgQcsAction(
    private val onAction: (Action) -> Unit,
) : Function1<String, Unit> {

    override fun invoke(number: String) {
        onAction(TvAction.RequestChannelByNumber(number.toInt(), true, false))
    }
}
