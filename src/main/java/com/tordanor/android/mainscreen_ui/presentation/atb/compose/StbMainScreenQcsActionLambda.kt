/*
 * Turns a typed channel number into a channel request; value must parse as an Int or toInt throws
 * NumberFormatException, and 42 becomes RequestChannelByNumber(42, false, true).
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.tv_core.TvAction
import kotlin.reflect.KFunction1

internal class StbMainScreenQcsActionLambda(
    private val onTvActionFunc: KFunction1<Action, Unit>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        onTvActionFunc(TvAction.RequestChannelByNumber(value.toInt(), false, true))
    }
}
