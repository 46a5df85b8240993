package com.tordanor.android.base_ui.compose.common

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester

/**
 * Requests focus without failing when the requester is not attached to a composed node (its item
 * scrolled away or not laid out yet): then [onFail] runs instead. True when focus was requested.
 */
fun FocusRequester.saveRequest(onFail: () -> Unit = {}): Boolean {
    val granted = try {
        requestFocus(FocusDirection.Enter)
    } catch (e: IllegalStateException) {
        false
    }
    if (!granted) onFail()
    return granted
}
