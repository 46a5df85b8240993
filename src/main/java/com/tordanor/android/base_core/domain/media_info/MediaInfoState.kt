/*
 * Models the rewind state around a BaseMediaObject: Shifted adds an offset, seek flags and a diff
 * value, while Default keeps only the object and its change flag.
 */
package com.tordanor.android.base_core.domain.media_info

sealed class MediaInfoState(open val rewindObject: BaseMediaObject, open val isChanged: Boolean) {
    data class Shifted(
        override val rewindObject: BaseMediaObject,
        val offsetValue: Long,
        override val isChanged: Boolean,
        val isNeedSeek: Boolean,
        val diffValue: Long,
        val isInitialSeekEnable: Boolean
    ) : MediaInfoState(rewindObject, isChanged)

    data class Default(
        override val rewindObject: BaseMediaObject,
        override val isChanged: Boolean
    ) : MediaInfoState(rewindObject, isChanged)

    /**
     * Pairs the shared stub object with isChanged fixed to true.
     */
    object Disable : MediaInfoState(stubRewindObjectTV, true)
}
