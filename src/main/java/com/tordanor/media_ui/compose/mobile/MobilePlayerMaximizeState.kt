/*
 * Writes the maximize flag into state. The function is marked suspend though it never suspends.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.runtime.MutableState

@Suppress("RedundantSuspendModifier")
internal suspend fun setMobilePlayerMaximizeState(
    isMaximize: Boolean,
    isMaximizedData: MutableState<Boolean>,
) {
    isMaximizedData.value = isMaximize
}
