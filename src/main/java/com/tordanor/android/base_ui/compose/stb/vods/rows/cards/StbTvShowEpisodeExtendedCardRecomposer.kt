/*
 * Captures the twelve arguments of StbTvShowEpisodeExtendedCard, including the episode item, its
 * list index and the ListFocusHelper, so that invoking the object with a Composer composes that
 * card again with identical inputs. The call goes through a composable lambda viewed by unsafeCast
 * as a (Composer?, Int) -> Unit.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid.ListFocusHelper
import com.tordanor.android.base_ui.compose.common.unsafeCast

internal class StbTvShowEpisodeExtendedCardRecomposer(
    private val source: MutableInteractionSource,
    private val item: TvShowEpisode,
    private val itemClick: () -> Unit,
    private val requester: FocusRequester,
    private val isHeightByWidth: Boolean,
    private val seasonNumber: String?,
    private val cardWidth: Float,
    private val descriptionClick: (String?, String?) -> Unit,
    private val modifier: Modifier,
    private val isNeedBlockLeftRight: Boolean,
    private val listFocusHelper: ListFocusHelper,
    private val index: Int,
    private val changed: Int,
    private val changed1: Int
) : (Composer?, Int) -> Unit {

    /**
     * Whatever mask the caller passes is set aside; the stored changed field with bit 0 set is
     * used instead, so a stored 0 is sent as 1.
     */
    override fun invoke(
        composer: Composer?,
        changed: Int
    ) = unsafeCast<(Composer?, Int) -> Unit>(@Composable { StbTvShowEpisodeExtendedCard(
        source = source,
        item = item,
        itemClick = itemClick,
        requester = requester,
        isHeightByWidth = isHeightByWidth,
        seasonNumber = seasonNumber,
        cardWidth = cardWidth,
        descriptionClick = descriptionClick,
        modifier = modifier,
        isNeedBlockLeftRight = isNeedBlockLeftRight,
        listFocusHelper = listFocusHelper,
        index = index,
    ) }).invoke(composer, this.changed or 0b1)
}
