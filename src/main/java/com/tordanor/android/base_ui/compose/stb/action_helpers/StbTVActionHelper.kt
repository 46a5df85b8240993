/*
 * Builds live TV navigation actions that set the list or player state, a category, an optional
 * channel and the navigation item.
 */
package com.tordanor.android.base_ui.compose.stb.action_helpers

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.formSpecialCategoryForTvByType
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.TvModel

/**
 * Opens the channel list for the given category with no channel selected.
 */
fun formTvCategoryAction(
    item: TvCategory,
    identification: NavigationItems,
    type: SourceDataType
): TvAction.UpdateModelAction {
    return TvAction.UpdateModelAction(
        TvModel.GlobalTvModelState.LIST(type),
        item,
        null,
        null,
        identification,
        false
    )
}

fun formTvPlayAction(
    identification: NavigationItems,
    type: SourceDataType,
    item: ChannelItem,
    category: TvCategory
): TvAction.UpdateModelAction {
    val playerCategory = formSpecialCategoryForTvByType(type)
    // The type-specific special category wins when it is a TvCategory; a null or any other result
    // falls back to the category the caller passed.
    val correctCategory = (playerCategory as? TvCategory) ?: category

    // The player always starts in live mode.
    return TvAction.UpdateModelAction(
        TvModel.GlobalTvModelState.PLAYER(TvModel.PlayerModState.LIVE, type),
        correctCategory,
        item,
        null,
        identification,
        false
    )
}

fun formTvSeeAllAction(
    identification: NavigationItems,
    type: SourceDataType
): TvAction.UpdateModelAction {
    val specialCategory = formSpecialCategoryForTvByType(type)
    // With no special category for the type, the list falls back to getAllTvCategory.
    return TvAction.UpdateModelAction(
        TvModel.GlobalTvModelState.LIST(type),
        (specialCategory as? TvCategory) ?: getAllTvCategory(),
        null,
        null,
        identification,
        false
    )
}
