/*
 * Models the mobile seek bar as either nothing to show or an active bar. Both kinds expose the
 * value, range, pending user position and offset, so code that reads only these needs no cast.
 */
package com.tordanor.media_ui.compose.entity

/** What the mobile seek bar shows; [userBarState] is where the user has moved it, not yet played. */
sealed class MobileBarState {
    abstract val currentValue: Long
    abstract val barRange: ClosedFloatingPointRange<Float>
    abstract val userBarState: Active?
    abstract val offset: Long

    /**
     * The zero-width range and null user position make Empty a bar with nothing to seek.
     */
    object Empty : MobileBarState() {
        override val currentValue: Long = 0L
        override val barRange: ClosedFloatingPointRange<Float> = 0f..0f
        override val userBarState: Active? = null
        override val offset: Long = 0L
    }

    /**
     * A pending drag is itself an Active nested in userBarState, carrying its own value and range;
     * offset is 0 unless given.
     */
    data class Active(
        override val currentValue: Long,
        val seekEnabled: Boolean,
        val duration: Long,
        override val barRange: ClosedFloatingPointRange<Float>,
        override val userBarState: Active?,
        val isLiveLikeOnDemand: Boolean,
        val rewindInterval: ClosedFloatingPointRange<Float>,
        val needControl: Boolean,
        val playPosition: Long,
        val timeHasPassed: Long,
        override val offset: Long = 0L,
    ) : MobileBarState()
}
