package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.tordanor.android.base_core.domain.BaseNameEntity

/**
 * Captures the arguments of StbTvShowSeasonExtended for replay against a given Composer.
 */
internal class StbTvShowSeasonExtendedRecomposer(
    private val name: String?,
    private val description: String?,
    private val cardWidth: Float,
    private val isHeightByWidth: Boolean,
    private val item: BaseNameEntity,
    private val number: String?,
    private val descriptionClick: (String?, String?) -> Unit,
    private val isNeedBlockForRightLeftExtendedCard: Boolean,
    private val changed: Int,
) : (Composer?, Int) -> Unit {

    /**
     * The incoming changed is not read. The stored value, with bit 0 set, goes through
     * updateChangedFlags.
     */
    override fun invoke(
        composer: Composer?,
        changed: Int,
    ) = StbTvShowSeasonExtended(
        name = name,
        description = description,
        cardWidth = cardWidth,
        isHeightByWidth = isHeightByWidth,
        item = item,
        number = number,
        descriptionClick = descriptionClick,
        isNeedBlockForRightLeftExtendedCard = isNeedBlockForRightLeftExtendedCard,
        composer = composer,
        _changed = updateChangedFlags(this.changed or 0b1),
    )
}
