package com.tordanor.android.base_core.domain.media_info

interface BaseMediaInfoEngineListener {
    suspend fun onSetupMediaEnvironment(
        entityId: Int?,
        startTimePosition: Long,
        playbackAvailable: Boolean,
        channelTitle: String,
        isLocked: Boolean,
        isPaidEntity: Boolean,
        isBlocked: Boolean,
        hasError: Boolean,
    )

    /**
     * Defaults make these optional; onContinueUrlLogic returns null unless an implementer
     * overrides it.
     */
    suspend fun onChangeStateToLive() = Unit
    suspend fun onContinueUrlLogic(url: String, errorValue: String): Boolean? = null
}
