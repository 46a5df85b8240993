package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.Event

/**
 * The caller suspends for as long as emit on this flow does.
 */
suspend fun refreshServiceEvent(tuc: TvUseCase, event: Event) {
    tuc._tvServiceRefreshFlow.emit(event)
}
