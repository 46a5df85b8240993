/*
 * Turns a click on a movie or TV show search result, or on its row's "see all", into a select
 * action naming the next screen.
 */
package com.tordanor.android.base_ui.global_search.compose

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.GlobalSearchAction
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.movie.MoviesModel
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowDetailsAction

/** A movie or TV show result opens its details; its row's "see all" opens the search list. */
fun formVodClickAction(item: BaseNameEntity, type: SourceDataType, searchString: String?, isSeeAll: Boolean): GlobalSearchAction.SelectAction {
    // A movie opens its preview with one new MovieCategory() for both category arguments,
    // GLOBAL_SEARCH as its origin, and the search text carried along.
    if (!isSeeAll && item is Movie) {
        val category = MovieCategory()
        return GlobalSearchAction.SelectAction(
            MovieAction.UpdateModelState(
                MoviesModel.GlobalMoviesModelState.Preview(type, "", ""),
                category,
                category,
                item,
                NavigationItems.GLOBAL_SEARCH,
                false,
                false,
                searchString,
            ),
            NavigationItems.MOVIE_PREVIEW,
        )
    }
    // A TV show goes the same way through formTvShowDetailsAction, with one new TvShowCategory for
    // both categories.
    if (!isSeeAll && item is TvShow) {
        val category = TvShowCategory()
        return GlobalSearchAction.SelectAction(
            formTvShowDetailsAction(item, NavigationItems.GLOBAL_SEARCH, type, category, category, false),
            NavigationItems.TV_SHOW_PREVIEW,
        )
    }
    // "See all", and any item that is neither a movie nor a TV show, opens a list: TV_SHOW_LIST
    // for the TV show row, MOVIE_LIST for every other type.
    return formSeeAllAction(searchString, if (type == SourceDataType.GlobalSearchTvShowType) NavigationItems.TV_SHOW_LIST else NavigationItems.MOVIE_LIST)
}
