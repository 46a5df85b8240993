/*
 * Runs an action after an initial delay, either once or repeatedly, as a cancellable Deferred in
 * the receiver scope; the IO variant does its waiting on the IO dispatcher but runs each action on
 * Main.
 */
package com.tordanor.android.base_core.domain.media_info

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

fun CoroutineScope.launchPeriodicAsync(
    repeatMillis: Long,
    action: suspend () -> Unit,
    initialDelay: Long
): Deferred<Unit> = this.async {
    delay(initialDelay)
    // A zero or negative repeatMillis runs the action exactly once; for example, 0 fires it a
    // single time after initialDelay.
    if (repeatMillis > 0) {
        // The loop stops only when the Deferred or its scope is cancelled, or when action throws.
        while (isActive) {
            action()
            delay(repeatMillis)
        }
    } else {
        action()
    }
}

fun CoroutineScope.launchPeriodicAsyncWithDispatcherIO(
    repeatMillis: Long,
    action: suspend () -> Unit,
    initialDelay: Long
): Deferred<Unit> = this.async {
    withContext(Dispatchers.IO) {
        delay(initialDelay)
        if (repeatMillis > 0) {
            while (isActive) {
                withContext(Dispatchers.Main) {
                    action()
                }
                delay(repeatMillis)
            }
        } else {
            withContext(Dispatchers.Main) {
                action()
            }
        }
    }
}
