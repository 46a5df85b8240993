/*
 * Stores every argument of StbTvShowEpisodeCard so that calling the object with a Composer renders
 * the card again with the same values. invoke wraps the call in a composable lambda, views it
 * through unsafeCast as a function of Composer and Int, and runs it with the caller's composer and
 * the stored changed value.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_ui.compose.common.unsafeCast

internal class StbTvShowEpisodeCardRecomposer(
    private val logoUrl: String?,
    private val name: String?,
    private val purchaseInfo: PurchaseInfo,
    private val priceSettings: PriceSettings,
    private val isFree: Boolean,
    private val modifier: Modifier,
    private val requester: FocusRequester,
    private val isHeightByWidth: Boolean,
    private val seasonNumber: String?,
    private val episodeNumber: String?,
    private val cardWidth: Float,
    private val itemClick: () -> Unit,
    private val source: MutableInteractionSource,
    private val length: String?,
    private val position: Long?,
    private val changed: Int,
    private val changed1: Int
) : (Composer?, Int) -> Unit {

    /**
     * The changed parameter of invoke is not what reaches the lambda: the stored changed field,
     * with bit 0 forced on, is passed instead, so a stored 0b110 becomes 0b111.
     */
    override fun invoke(
        composer: Composer?,
        changed: Int
    ) = unsafeCast<(Composer?, Int) -> Unit>(@Composable { StbTvShowEpisodeCard(
        logoUrl = logoUrl,
        name = name,
        purchaseInfo = purchaseInfo,
        priceSettings = priceSettings,
        isFree = isFree,
        modifier = modifier,
        requester = requester,
        isHeightByWidth = isHeightByWidth,
        seasonNumber = seasonNumber,
        episodeNumber = episodeNumber,
        cardWidth = cardWidth,
        itemClick = itemClick,
        source = source,
        length = length,
        position = position,
    ) }).invoke(composer, this.changed or 0b1)
}
