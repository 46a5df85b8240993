/*
 * Holds the Compose UI state for the mobile bundle list and keeps it in step with the bundle use
 * case. After onCreateLogic, two IO coroutines rebuild the state: one from retrieved bundle
 * content, one from the model's StartEvent. Each path calls generateBundlesUiModel and then
 * setCurrentUiModel. That method maps the model to Loading, Empty or Content through
 * generateUiState before writing it.
 */
package com.tordanor.android.base_ui.bundles.mobile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.bundles.BundleAction
import com.tordanor.android.base_core.domain.bundles.BundleEvent
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.bundles.BundleState
import com.tordanor.android.base_core.domain.bundles.BundleUseCase
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.bundles.stb.BundleUiState
import com.tordanor.android.base_ui.bundles.stb.BundleUiStateList
import com.tordanor.android.base_ui.bundles.stb.BundlesUiModel
import com.tordanor.android.base_ui.bundles.stb.generateBundlesUiModel
import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MobileBundleViewModel (val useCase: BundleUseCase) : MobileBaseViewModel() {
    /**
     * The initial state comes from the use case's current model with no content yet; uiState
     * refers to this same MutableState object.
     */
    val _uiState : MutableState<BundleUiState> = mutableStateOf(generateUiState(generateBundlesUiModel(useCase.model, null)))
    val uiState : MutableState<BundleUiState> = _uiState


    override fun onStop() {
    }

    override fun onCreateLogic() {
        // The guard stops repeated onCreateLogic calls from starting duplicate collectors or
        // sending InitialAction again.
        if (!isAlreadyCreateLogicDone) {
            isAlreadyCreateLogicDone = true
            viewModelScope.launch(Dispatchers.IO) {
                useCase.retrieveContent().collect {
                    // Only emissions whose retrieveClass is BundleItem rebuild the model; any
                    // other emission is dropped.
                    if (it.retrieveClass() == BundleItem::class.java) {
                        val newUiModel = generateBundlesUiModel(useCase.model, it)
                        setCurrentUiModel(newUiModel)
                    }
                }
            }

            viewModelScope.launch(Dispatchers.IO) {
                useCase.model.uiValue.collect {
                    // Only StartEvent rebuilds the state, using the emitted model and no content;
                    // other events leave the state unchanged.
                    if (it.event is BundleEvent.StartEvent) {
                        val newUiModel = generateBundlesUiModel(it.model, null)
                        setCurrentUiModel(newUiModel)
                    }
                }
            }

            // InitialAction is sent once, inside the guarded block, after both collectors have
            // been launched.
            useCase.onAction(BundleAction.InitialAction)
        }
    }

    // Content is always replaced; other states only when they differ from the current one
    private fun setCurrentUiModel(model: BundlesUiModel) {
        val newUiState = generateUiState(model)
        val currentState = uiState.value
        if (currentState is BundleUiStateList.Content) {
            _uiState.value = newUiState
        } else if (currentState != newUiState) {
            _uiState.value = newUiState
        }
    }

    companion object {
        private fun generateUiState(model: BundlesUiModel): BundleUiStateList {
            val items: PagingSource<*>? = model.items
            val state : BundleState = model.state
            // The choice goes by items alone: null gives Loading, an empty source gives Empty, and
            // anything else gives Content with subItem. The model's state is carried in every
            // case.
            return if (items == null) BundleUiStateList.Loading(state = state)
            else {
                if (items.isEmpty) {
                    BundleUiStateList.Empty(state = state)
                } else {
                    BundleUiStateList.Content(subItem = model.subItem, state = state, items = items)
                }
            }
        }
    }
}
