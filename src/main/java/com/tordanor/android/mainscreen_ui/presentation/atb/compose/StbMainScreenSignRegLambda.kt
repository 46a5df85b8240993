/*
 * Dispatches BrainAction.SignRegAction through onMainActionFunc each time it is called, taking no
 * arguments and keeping no state.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import kotlin.reflect.KFunction1

internal class StbMainScreenSignRegLambda(
    private val onMainActionFunc: KFunction1<Action, Unit>,
) : () -> Unit {
    override fun invoke() {
        onMainActionFunc(BrainAction.SignRegAction)
    }
}
