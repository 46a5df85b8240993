/*
 * Routes one result value by the kind fixed at construction. Kind 0 reads a Pair and selects its
 * ChannelItem, 1 selects a TvCategory, 2 forwards the value as an Action, and any other kind hands
 * it to onAction as a TvShowEpisode.
 */
package com.tordanor.android.epg_ui.presentation.stb

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.epg_core.entity.EpgAction

internal class StbEpgQcsSuccessAction(
    private val onAction: (Action) -> Unit,
    private val kind: Int,
) : Function1<Any, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(data: Any) {
        when (kind) {
            0 -> {
                // Only the second element of the pair is read; the first can hold any type.
                val channelPair = data as Pair<*, ChannelItem>
                onAction(EpgAction.SelectChannel(channelPair.second))
            }

            1 -> onAction(EpgAction.SelectCategory(data as TvCategory))
            2 -> onAction(data as Action)
            else -> (onAction as (TvShowEpisode) -> Unit)(data as TvShowEpisode)
        }

    }
}
