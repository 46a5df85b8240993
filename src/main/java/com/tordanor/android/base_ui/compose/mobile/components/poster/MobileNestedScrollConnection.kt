/*
 * Reports vertical scrolling to a shared flow and leaves all scroll and fling amounts untouched.
 * onPostScroll emits once whenever a child consumed vertical distance, and every callback returns
 * zero, so the parent never receives any delta.
 */
package com.tordanor.android.base_ui.compose.mobile.components.poster

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

import kotlinx.coroutines.flow.MutableSharedFlow

class MobileNestedScrollConnection(
    val scrolled: MutableSharedFlow<Unit>
) : NestedScrollConnection {

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        return Offset.Zero
    }

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        // Only vertical scrolling is reported
        if (consumed.y != 0f) {
            // tryEmit does not suspend, so the event may be dropped when the flow has no free
            // buffer room; its Boolean result is ignored.
            scrolled.tryEmit(Unit)
        }
        return Offset.Zero
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        return Velocity.Zero
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        return Velocity.Zero
    }
}
