/*
 * Builds TV show navigation actions; each one fills the same slots in order: screen state,
 * episode, show, season, navigation item, a work-with-item flag, main and sub category, and a
 * trailing false.
 */
package com.tordanor.android.base_ui.compose.stb.action_helpers

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason

/**
 * Lists the chosen sub-category under its main category; no episode, show or season is set.
 */
fun formTvShowCategoryAction(
    identification: NavigationItems,
    type: SourceDataType,
    item: TvShowCategory,
    mainCategory: TvShowCategory
): TvShowAction.UpdateModelAction {
    return TvShowAction.UpdateModelAction(
        TvShowModel.GlobalTvShowModelState.List(type),
        null,
        null,
        null,
        identification,
        false,
        mainCategory,
        item,
        false
    )
}

/**
 * No source type is taken: the state is always category content of the default type.
 */
fun formTvShowSeeAllCategoryAction(
    identification: NavigationItems,
    mainCategory: TvShowCategory,
    subCategory: TvShowCategory
): TvShowAction.UpdateModelAction {
    return TvShowAction.UpdateModelAction(
        TvShowModel.GlobalTvShowModelState.CategoryContent(SourceDataType.DefaultType),
        null,
        null,
        null,
        identification,
        false,
        mainCategory,
        subCategory,
        false
    )
}

/**
 * Season and episode may be null and pass through unchanged, and isNeedWorkWithItem fills the flag
 * slot that other builders set to false.
 */
fun formTvShowPlayAction(
    item: TvShow,
    mainCategory: TvShowCategory,
    identification: NavigationItems,
    type: SourceDataType,
    isNeedWorkWithItem: Boolean,
    season: TvShowSeason?,
    episode: TvShowEpisode?,
    subCategory: TvShowCategory
) = TvShowAction.UpdateModelAction(
    TvShowModel.GlobalTvShowModelState.Player(type),
    episode,
    item,
    season,
    identification,
    isNeedWorkWithItem,
    mainCategory,
    subCategory,
    false
)

/**
 * Builds the same action as formTvShowCategoryAction when given the same type and categories.
 */
fun formTvShowSeeAllAction(
    identification: NavigationItems,
    type: SourceDataType,
    category: TvShowCategory,
    subCategory: TvShowCategory
) = TvShowAction.UpdateModelAction(
    TvShowModel.GlobalTvShowModelState.List(type),
    null,
    null,
    null,
    identification,
    false,
    category,
    subCategory,
    false
)

/**
 * Only the show is set, the navigation item may be null, and the work-with-item option goes by its
 * named parameter.
 */
fun formTvShowDetailsAction(
    item: TvShow,
    identification: NavigationItems?,
    type: SourceDataType,
    mainCategory: TvShowCategory,
    subCategory: TvShowCategory,
    isDetailComponentNeedWorkWithItem: Boolean
) = TvShowAction.UpdateModelAction(
    TvShowModel.GlobalTvShowModelState.Preview(type),
    null,
    item,
    null,
    identification,
    false,
    mainCategory,
    subCategory,
    false,
    isDetailsComonentNeedWorkWithItem = isDetailComponentNeedWorkWithItem
)
