/*
 * Exposes a Compose state for the mobile list screen, seeded at construction from a UI model built
 * with no inputs and then driven by the use case's event flow. onCreateLogic starts collecting
 * events on the IO dispatcher and hands each one to MobileMyListViewModelStart11, which writes
 * _uiState, and then sends the initial action to the use case.
 */
package com.tordanor.android.my_list_ui.mobile

import com.tordanor.android.base_core.domain.Action
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.tordanor.android.my_list_ui.generateMyListUiModel

import com.tordanor.android.base_core.domain.MediaConfigProvider
import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import com.tordanor.android.my_list_core.MyListAction
import com.tordanor.android.my_list_core.MyListUseCase
import com.tordanor.android.my_list_ui.stb.compose.MyListUiState
import com.tordanor.android.my_list_ui.stb.compose.MyListUiStateMain

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MobileMyListViewModel(val useCase: MyListUseCase) : MobileBaseViewModel() {

    val _uiState: MutableState<MyListUiState>
    val uiState: State<MyListUiState>

    init {
        // With no model and no event data, null rows give Loading and anything else gives Content.
        val uiModel = generateMyListUiModel(null, null)
        MediaConfigProvider.config.setIsPlayerScreen(false)
        if (uiModel.data == null) {
            _uiState = mutableStateOf(MyListUiStateMain.Loading)
        } else {
            _uiState =
                mutableStateOf(
                    MyListUiStateMain.Content(uiModel.data, uiModel.selectedType, uiModel.subItem),
                )
        }
        // uiState reads the same holder as _uiState, so writes through _uiState reach observers.
        uiState = _uiState
    }

    override fun onCreateLogic() {
        // This guard makes the collector and the initial action run once per view model, even if
        // onCreateLogic is called again.
        if (isAlreadyCreateLogicDone) return
        isAlreadyCreateLogicDone = true
        viewModelScope.launch(Dispatchers.IO) {
            // collectLatest cancels an unfinished handler when a newer event arrives.
            useCase.eventFlow.collectLatest {
                MobileMyListViewModelStart11(this@MobileMyListViewModel).invoke(it)
            }
        }
        useCase.onAction(MyListAction.InitialAction())
    }

    /**
     * Forwards UI actions to the use case; results come back through eventFlow.
     */
    fun onAction(action: Action) = useCase.onAction(action)

    override fun onStop() {
    }
}
