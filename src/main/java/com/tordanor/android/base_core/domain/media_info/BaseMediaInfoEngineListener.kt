/*
 * Contract through which a media engine hands an item's playback setup to its host; only the setup
 * callback must be implemented, as the other two have do-nothing defaults.
 */
package com.tordanor.android.base_core.domain.media_info

interface BaseMediaInfoEngineListener {
    suspend fun onSetupMediaEnvironment(
        id: Int?,
        rewindPosition: Long,
        isRewind: Boolean,
        parentName: String,
        isLocked: Boolean,
        isNeedChangeOutsideStateToLive: Boolean,
        isBlocked: Boolean,
        isTrial: Boolean,
    )

    suspend fun onChangeStateToLive() = Unit
    /**
     * The default returns null, which gives callers a third answer besides true and false.
     */
    suspend fun onContinueUrlLogic(url: String, errorValue: String): Boolean? = null
}
