/*
 * Binds a view model, a settings UI model and a screen-change callback at construction, so that
 * invoke can render MobileSettingsProfiles with them later. Screen changes are reported through
 * the changeScreen callback as a SettingsDomainState.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.Composable
import com.tordanor.android.settings_core.SettingsDomainState

import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel
import com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel

internal class MobileSettingsProfilesContent(
    private val viewModel: MobileSettingsViewModel,
    private val model: SettingsUiModel,
    private val changeScreen: (SettingsDomainState) -> Unit,
) {
    @Composable
    fun invoke() {
        MobileSettingsProfiles(
            viewModel = viewModel,
            model = model,
            changeScreen = changeScreen
        )
    }
}
