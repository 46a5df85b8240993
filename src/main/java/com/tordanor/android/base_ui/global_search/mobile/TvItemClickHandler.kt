/*
 * Turns a clicked live result into a SelectAction and sends it right away. Kind 0 builds the
 * action with formTvClickAction and any other kind with formLiveEventsClickAction. This path has
 * no lock check and no dialog.
 */
package com.tordanor.android.base_ui.global_search.mobile

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.GlobalSearchAction
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_ui.compose.mobile.PipModeController
import com.tordanor.android.base_ui.global_search.compose.formLiveEventsClickAction
import com.tordanor.android.base_ui.global_search.compose.formTvClickAction

/**
 * Click on a live search result: kind 0 handles channels, any other kind live events.
 */
class TvItemClickHandler(
    private val query: String?,
    private val pipController: PipModeController,
    private val onAction: (GlobalSearchAction.SelectAction) -> Unit,
    private val kind: Int
) : Function2<BaseNameEntity, SourceDataType, Unit> {

    override fun invoke(entity: BaseNameEntity, type: SourceDataType) {
        when (kind) {
            0 -> {
                val tv = entity is ChannelItem
                // The last argument is false for a ChannelItem and true for any other entity type.
                val action = if (tv) {
                    formTvClickAction(entity, type, query, false)
                } else {
                    formTvClickAction(entity, type, query, true)
                }
                // Picture-in-picture is switched off before the action is sent in both branches.
                pipController.updatePipMode(false)
                onAction.invoke(action)
            }
            else -> {
                val liveEvent = entity is LiveEvent
                // The last argument is false for a LiveEvent and true for any other entity type.
                val action = if (liveEvent) {
                    formLiveEventsClickAction(entity, type, query, false)
                } else {
                    formLiveEventsClickAction(entity, type, query, true)
                }
                pipController.updatePipMode(false)
                onAction.invoke(action)
            }
        }
    }
}
