package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_ui.compose.common.saveRequest
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.android.epg_ui.presentation.EpgMainUiState
import kotlinx.coroutines.android.awaitFrame

/**
 * When either condition fails this returns at once and never retries.
 */
internal suspend fun focusCategoryWhenIdle(
    navBar: NavBarController,
    uiState: EpgMainUiState.Content,
    categoryRequester: FocusRequester,
) {
    // Focus category only when the nav bar is not focused and nothing is selected yet.
    if (!navBar.navBarState.value.isFocused && uiState.selectedItem == null) {
        // Waiting one frame pushes the focus request past the next drawn frame.
        awaitFrame()
        categoryRequester.saveRequest()
    }
}
