/*
 * Holds the mobile global-search screen state and starts the search once. The first onCreateLogic
 * call launches a collector on the use case's events and then sends the initial search action;
 * that collector replaces uiState on each event.
 */
package com.tordanor.android.base_ui.global_search.mobile

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.tordanor.android.base_core.domain.global_search.GlobalSearchAction
import com.tordanor.android.base_core.domain.global_search.GlobalSearchUseCase
import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MobileGlobalSearchViewModel(val useCase: GlobalSearchUseCase) : MobileBaseViewModel() {

    /**
     * Starts with no results and not loading; it is internal so the collector class in this module
     * can replace it.
     */
    internal val _uiState = mutableStateOf(generateUiModel(useCase.model, null, false))
    val uiState: State<MobileGlobalSearchUiState> = _uiState

    override fun onCreateLogic() {
        // The flag stops repeated calls from adding a second collector or resending the initial
        // action.
        if (isAlreadyCreateLogicDone) {
            return
        }
        isAlreadyCreateLogicDone = true

        viewModelScope.launch(Dispatchers.IO) {
            useCase.eventFlow.collect(MobileGlobalSearchViewModelStartCollector(viewModel = this@MobileGlobalSearchViewModel))
        }

        val action = GlobalSearchAction.InitialAction(useCase.model.searchString)
        useCase.onAction(action)
    }
}
