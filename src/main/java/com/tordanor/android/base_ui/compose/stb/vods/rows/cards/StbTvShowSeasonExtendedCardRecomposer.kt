/*
 * Captures the eight arguments of StbTvShowSeasonExtendedCard, namely the season, its name, the
 * focus requester, the sizing flags and the click callbacks, and replays that card when invoked
 * with a Composer.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_ui.compose.common.unsafeCast

internal class StbTvShowSeasonExtendedCardRecomposer(
    private val season: TvShowSeason,
    private val name: String?,
    private val requester: FocusRequester,
    private val isHeightByWidth: Boolean,
    private val cardWidth: Float,
    private val descriptionClick: (String?, String?) -> Unit,
    private val clickedLambda: (TvShowSeason) -> Unit,
    private val isNeedBlockForRightLeftExtendedCard: Boolean,
    private val changed: Int,
) : (Composer?, Int) -> Unit {

    /**
     * The mask handed to the lambda is the stored changed ORed with 1, not the incoming argument;
     * for example a stored 0b10 becomes 0b11.
     */
    override fun invoke(
        composer: Composer?,
        changed: Int,
    ) = unsafeCast<(Composer?, Int) -> Unit>(@Composable { StbTvShowSeasonExtendedCard(
        season = season,
        name = name,
        requester = requester,
        isHeightByWidth = isHeightByWidth,
        cardWidth = cardWidth,
        descriptionClick = descriptionClick,
        clickedLambda = clickedLambda,
        isNeedBlockForRightLeftExtendedCard = isNeedBlockForRightLeftExtendedCard,
    ) }).invoke(composer, this.changed or 0b1)
}
