package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.list

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileVodCard

/**
 * A row's card content on the phone's VOD screens (R8's class of the card lambda): each item is
 * drawn as a VOD card of the given size. The category content screen passes its lambda key's class
 * id (14); the other callers take the default.
 */
class MobileMovieListScreenContentItemLambda(
    private val size: DpSize,
    private val classId: Int = 14,
) : Function4<BaseNameEntity, Modifier, Composer, Int, Unit> {
    override fun invoke(item: BaseNameEntity, modifier: Modifier, composer: Composer, changed: Int) {
        val body: @Composable (BaseNameEntity, Modifier) -> Unit = { vod, cardModifier ->
            MobileVodCard(item = vod, cardSize = size, modifier = cardModifier)
        }
        unsafeCast<(BaseNameEntity, Modifier, Composer, Int) -> Unit>(body).invoke(item, modifier, composer, changed)
    }
}
