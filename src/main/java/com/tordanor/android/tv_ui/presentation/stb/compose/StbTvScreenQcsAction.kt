/*
 * Converts the quick channel-select string into a channel-by-number request across all categories,
 * without smooth update.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose

import com.tordanor.android.base_core.domain.tv_core.TvAction

internal class StbTvScreenQcsAction(private val onAction: (TvAction) -> Unit) : (String) -> Unit {
    override fun invoke(qcsStr: String) {
        // The input must parse as an Int, or toInt throws NumberFormatException.
        val qcsInt = qcsStr.toInt()
        onAction.invoke(TvAction.RequestChannelByNumber(number = qcsInt, isNeedDoOnlyInSelectedCategory = false, smoothUpdate = false))
    }
}
