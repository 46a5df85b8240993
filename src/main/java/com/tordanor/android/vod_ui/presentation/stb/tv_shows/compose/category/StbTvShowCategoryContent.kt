/*
 * Shows a TV show category page through the main TV show screen. The category state's paging
 * source, focused show and categories are wrapped into a main-screen content state. That state is
 * handed over with the typed action function, navigation items and key handler.
 */
package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.category

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.input.key.KeyEvent
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowCategoryContentUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowMainUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.main.StbTvShowMainScreenContent
import kotlin.reflect.KFunction1

/**
 * A TV show category's own rows screen (one row a subcategory): the main screen's rows, cards and
 * clicks over the category's rows.
 */
@Composable
fun StbTvShowCategoryContent(
    onActionFunc: KFunction1<TvShowAction, Unit>,
    currentNavigationItems: NavigationItems,
    uiState: TvShowCategoryContentUiState.Content,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
) {
    // Keyed on uiState, so the wrapper is rebuilt only when the category state changes, and
    // recompositions with the same state reuse it.
    val rowsState = remember(uiState) {
        // The model state is always built as Main(false, true, null). The category state's own
        // model state is not passed on.
        TvShowMainUiState.Content(
            uiState.pagingSourceCategory,
            TvShowModel.GlobalTvShowModelState.Main(false, true, null),
            uiState.selectedItem,
            uiState.selectedCategory,
            uiState.selectedSubCategory,
        )
    }
    StbTvShowMainScreenContent(onActionFunc, currentNavigationItems, rowsState, onExternalKeyEvents)
}
