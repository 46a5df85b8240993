package com.tordanor.android.base_ui.compose.stb.vods.rows.cards

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.mobile.components.rows.MobileBaseVerticalRowsComponentPaging

/**
 * Replays MobileBaseVerticalRowsComponentPaging: the Boolean is isSubCategorySelected, the two
 * Int?s the selected sub and category ids, width the top padding in dp. The stored changed gets bit 0 set.
 */
internal class StbMobileBaseVerticalRowsPagingRecomposer(
    private val source: PagingSource<*>,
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
    ) = unsafeCast<(Composer?, Int) -> Unit>(@Composable { MobileBaseVerticalRowsComponentPaging<RowGlobalItem>(
        source,
        isHeightByWidth,
        firstValue,
        secondValue,
        unsafeCast(itemContent),
        width.dp,
    ) }).invoke(composer, this.changed or 0b1)
}
