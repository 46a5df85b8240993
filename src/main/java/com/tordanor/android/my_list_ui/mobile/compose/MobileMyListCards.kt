package com.tordanor.android.my_list_ui.mobile.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileLiveEventCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileTvShowCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileVodCard

/** The kinds of card a phone my list row draws. */
enum class CardTypes { VOD, TV_SHOW, LIVE_EVENTS }

/** A phone my list row's card of the kind [cardType], [itemSize] large. */
internal class MovieListContentItemLambda(private val itemSize: DpSize, private val cardType: CardTypes) {
    @Composable
    operator fun invoke(item: BaseNameEntity, modifier: Modifier) {
        when (cardType) {
            CardTypes.VOD -> MobileVodCard(item, itemSize, modifier)
            CardTypes.TV_SHOW -> MobileTvShowCard(item, itemSize, modifier)
            CardTypes.LIVE_EVENTS -> MobileLiveEventCard(item, cardSize = itemSize, modifier = modifier)
        }
    }
}

/** A phone my list row's channel card (the list's channel card, [MobileMyListVerticalGridLambda1]). */
@Composable
internal fun MobileMyListTvChannelItem(item: BaseNameEntity, modifier: Modifier) {
    val card = remember { MobileMyListVerticalGridLambda1() }
    Box(modifier = modifier) { card(item, 0) }
}
