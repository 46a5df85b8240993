/*
 * Builds movie navigation actions, each a model-state update carrying the target screen state, a
 * parent and a child category, an optional movie and the navigation item. Most titles follow one
 * rule: the default source type shows the chosen category's own name, and any other type shows the
 * name that type resolves from resources.
 */
package com.tordanor.android.base_ui.compose.stb.action_helpers

import android.content.Context
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.movie.MoviesModel
import com.tordanor.android.base_ui.common.getCategoryName

/**
 * Type and context are not read: the state is always category content of the default type, and the
 * one category fills both category slots with no movie.
 */
fun formMovieSeeCategoryContentAction(
    identification: NavigationItems,
    type: SourceDataType,
    category: MovieCategory,
    context: Context
): MovieAction.UpdateModelState {
    return MovieAction.UpdateModelState(
        MoviesModel.GlobalMoviesModelState.CategoryContent(SourceDataType.DefaultType),
        category,
        category,
        null,
        identification,
        false
    )
}

fun formMovieSeeAllAction(
    identification: NavigationItems,
    type: SourceDataType,
    category: MovieCategory,
    context: Context
): MovieAction.UpdateModelState {
    // For example, a default-type call on category Drama titles the list Drama, while any other
    // type ignores the category name.
    return MovieAction.UpdateModelState(
        MoviesModel.GlobalMoviesModelState.List(
            type,
            if (type == SourceDataType.DefaultType) category.name else type.getCategoryName(context.resources),
            ""
        ),
        category,
        category,
        null,
        identification,
        false
    )
}

/**
 * Same as see-all, but the title comes from the sub-category while the parent category takes the
 * first slot.
 */
fun formMovieSeeAllSubAction(
    identification: NavigationItems,
    type: SourceDataType,
    subCat: MovieCategory,
    context: Context,
    parentCat: MovieCategory
): MovieAction.UpdateModelState {
    return MovieAction.UpdateModelState(
        MoviesModel.GlobalMoviesModelState.List(
            type,
            if (type == SourceDataType.DefaultType) subCat.name else type.getCategoryName(context.resources),
            ""
        ),
        parentCat,
        subCat,
        null,
        identification,
        false
    )
}

/**
 * The title is always the item's own name, whatever the type; this action passes one more trailing
 * false than the see-all builders.
 */
fun formMovieCategoryAction(
    item: MovieCategory,
    identification: NavigationItems,
    type: SourceDataType,
    mainCategory: MovieCategory
) = MovieAction.UpdateModelState(
    MoviesModel.GlobalMoviesModelState.List(
        type,
        item.name,
        ""
    ),
    mainCategory,
    item,
    null,
    identification,
    false,
    false
)


/**
 * The title follows the sub-category, and isTrailerRequest takes the flag slot that other builders
 * fill with false.
 */
fun formMoviePlayAction(
    context: Context,
    identification: NavigationItems,
    type: SourceDataType,
    item: Movie,
    mainCategory: MovieCategory,
    subCategory: MovieCategory,
    isTrailerRequest: Boolean
) = MovieAction.UpdateModelState(
    MoviesModel.GlobalMoviesModelState.Player(
        type,
        if (type == SourceDataType.DefaultType) subCategory.name else type.getCategoryName(context.resources),
        ""
    ),
    mainCategory,
    subCategory,
    item,
    identification,
    isTrailerRequest
)

/**
 * Unlike the sub variant, the title comes from the main category, the navigation item may be null,
 * and the work-with-item option is passed by name.
 */
fun formMovieDetailsAction(
    context: Context,
    items: NavigationItems?,
    type: SourceDataType,
    item: Movie,
    category: MovieCategory,
    subCategory: MovieCategory,
    isDetailComponentNeedWorkWithItem: Boolean
) = MovieAction.UpdateModelState(
    MoviesModel.GlobalMoviesModelState.Preview(
        type,
        if (type == SourceDataType.DefaultType) category.name else type.getCategoryName(context.resources),
        ""
    ),
    category,
    subCategory,
    item,
    items,
    false,
    false,
    isDetailComponentNeedWorkWithItem = isDetailComponentNeedWorkWithItem
)

fun formMovieDetailsSubAction(
    item: Movie,
    context: Context,
    category: MovieCategory,
    identification: NavigationItems,
    type: SourceDataType,
    parentCategory: MovieCategory
) = MovieAction.UpdateModelState(
    MoviesModel.GlobalMoviesModelState.Preview(
        type,
        if (type == SourceDataType.DefaultType) category.name else type.getCategoryName(context.resources),
        ""
    ),
    parentCategory,
    category,
    item,
    identification,
    false,
    false
)
