/*
 * Holds the STB list screen's Compose state and its latest UI model, both seeded at construction.
 * onCreateLogic collects use case events on the IO dispatcher and passes each one to
 * StbMyListViewModelStart11. That handler replaces currentUiModel and launches
 * StbMyListViewModelHandleUpdateEvent1, which derives the new state under singleMutex. Unlike the
 * mobile view model, an empty row list maps to Empty rather than Content.
 */
package com.tordanor.android.my_list_ui.stb

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.my_list_ui.generateMyListUiModel

import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.my_list_core.MyListAction
import com.tordanor.android.my_list_core.MyListUseCase
import com.tordanor.android.my_list_ui.MyListUiModel
import com.tordanor.android.my_list_ui.stb.compose.MyListUiState
import com.tordanor.android.my_list_ui.stb.compose.MyListUiStateMain

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class StbMyListViewModel(val useCase: MyListUseCase) : StbBaseViewModel() {

    val _uiState: MutableState<MyListUiState>
    val uiState: State<MyListUiState>
    /**
     * Serializes the update handlers launched per event, so two of them cannot interleave reading
     * currentUiModel and writing _uiState.
     */
    val singleMutex = Mutex()
    /**
     * Replaced on each StartEvent before the update is launched, and read by that update while it
     * holds singleMutex.
     */
    var currentUiModel: MyListUiModel

    init {
        currentUiModel = generateMyListUiModel(null, null)
        val uiModel = currentUiModel
        // Null rows mean Loading, an empty list means Empty, and anything else means Content.
        if (uiModel.data == null) {
            _uiState = mutableStateOf(MyListUiStateMain.Loading)
        } else if (uiModel.data.isEmpty()) {
            _uiState = mutableStateOf(MyListUiStateMain.Empty)
        } else {
            _uiState =
                mutableStateOf(
                    MyListUiStateMain.Content(
                        uiModel.data,
                        uiModel.selectedType,
                        uiModel.subItem,
                    ),
                )
        }

        uiState = _uiState
    }

    override fun onCreateLogic() {
        // This guard runs the collector and the initial action once per instance.
        if (isAlreadyCreateLogicDone) return
        isAlreadyCreateLogicDone = true
        viewModelScope.launch(Dispatchers.IO) {
            useCase.eventFlow.collectLatest {
                StbMyListViewModelStart11(this@StbMyListViewModel).invoke(it)
            }
        }
        useCase.onAction(MyListAction.InitialAction())
    }

    fun onAction(action: Action) = useCase.onAction(action)

    override fun onStop() {
    }
}
