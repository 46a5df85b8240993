package com.tordanor.media_ui.compose

import com.tordanor.media_ui.players.TordanorVideo

/**
 * Shared no-op callback for TordanorVideo; invoking it does nothing.
 */
private object TordanorVideoLambda : Function1<TordanorVideo, Unit> {
    override fun invoke(it: TordanorVideo) = Unit
}
