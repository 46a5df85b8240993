/*
 * Reports a channel-view page event for the player, naming the selected channel, the programme
 * airing now and the selected category. A missing channel or programme name is sent as an empty
 * string.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose.player

import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.AnalyticsScreenType
import com.tordanor.android.base_core.domain.tv_core.epg.BaseEpgProgramme
import com.tordanor.android.tv_ui.presentation.TvPlayerUiState
import kotlinx.coroutines.CoroutineScope

class MobileTvPlayerScreenAnalytics {

    public suspend fun CoroutineScope.screenAnalytics(
        player: TvPlayerUiState.UiPlayer,
    ) {
        val selectChannel = player.selectedChannel
        var currentProgram: BaseEpgProgramme? = null
        selectChannel?.programmeList?.let { list ->
            val currentTime = System.currentTimeMillis()
            // The run block lets return@run leave the forEach at the first programme airing now.
            // Both bounds are strict, so a programme that starts exactly at the current
            // millisecond is not matched.
            kotlin.run {
                list.forEach { programme: BaseEpgProgramme ->
                    if (programme.startMillis < currentTime &&
                        programme.stopMillis > currentTime
                    ) {
                        currentProgram = programme
                        return@run
                    }
                }
            }
        }

        // When no analytics engine is set, the event is silently skipped.
        AnalyticsEngineProvider.analyticsEngine?.onEvent(
            AnalyticsEvent.PageView(
                AnalyticsScreenType.CHANNELVIEW,
                0,
                "",
                0,
                "TV",
                selectChannel?.name ?: "",
                currentProgram?.title ?: "",
                player.selectedCategory.name,
                "",
                "",
                "",
                "",
                ""
            )
        )
    }
}
