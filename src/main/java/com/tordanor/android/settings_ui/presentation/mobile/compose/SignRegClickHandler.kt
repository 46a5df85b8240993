/*
 * Returns a state callback that ignores its SettingsDomainState and always sends
 * BrainAction.SignRegAction to onAction.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.settings_core.SettingsDomainState

internal fun signRegClickHandler(onAction: (BrainAction) -> Unit): (SettingsDomainState) -> Unit = {
    onAction(BrainAction.SignRegAction)
}
