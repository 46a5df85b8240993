/*
 * Adapts the five-argument item click of ItemClickHandler to a single-argument main action
 * handler. Each call forwards only the Action and drops the blocked flag, availability, name and
 * price settings.
 */
package com.tordanor.android.base_ui.global_search.compose

import com.tordanor.android.base_core.domain.Action

import kotlin.reflect.KFunction

// Forwards the action of a clicked item to the main action handler.
class StbGlobalSearchClickAction : Function5<Action, Boolean, Boolean, String?, List<*>?, Unit> {

    private val onMainActionFunc: KFunction<*>

    constructor(onMainAction: KFunction<*>) {
        this.onMainActionFunc = onMainAction
    }

    /**
     * The reference is cast to a one-argument function on each call, so it must take exactly one
     * Action, or the call fails at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(
        action: Action,
        isBlocked: Boolean,
        isAvailable: Boolean,
        name: String?,
        priceSettings: List<*>?
    ) {
        (onMainActionFunc as (Action) -> Unit).invoke(action)
    }
}
