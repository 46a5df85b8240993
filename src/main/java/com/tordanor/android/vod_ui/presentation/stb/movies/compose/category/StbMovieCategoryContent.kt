/*
 * Shows a movie category page through the main movie screen. The category state's paging source,
 * focused movie and categories are wrapped into a main-screen content state. That state goes to
 * the main screen with the action function, navigation items and key handler unchanged.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies.compose.category

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.input.key.KeyEvent
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.movie.MoviesModel
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieCategoryContentUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieMainUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.main.StbMovieMainScreenContent
import kotlin.reflect.KFunction

/**
 * A movie category's own rows screen (one row a subcategory): the main screen's rows, cards and
 * clicks over the category's rows.
 */
@Composable
fun StbMovieCategoryContent(
    onActionFunc: KFunction<Unit>,
    currentNavigationItems: NavigationItems,
    uiState: MovieCategoryContentUiState.Content,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
) {
    // Keyed on uiState, so the wrapper object is rebuilt only when the category state changes.
    val rowsState = remember(uiState) {
        // The Main model state is always built as Main(false, true, null) here rather than taken
        // from uiState.
        MovieMainUiState.Content(
            uiState.pagingSourceCategory,
            MoviesModel.GlobalMoviesModelState.Main(false, true, null),
            uiState.selectedItem,
            uiState.selectedCategory,
            uiState.selectedSubCategory,
        )
    }
    StbMovieMainScreenContent(onActionFunc, currentNavigationItems, rowsState, onExternalKeyEvents)
}
