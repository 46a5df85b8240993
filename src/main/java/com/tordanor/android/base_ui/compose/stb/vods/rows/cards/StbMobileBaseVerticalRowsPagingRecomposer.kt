package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.tordanor.android.base_core.paging.PagingSource

/**
 * Replays MobileBaseVerticalRowsComponentPaging by position, so the field order must match its
 * parameter order. The stored changed gets bit 0 set, and changedDefault is passed unchanged.
 */
internal class StbMobileBaseVerticalRowsPagingRecomposer(
    private val source: PagingSource,
    private val firstValue: Int?,
    private val secondValue: Int?,
    private val isHeightByWidth: Boolean,
    private val itemContent: @Composable (Any?, Any?, Any?, Any?) -> Unit,
    private val width: Float,
    private val changed: Int,
    private val changedDefault: Int,
) : (Composer?, Int) -> Unit {

    override fun invoke(
        composer: Composer?,
        changed: Int,
    ) = MobileBaseVerticalRowsComponentPaging(
        source,
        firstValue,
        secondValue,
        isHeightByWidth,
        itemContent,
        width,
        composer,
        updateChangedFlags(this.changed or 0b1),
        changedDefault,
    )
}
