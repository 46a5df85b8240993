/*
 * Adapts one untyped callback to one of two view model calls, chosen by a class id fixed at
 * construction. This lets a single class serve as either a screen-change callback or an action
 * callback.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel

class ViewModelCallback(private val viewModel: MobileSettingsViewModel, private val classId: Int) : Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        when(classId) {
            0 -> changeScreen(p1 as SettingsDomainState)
            // Only these ids cast the argument to Action. Id 0 and every other id cast it to
            // SettingsDomainState, so passing the wrong type for the id throws ClassCastException.
            1, 4, 5, 7, 10, 12, 14, 15, 17,
            21, 23, 25, 27 -> onAction(p1 as Action)
            else -> changeScreen(p1 as SettingsDomainState)
        }
    }

    private fun changeScreen(state: SettingsDomainState) = viewModel.changeScreen(state)

    private fun onAction(action: Action) = viewModel.onAction(action)
}
