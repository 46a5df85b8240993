/*
 * Forwards debug and verbose messages to Android's Log under the caller's tag.
 */
package com.tordanor.android.base_core.qa

import android.util.Log

/** The app's debug log. */
object SPlog {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun v(tag: String, message: String) {
        Log.v(tag, message)
    }
}
