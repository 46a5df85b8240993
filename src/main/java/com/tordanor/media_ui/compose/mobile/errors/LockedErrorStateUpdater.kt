/*
 * Recomputes the locked error state from the handler's current player item and writes it into the
 * given state; when there is no current item, the state is left as it was.
 */
package com.tordanor.media_ui.compose.mobile.errors

import androidx.compose.runtime.MutableState
import com.tordanor.media_ui.compose.entity.ErrorState
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler

internal class LockedErrorStateUpdater(
    private val playerStateHandler: MobilePlayerStateHandler,
    private val stateValue: MutableState<ErrorState>,
) {
    fun updateErrorState() {
        playerStateHandler.currentPlayerItem.value?.let {
            // The state is Locked only if the item is locked and neither blocked nor paid; a
            // missing analytic id becomes -1.
            val errorState: ErrorState = if (it.isLocked && !it.isBlocked && !it.isPaidContent) {
                ErrorState.Locked(it.contentTitle, it.mediaAnalyticId ?: -1)
            } else {
                ErrorState.NoError
            }
            stateValue.value = errorState
        }
    }
}
