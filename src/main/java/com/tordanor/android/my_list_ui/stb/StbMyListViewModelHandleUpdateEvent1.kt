/*
 * Rebuilds the STB list state from the view model's currentUiModel while holding singleMutex, so
 * concurrently launched updates derive and write state one at a time. Because currentUiModel is
 * read inside the lock, an update that runs after a newer StartEvent uses the newer model.
 */
package com.tordanor.android.my_list_ui.stb

import com.tordanor.android.my_list_ui.stb.compose.MyListUiStateMain

import kotlinx.coroutines.sync.withLock

class StbMyListViewModelHandleUpdateEvent1(private val viewModel: StbMyListViewModel) {
    suspend operator fun invoke() {
        with(viewModel) {
            singleMutex.withLock {
                // The model is taken once, so the rows, type and sub-item used below all come from
                // the same model, even if currentUiModel is replaced meanwhile.
                val uiModel = currentUiModel
                val newState =
                    uiModel.data.let {
                        if (it == null) {
                            MyListUiStateMain.Loading
                        } else if (it.isEmpty()) {
                            MyListUiStateMain.Empty
                        } else {
                            MyListUiStateMain.Content(
                                it,
                                uiModel.selectedType,
                                uiModel.subItem,
                            )
                        }
                    }
                // Content is always replaced; other states only when they change
                when (uiState.value) {
                    is MyListUiStateMain.Content -> _uiState.value = newState
                    else -> if (uiState.value != newState) _uiState.value = newState
                }
            }
        }
    }
}
