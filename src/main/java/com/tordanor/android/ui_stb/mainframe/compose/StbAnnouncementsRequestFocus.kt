/*
 * Suspending wrapper that requests focus on the held FocusRequester each time invoke runs.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope

internal class StbAnnouncementsRequestFocus(private val requester: FocusRequester) {
    suspend fun invoke(scope: CoroutineScope) {
        requester.requestFocus()
    }
}
