/*
 * Models the seek bar as one of two states: Empty, a fixed default with a zero range, no duration
 * and no direction, or Active, which carries the live values. Both cases share the base
 * properties, so callers can read currentValue, barRange and the rest without first checking which
 * case they hold. userBarState can nest a further state of the same type.
 */
package com.tordanor.media_ui.compose.stb.seek_bar

import kotlin.ranges.ClosedFloatingPointRange

/**
 * The base properties are open so that Active can override each one with its own constructor
 * value.
 */
internal sealed class StbBarState(
    open val currentValue: Long,
    open val rewindDuration: Long,
    open val barRange: ClosedFloatingPointRange<Float>,
    open val userBarState: StbBarState?,
    open val speedFactor: Int,
    open val progressPercent: Float,
    open val isOnDemand: Boolean,
    open val duration: Long?,
    open val isLiveLikeOnDemand: Boolean,
    open val direction: RewindDirection
) {
    /**
     * Empty uses a speedFactor of 1, not 0.
     */
    data object Empty : StbBarState(
        currentValue = 0L,
        rewindDuration = 0L,
        barRange = 0f..0f,
        userBarState = null,
        speedFactor = 1,
        progressPercent = 0f,
        isOnDemand = false,
        duration = null,
        isLiveLikeOnDemand = false,
        direction = RewindDirection.None
    ) {
        override fun toString(): String = "Empty"
    }

    /**
     * isSeekEnable and offset exist only on Active, so reading them needs a type check first.
     */
    data class Active(
        override val currentValue: Long,
        val isSeekEnable: Boolean,
        override val rewindDuration: Long,
        override val barRange: ClosedFloatingPointRange<Float>,
        override val userBarState: StbBarState?,
        override val speedFactor: Int,
        override val progressPercent: Float,
        override val isOnDemand: Boolean,
        override val duration: Long?,
        override val isLiveLikeOnDemand: Boolean,
        override val direction: RewindDirection,
        val offset: Float
    ) : StbBarState(
        currentValue = currentValue,
        rewindDuration = rewindDuration,
        barRange = barRange,
        userBarState = userBarState,
        speedFactor = speedFactor,
        progressPercent = progressPercent,
        isOnDemand = isOnDemand,
        duration = duration,
        isLiveLikeOnDemand = isLiveLikeOnDemand,
        direction = direction
    )
}
