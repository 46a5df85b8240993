package com.tordanor.android.base_ui.global_search.compose

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.BaseSeeAll
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_ui.compose.stb.cards.StbChannelTypeCardNew1
import com.tordanor.android.base_ui.compose.stb.cards.StbLiveEventCard
import com.tordanor.android.base_ui.compose.stb.cards.StbSeeAllCardHorizontal
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbVodVerticalSimpleCard

/**
 * A search result's card, [cardSize] large, by the result's kind: a channel's logo card, a live
 * event's card, a "see all" tile, or a movie's / TV show's poster; framed while [isFocused].
 */
@Composable
fun StbSearchCard(item: BaseNameEntity, cardSize: DpSize, modifier: Modifier, isFocused: Boolean) {
    when (item) {
        is ChannelItem -> {
            // The channel card reads its frame from an interaction source: it follows isFocused.
            val source = remember { MutableInteractionSource() }
            val focus = remember { FocusInteraction.Focus() }
            LaunchedEffect(isFocused) {
                source.emit(if (isFocused) focus else FocusInteraction.Unfocus(focus))
            }
            StbChannelTypeCardNew1(false, item, source, modifier, { false }, cardSize)
        }
        is LiveEvent -> StbLiveEventCard(item, cardSize, modifier, isFocused)
        is BaseSeeAll -> StbSeeAllCardHorizontal(modifier, cardSize)
        else -> StbVodVerticalSimpleCard(item, modifier, cardSize)
    }
}
