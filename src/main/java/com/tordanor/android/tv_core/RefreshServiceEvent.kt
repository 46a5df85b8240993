/*
 * Lets TvUseCase callers emit an event into its service refresh flow.
 */
package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.Event

suspend fun TvUseCase.refreshServiceEvent(event: Event) {
    _tvServiceRefreshFlow.emit(event)
}
