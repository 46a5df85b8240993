package com.tordanor.android.base_ui.global_search.mobile

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.VodSeeAllItem
import com.tordanor.android.base_core.domain.bundles.BundleSeeAllItem
import com.tordanor.android.base_core.domain.tv_core.LiveSeeAllItem
import com.tordanor.android.base_ui.stb.base_lean_back.presenters.see_all.LiveEventsSeeAll

/**
 * R8's merged "see all" click of the mobile rows (search results, home): hands click the row's
 * see-all entry for its kind, with the row's type. classId 4 is a channel row, 5 live events,
 * 6 bundles, any other (7 TV shows, 8 movies) a VOD row.
 */
class `MobileGlobalSearchVerticalRowsKt$MobileGlobalSearchVerticalRows$contentItemSourceLambda$1$1$2$1`(
    private val click: (BaseNameEntity, SourceDataType) -> Unit,
    private val content: CommonRowsDataModel,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        val typeId = content.type.typeId.toInt()
        val seeAll = when (classId) {
            4 -> LiveSeeAllItem(typeId, "", 0)
            5 -> LiveEventsSeeAll(typeId, "", 0)
            6 -> BundleSeeAllItem(typeId, "", 0)
            else -> VodSeeAllItem(typeId, "", 0)
        }
        click(seeAll, content.type)
    }
}
