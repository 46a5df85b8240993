package com.tordanor.android.mainscreen_ui.presentation.common

/** What the home screens show: the rows or a partner product (MainScreenUiStateMain), or nothing yet. */
sealed interface MainScreenUiState {
    /** Before the rows have come. */
    object Loading : MainScreenUiState
}
