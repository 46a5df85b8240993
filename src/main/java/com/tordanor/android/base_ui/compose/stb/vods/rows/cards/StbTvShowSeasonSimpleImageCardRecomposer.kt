/*
 * Keeps the eleven arguments of StbTvShowSeasonSimpleImageCard, including the season,
 * clickedLambda and the focus requester, and composes that card again with the same values when
 * invoked with a Composer.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_ui.compose.common.unsafeCast

internal class StbTvShowSeasonSimpleImageCardRecomposer(
    private val logoUrl: String?,
    private val name: String?,
    private val purchaseInfo: PurchaseInfo,
    private val priceSettings: PriceSettings,
    private val isFree: Boolean,
    private val requester: FocusRequester,
    private val isHeightByWidth: Boolean,
    private val cardWidth: Float,
    private val clickedLambda: ((TvShowSeason) -> Unit),
    private val season: TvShowSeason,
    private val isNeedBlockForRightLeftExtendedCard: Boolean,
    private val changed: Int,
    private val changed1: Int,
) : (Composer?, Int) -> Unit {

    override fun invoke(
        composer: Composer?,
        changed: Int,
    ) {
        // The card call is first held in a composable lambda so unsafeCast can view it as a plain
        // (Composer?, Int) -> Unit.
        val body: @Composable () -> Unit = {
            StbTvShowSeasonSimpleImageCard(
                logoUrl = logoUrl,
                name = name,
                purchaseInfo = purchaseInfo,
                priceSettings = priceSettings,
                isFree = isFree,
                requester = requester,
                isHeightByWidth = isHeightByWidth,
                cardWidth = cardWidth,
                clickedLambda = clickedLambda,
                season = season,
                isNeedBlockForRightLeftExtendedCard = isNeedBlockForRightLeftExtendedCard,
            )
        }
        // The changed argument of invoke is not forwarded; the stored changed with bit 0 set is
        // sent instead, so a stored 0b100 goes out as 0b101.
        unsafeCast<(Composer?, Int) -> Unit>(body).invoke(composer, this.changed or 0b1)
    }
}
