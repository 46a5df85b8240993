/*
 * Binds a view model, a screen-change callback and a settings UI model at construction, so that
 * invoke can render MobileSettingsQRScreen with them later. Navigation requests go out through
 * changeScreen as a SettingsDomainState.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.Composable
import com.tordanor.android.settings_core.SettingsDomainState

import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel
import com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel

internal class MobileSettingsQRContent(
    private val viewModel: MobileSettingsViewModel,
    private val changeScreen: (SettingsDomainState) -> Unit,
    private val model: SettingsUiModel,
) {
    @Composable
    fun invoke() {
        MobileSettingsQRScreen(
            viewModel = viewModel,
            model = model,
            changeScreen = changeScreen
        )
    }
}
