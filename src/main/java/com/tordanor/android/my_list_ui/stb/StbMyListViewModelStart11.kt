/*
 * Handles one domain value for the STB view model. A StartEvent replaces currentUiModel with a
 * model built from the value's model and the event data, then launches the state update on the IO
 * dispatcher. All other events are ignored.
 */
package com.tordanor.android.my_list_ui.stb

import androidx.lifecycle.viewModelScope

import com.tordanor.android.my_list_ui.generateMyListUiModel

import com.tordanor.android.my_list_core.MyListDomainValue
import com.tordanor.android.my_list_core.MyListEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StbMyListViewModelStart11(private val viewModel: StbMyListViewModel) {
    suspend operator fun invoke(value: MyListDomainValue) {
        when (val event = value.event) {
            is MyListEvent.StartEvent -> {
                with(viewModel) {
                    currentUiModel = generateMyListUiModel(value.model, event.data)
                    // Launched in viewModelScope rather than awaited, so when collectLatest
                    // cancels this handler the update is not cancelled with it.
                    viewModelScope.launch(Dispatchers.IO) {
                        StbMyListViewModelHandleUpdateEvent1(this@StbMyListViewModelStart11.viewModel)()
                    }
                }
            }
            else -> {
            }
        }
    }
}
