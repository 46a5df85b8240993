/*
 * Exposes bundle screen state as a Compose state holding one of three forms: Loading, Empty or
 * Content. The state is rebuilt from the use case's model together with the latest content item.
 * Two collectors, started once from onCreateLogic on the IO dispatcher, replace currentUiModel.
 * One collector handles BundleItem content emissions and the other handles StartEvent model
 * emissions. Each replacement then launches a coroutine that publishes the state under
 * singleMutex, so writes to _uiState never overlap. The initial action is sent only after both
 * collectors have been launched.
 */
package com.tordanor.android.base_ui.bundles.stb

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.tordanor.android.base_core.domain.bundles.BundleAction
import com.tordanor.android.base_core.domain.bundles.BundleEvent
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.bundles.BundleUseCase
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class StbBundleViewModel(val useCase: BundleUseCase) : StbBaseViewModel() {

    /**
     * Assigned in the init block, which runs after currentUiModel's initializer because it is
     * declared later, so the first state already reflects the use case's model.
     */
    private val _uiState: MutableState<BundleUiStateList>
    val uiState: State<BundleUiStateList>
    private val singleMutex = Mutex()

    private var currentUiModel: BundlesUiModel = generateBundlesUiModel(useCase.model, null)

    /**
     * A null items list means loading, an empty one means empty, and anything else becomes Content
     * carrying the subItem and state.
     */
    private fun BundlesUiModel.generateUiState(): BundleUiStateList {
        val items = items
        return when {
            items == null -> {
                BundleUiStateList.Loading(state)
            }
            items.isEmpty -> {
                BundleUiStateList.Empty(state)
            }
            else -> {
                BundleUiStateList.Content(
                        subItem = subItem,
                        state = state,
                        items = items,
                )
            }
        }
    }

    init {
        _uiState = mutableStateOf(currentUiModel.generateUiState())
        uiState = _uiState
    }

    override fun onCreateLogic() {
        // The flag makes repeated calls a no-op, so a second call cannot start duplicate
        // collectors.
        if (!isAlreadyCreateLogicDone) {
            isAlreadyCreateLogicDone = true

            viewModelScope.launch(Dispatchers.IO) {
                useCase.retrieveContent().collect {
                    // Emissions whose retrieveClass is not BundleItem are ignored and leave the
                    // current state untouched.
                    if (it.retrieveClass() == BundleItem::class.java) {
                        currentUiModel = generateBundlesUiModel(useCase.model, it)
                        // currentUiModel is read inside the lock, so each publish uses the newest
                        // model at that moment rather than the one built for this particular
                        // emission.
                        viewModelScope.launch(Dispatchers.IO) {
                            singleMutex.withLock {
                                handleUpdateEvent(currentUiModel)
                            }
                        }
                    }
                }
            }

            viewModelScope.launch(Dispatchers.IO) {
                useCase.model.uiValue.collect {
                    if (it.event is BundleEvent.StartEvent) {
                        // A StartEvent rebuilds from the emitted model with no content item,
                        // discarding the last BundleItem.
                        currentUiModel = generateBundlesUiModel(it.model, null)
                        viewModelScope.launch(Dispatchers.IO) {
                            singleMutex.withLock {
                                handleUpdateEvent(currentUiModel)
                            }
                        }
                    }
                }
            }

            // Sent after both collectors are launched, so emissions it triggers have listeners
            // being set up.
            useCase.onAction(BundleAction.InitialAction)
        }
    }

    private fun handleUpdateEvent(bundlesUiModel: BundlesUiModel) {
        _uiState.value = bundlesUiModel.generateUiState()
    }

    /**
     * Stopping does nothing here, so the collectors run until viewModelScope is cancelled.
     */
    override fun onStop() {}

}
