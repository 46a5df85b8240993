/*
 * Composes one of two mobile settings screens, chosen by a class id fixed at construction: 0 gives
 * MobileSettingsScreen, and every other value, negative ones included, gives
 * MobileSettingsAccountPortalScreen, both sharing the view model and exit callback.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.Composable
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel

class MobileSettingsScreenContent(private val viewModel: MobileSettingsViewModel, private val exitDialog: () -> Unit,
                                  private val classId: Int) {
    @Composable
    operator fun invoke() {
        when(classId) {
            0 -> MobileSettingsScreen(viewModel, exitDialog)
            else -> MobileSettingsAccountPortalScreen(viewModel, exitDialog)
        }
    }
}
