/*
 * Captures the three emptiness flags, the state-update callback and the previous settings state,
 * then composes StbPlayerSettingCommonState with them when invoked.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.runtime.Composable
import com.tordanor.media_ui.compose.entity.PlayerSettingsState

internal class StbPlayerSettingCommonStateContent(private val isSubEmpty: Boolean,
                                                  private val isAudioEmpty: Boolean,
                                                  private val updateSettingsState: (PlayerSettingsState) -> Unit,
                                                  private val prevState: PlayerSettingsState,
                                                  private val isVideosEmpty: Boolean) {
    @Composable
    operator fun invoke() {
        // isVideosEmpty goes last, apart from the other two flags, matching the constructor order.
        StbPlayerSettingCommonState(isSubEmpty, isAudioEmpty, updateSettingsState, prevState, isVideosEmpty)
    }
}
