/*
 * Keeps two composable lambdas in a single object. previewItem passes its key handler and three
 * functions unchanged to StbRowsBasePreviewItem, and cardContent draws the preview for live event
 * items.
 */
package com.tordanor.android.live_events_ui.presentation.stb.compose.main

import androidx.compose.runtime.Composable
import androidx.compose.ui.input.key.KeyEvent

import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_ui.compose.stb.rows.StbRowsBasePreviewItem

import kotlin.reflect.KFunction

internal object ComposableSingletonsStbLiveEventsMainScreenContentKtLambda1 {

    val previewItem: @Composable ((KeyEvent) -> Boolean, KFunction<*>, KFunction<*>, KFunction<*>) -> Unit =
        { onKeyLambda, getSelectedFocusItem, sharedEvents, previewData ->
            StbRowsBasePreviewItem(onKeyLambda, getSelectedFocusItem, sharedEvents, previewData)
        }

    /**
     * Any BaseIdEntity that is not a LiveEvent matches no branch and draws nothing, and the key
     * handler and both functions are ignored.
     */
    val cardContent: @Composable (BaseIdEntity, (KeyEvent) -> Boolean, KFunction<*>, KFunction<*>) -> Unit =
        { item, _, _, _ ->
            when (item) {
                is LiveEvent -> StbLiveEventPreviewContent(item)
            }
        }
}
