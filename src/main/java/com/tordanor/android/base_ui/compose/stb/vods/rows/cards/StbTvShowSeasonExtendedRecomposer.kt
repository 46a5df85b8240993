/*
 * Stores the eight arguments of StbTvShowSeasonExtended, where item is a BaseNameEntity and number
 * a nullable string, and composes that content again with them each time the object is invoked
 * with a Composer.
 */
package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.common.unsafeCast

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
     * Through unsafeCast the lambda runs with the caller's composer and the stored changed value
     * with its lowest bit set.
     */
    override fun invoke(
        composer: Composer?,
        changed: Int,
    ) = unsafeCast<(Composer?, Int) -> Unit>(@Composable { StbTvShowSeasonExtended(
        name = name,
        description = description,
        cardWidth = cardWidth,
        isHeightByWidth = isHeightByWidth,
        item = item,
        number = number,
        descriptionClick = descriptionClick,
        isNeedBlockForRightLeftExtendedCard = isNeedBlockForRightLeftExtendedCard,
    ) }).invoke(composer, this.changed or 0b1)
}
