package com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake

import androidx.compose.ui.input.key.KeyEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Key events the rows screen's single focus owner hands on to the row that holds the fake focus
 * (moves inside a row, OK on the preview); the rows collect [getEventsFlow].
 */
class StbKeyEventsEngine {
    private val events = MutableSharedFlow<KeyEvent>(extraBufferCapacity = 64)

    fun postEvent(event: KeyEvent) {
        events.tryEmit(event)
    }

    fun getEventsFlow(): Flow<KeyEvent> = events
}
