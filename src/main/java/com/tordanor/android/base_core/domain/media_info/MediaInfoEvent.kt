package com.tordanor.android.base_core.domain.media_info

/**
 * Setup may carry a null parent or null subItems.
 */
sealed class MediaInfoEvent {
    data class Setup(val parent: BaseMediaObject?, val subItems: List<BaseMediaObject>?, val canBeRewindByParent: Boolean) :
        MediaInfoEvent()

    data class Rewind(val value: Long, val isNeedAdditionalCounts: Boolean) : MediaInfoEvent()
    data object RewindToStart : MediaInfoEvent()
    data class Reset(val isNeedChangeOutsideStateToLive: Boolean) : MediaInfoEvent()
    object Clear : MediaInfoEvent()
    /** A media object the server sent for the playing item. */
    data class FromServerInit(val mediaObject: BaseMediaObject) : MediaInfoEvent()
    /** A media object the player found for the playing item; isSaved when it was stored before. */
    data class MediaInitEvent(val mediaObject: BaseMediaObject, val isSaved: Boolean) : MediaInfoEvent()
    /**
     * crutchLambda is a suspend function, so it can only be run from a coroutine.
     */
    data class UpdateRewindEnvironments(
        val isNeedContinueLogic: Boolean,
        val continueUrl: String?,
        val isRewindUrlActive: Boolean,
        val crutchLambda: suspend () -> Unit
    ) : MediaInfoEvent()
}
