/*
 * Holds the ten arguments of StbTvShowEpisodeExtended, among them the length, name and description
 * strings, the episode item, the focus helper and the index, and replays that composable when
 * invoked with a Composer.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid.ListFocusHelper
import com.tordanor.android.base_ui.compose.common.unsafeCast

internal class StbTvShowEpisodeExtendedContentRecomposer(
    private val length: String?,
    private val name: String?,
    private val description: String?,
    private val cardWidth: Float,
    private val isHeightByWidth: Boolean,
    private val descriptionClick: (String?, String?) -> Unit,
    private val item: TvShowEpisode,
    private val isNeedBlockLeftRight: Boolean,
    private val listFocusHelper: ListFocusHelper,
    private val index: Int,
    private val changed: Int
) : (Composer?, Int) -> Unit {

    /**
     * The lambda is viewed through unsafeCast and called with the stored changed ORed with 1; the
     * incoming changed argument plays no part, so a stored 0b100 is sent as 0b101.
     */
    override fun invoke(
        composer: Composer?,
        changed: Int
    ) = unsafeCast<(Composer?, Int) -> Unit>(@Composable { StbTvShowEpisodeExtended(
        length = length,
        name = name,
        description = description,
        cardWidth = cardWidth,
        isHeightByWidth = isHeightByWidth,
        descriptionClick = descriptionClick,
        item = item,
        isNeedBlockLeftRight = isNeedBlockLeftRight,
        listFocusHelper = listFocusHelper,
        index = index,
    ) }).invoke(composer, this.changed or 0b1)
}
