package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason

/**
 * Captures the arguments of StbTvShowSeasonExtendedCard so the same call can be repeated against a
 * given Composer.
 */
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
     * Only the stored changed is used, with bit 0 set before updateChangedFlags; the argument
     * passed in is ignored.
     */
    override fun invoke(
        composer: Composer?,
        changed: Int,
    ) = StbTvShowSeasonExtendedCard(
        season = season,
        name = name,
        requester = requester,
        isHeightByWidth = isHeightByWidth,
        cardWidth = cardWidth,
        descriptionClick = descriptionClick,
        clickedLambda = clickedLambda,
        isNeedBlockForRightLeftExtendedCard = isNeedBlockForRightLeftExtendedCard,
        composer = composer,
        _changed = updateChangedFlags(this.changed or 0b1),
    )
}
