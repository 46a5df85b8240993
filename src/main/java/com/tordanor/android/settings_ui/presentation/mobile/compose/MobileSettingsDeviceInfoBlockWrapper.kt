/*
 * Wraps each info block's row content in MobileSettingsBlock, which supplies the ColumnScope those
 * content composables need as receiver.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.Composable
import com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel

@Composable
internal fun MobileSettingsDeviceInfoBlock(
    model: SettingsUiModel,
) {
    MobileSettingsBlock {
        MobileSettingsDeviceInfoBlockContent(model = model)
    }
}

@Composable
internal fun MobileSettingsAccountInfoBlock(
    model: SettingsUiModel,
) {
    MobileSettingsBlock {
        MobileSettingsAccountInfoBlockContent(model = model)
    }
}
