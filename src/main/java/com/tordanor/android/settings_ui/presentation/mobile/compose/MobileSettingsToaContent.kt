/*
 * Composes one settings sub-screen, chosen by a class id fixed at construction. Every choice gets
 * the same UI model and both callbacks, so whichever screen is shown can switch screens through
 * changeScreen or send actions through onAction.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.Composable
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel

class MobileSettingsToaContent(private val model: SettingsUiModel,
                               private val changeScreen: (SettingsDomainState) -> Unit,
                               private val onAction: (Action) -> Unit,
                               private val classId: Int) {
    @Composable
    operator fun invoke() {
        // Ids 0, 1 and 2 pick MobileSettingsToa, password change and username change. Any other
        // value, including negatives and 3 or more, falls through to profile creation.
        when(classId) {
            0 -> MobileSettingsToa(model, changeScreen, onAction)
            1 -> MobileSettingsChangePassword(model, changeScreen, onAction)
            2 -> MobileSettingsChangeUsername(model, changeScreen, onAction)
            else -> MobileSettingsProfileCreate(model, changeScreen, onAction)
        }
    }
}
