/*
 * Maps a domain value onto the mobile view model's UI state. Only StartEvent is handled: it builds
 * a UI model from the value's model and the event data, derives Loading or Content, and writes it
 * to the view model. Other events are ignored.
 */
package com.tordanor.android.my_list_ui.mobile

import com.tordanor.android.my_list_ui.generateMyListUiModel

import com.tordanor.android.base_core.domain.MediaConfigProvider
import com.tordanor.android.my_list_core.MyListDomainValue
import com.tordanor.android.my_list_core.MyListEvent
import com.tordanor.android.my_list_ui.stb.compose.MyListUiStateMain

class MobileMyListViewModelStart11(private val viewModel: MobileMyListViewModel) {
    suspend operator fun invoke(it: MyListDomainValue) {
        when (val event = it.event) {
            is MyListEvent.StartEvent -> {
                val uiModel = generateMyListUiModel(it.model, event.data)
                MediaConfigProvider.config.setIsPlayerScreen(false)
                // Unlike the STB handler, an empty row list still yields Content here, not Empty.
                val newState =
                    if (uiModel.data == null) {
                        MyListUiStateMain.Loading
                    } else {
                        MyListUiStateMain.Content(
                            uiModel.data,
                            uiModel.selectedType,
                            uiModel.subItem,
                        )
                    }

                // Content is always replaced; other states only when they change
                with(viewModel) {
                    // Example: if both the current and new states are Loading, the equality check
                    // skips the write, while a current Content is overwritten even by an equal
                    // Content.
                    when (uiState.value) {
                        is MyListUiStateMain.Content -> _uiState.value = newState
                        else -> {
                            if (uiState.value != newState) _uiState.value = newState
                        }
                    }
                }
            }
            else -> {
            }
        }
    }
}
