/*
 * Provides function objects that ignore their argument, with one shared object each for Boolean,
 * Int and ItemStateAction callbacks.
 */
package com.tordanor.android.live_events_ui.presentation.mobile.compose.player

import com.tordanor.media_ui.compose.entity.ItemStateAction

/** Callback that ignores its argument. */
internal class MobileLiveEventsPlayerCallback<T : Any> : (T) -> Unit {
    override fun invoke(p1: T) {
    }

    /**
     * Invoke keeps no state, so one object per type is reused everywhere.
     */
    companion object {
        val BOOLEAN = MobileLiveEventsPlayerCallback<Boolean>()
        val INT = MobileLiveEventsPlayerCallback<Int>()
        val ITEM_STATE_ACTION = MobileLiveEventsPlayerCallback<ItemStateAction>()
    }
}
