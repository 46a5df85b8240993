/*
 * Maps player media controls to app actions: paid-content clicks, maximize and minimize toggles,
 * and switching to the next or previous channel. The selected channel comes from the shared
 * mutable state, which tracks the latest value, while the channel paging source comes from the
 * uiState snapshot given at construction. A channel switch logs a skip analytics event before the
 * channel selection is dispatched.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose.player

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.tv_ui.presentation.TvPlayerUiState.UiPlayer
import com.tordanor.media_ui.compose.MediaAction

class MobileTvPlayerMediaAction(
    private val onActionFunc: (Any) -> Unit,
    private val updateIsMaximize: (Boolean) -> Unit,
    private val uiState: UiPlayer,
    private val uiStateResult: MutableState<UiPlayer>,
) : (MediaAction) -> Unit {

    override fun invoke(action: MediaAction) {
        when (action) {
            MediaAction.ClickPaid -> {
                // Guests are sent to sign-in or registration instead of a payment check, and the
                // check itself may receive a null selected channel.
                if (AppConfigProvider.config.isGuestMode()) {
                    onActionFunc(BrainAction.SignRegAction)
                } else {
                    onActionFunc(CommonAction.CheckPaymentStateAction(channelItem = uiStateResult.value.selectedChannel))
                }
            }
            MediaAction.Maximize -> {
                updateIsMaximize(true)
            }
            MediaAction.Minimize -> {
                updateIsMaximize(false)
            }
            MediaAction.Next -> {
                // The boolean picks the direction: true steps forward here, and false steps back
                // under Prev.
                val newItem =
                    getNewItemForSelect(uiStateResult.value.selectedChannel, true, uiState.pagingSourceChannels)
                // Nothing is logged or dispatched if no item comes back or if it is the channel
                // already selected, so the current channel is never re-selected.
                if (newItem != null &&
                    (
                        newItem.id != uiStateResult.value.selectedChannel?.id
                        )
                ) {
                    AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
                    onActionFunc(TvAction.SelectChannelAction(newItem))
                }
            }
            MediaAction.Prev -> {
                val newItem =
                    getNewItemForSelect(uiStateResult.value.selectedChannel, false, uiState.pagingSourceChannels)
                if (newItem != null &&
                    (
                        newItem.id != uiStateResult.value.selectedChannel?.id
                        )
                ) {
                    AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
                    onActionFunc(TvAction.SelectChannelAction(newItem))
                }
            }
            else -> {}
        }
    }
}
