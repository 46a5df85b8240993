/*
 * Wraps the selected-item focus report as a function object that can be handed to
 * DisposableEffect. When the item is selected, it calls updateLastFocusRequester with its
 * requester and true for every classId. It then registers a disposal callback that does nothing.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.focus.FocusRequester

class StbEpgScreenCategoryListItemEffect(
    private val isSelected: Boolean,
    private val updateLastFocusRequester: (FocusRequester, Boolean) -> Unit,
    private val requester: FocusRequester,
    private val classId: Int,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        when (classId) {
            0 -> if (isSelected) updateLastFocusRequester.invoke(
                requester,
                true
            )
            else -> if (isSelected) updateLastFocusRequester.invoke(
                requester,
                true
            )
        }
        return scope.onDispose {}
    }

}
