/*
 * Turns the catchup use case's model stream into Compose UI state for the set-top-box catchup
 * screens, along with a flow of the item to play and a flow of one-off events for the screen.
 * onCreateLogic starts two collectors and then sends the initial action. Each model event rebuilds
 * a CatchupUiModel, using the event's own lists or the ones kept from the last build.
 * generateUiState then maps that model to a loading, empty or content state for either the main
 * screen or the player screen. currentCatchupUiModel is the shared state, and
 * setCurrentCatchupUiModel is the only place that writes it.
 */
package com.tordanor.android.catchup_ui.presentation.stb

import kotlinx.coroutines.flow.Flow
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupModel
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.catchup_core.entity.CatchupEvent
import com.tordanor.android.catchup_core.entity.CatchupModelValue
import com.tordanor.android.catchup_ui.presentation.common.CatchupMainUiState
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import com.tordanor.android.catchup_ui.presentation.common.CatchupUiModel
import com.tordanor.android.catchup_ui.presentation.common.CatchupUiState
import com.tordanor.android.catchup_ui.presentation.common.generateCatchupUIModel
import com.tordanor.android.tv_core.TvUseCase

import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class StbCatchupViewModel(val useCase: CatchupUseCase, private val tvUseCase: TvUseCase) : StbBaseViewModel() {

    /**
     * Holds the last built model, whose lists are reused by refresh events that carry only part of
     * the data, so every rebuild must go through setCurrentCatchupUiModel.
     */
    private var currentCatchupUiModel: CatchupUiModel = generateCatchupUIModel(useCase.model, null, null, null)
    private val _uiState = mutableStateOf(generateUiState(currentCatchupUiModel))
    val uiState = _uiState

    val _playerItemState = MutableStateFlow<PlayerItem?>(null)
    val playerItemState: MutableStateFlow<PlayerItem?> = _playerItemState

    /**
     * Has no replay or buffer, so an emit waits for the current collectors and is dropped when
     * none is subscribed.
     */
    private val _uiSpecialEventFlow = MutableSharedFlow<Any>()
    val specialEventFlow = _uiSpecialEventFlow

    /**
     * Publishes the new state only when it is not equal to the current one, so a repeated event
     * with the same data causes no state write.
     */
    private fun setCurrentCatchupUiModel(value: CatchupUiModel) {
        currentCatchupUiModel = value
        val tempState = generateUiState(currentCatchupUiModel)
        if (tempState != _uiState.value) {
            _uiState.value = tempState
        }
    }

    companion object {
        @Suppress("UnnecessaryVariable", "UNCHECKED_CAST")
        internal fun generateUiState(model: CatchupUiModel): CatchupUiState {
            // Stays Loading for any global state other than Main or PLAYER, and for Main while
            // categories are still null.
            var tempState: CatchupUiState = CatchupMainUiState.Loading
            when (model.state) {
                is CatchupModel.GlobalCatchupModelState.Main -> {
                    val categories = model.categories
                    // An empty category list gives Empty, a null list keeps Loading, and any
                    // non-empty list gives Content.
                    if (categories?.isEmpty() == true) {
                        tempState = CatchupMainUiState.Empty
                    } else {
                        if (categories != null) {
                            tempState = CatchupMainUiState.Content(
                                model.selectedCategory,
                                model.selectedCatchup,
                                model.state,
                                model.selectedProgram,
                                model.catchupList,
                                model.selectedCatchupDto,
                                model.selectedData,
                                categories
                            )
                        }
                    }
                }

                CatchupModel.GlobalCatchupModelState.PLAYER -> {
                    tempState = CatchupPlayerUiState.Loading
                    // The player needs a program, a catchup and a date all chosen; if any is
                    // missing the result stays CatchupPlayerUiState.Loading.
                    if (model.selectedProgram != null && model.selectedCatchup != null && model.selectedData != null) {
                        // If the DTO or its data is missing, or the map has no entry for the
                        // chosen date, this returns player Loading early.
                        val list = model.selectedCatchupDto?.data?.get(model.selectedData!!)?.toPersistentList()
                            ?: return tempState

                        tempState = CatchupPlayerUiState.Content(
                            list,
                            model.selectedProgram!!,
                            model.selectedCatchup!!,
                            model.selectedData!!,
                        )
                    }
                }

                else -> {}
            }
            return tempState
        }
    }

    override fun onCreateLogic() {
        // Guards against repeated calls, which would otherwise start duplicate collectors and send
        // InitialAction again.
        if (isAlreadyCreateLogicDone) return
        isAlreadyCreateLogicDone = true

        // Rebuilds the UI model and player item from every model update
        viewModelScope.launch(Dispatchers.IO) {
            // collectLatest cancels work on an older value once a newer one arrives, including a
            // suspended emit below.
            useCase.modelValueFlow.collectLatest { value: CatchupModelValue ->
                val event: Event = value.event
                val sourceModel: CatchupModel = value.model
                if (event is CommonEvent.VideoEvent) {
                    // A video event changes only the played item and leaves the UI model as it is.
                    _playerItemState.value = event.playerItem
                } else if (event is CommonEvent.RefreshPaymentStateEvent) {
                    // A paid channel plays the programme that waited for the check; an unpaid
                    // one goes to the screen, which shows its payment dialog.
                    val channel = (event.item as? ChannelItem)?.channel
                    if (channel != null && channel.free.isContentAvailable(channel.purchaseInfo)) event.successAction?.invoke()
                    else _uiSpecialEventFlow.emit(event)
                } else if (event is CatchupEvent.StartEvent) {
                    // Only a start event supplies all three lists at once; the later refresh
                    // events copy whichever of them they do not carry from the current model.
                    setCurrentCatchupUiModel(generateCatchupUIModel(sourceModel, event.catchupList, event.selectedCatchupDto, event.categories))
                } else if (event is CatchupEvent.RefreshSelectedDate) {
                    // A date change brings no new lists, so the rebuild differs only through the
                    // selection held in sourceModel.
                    setCurrentCatchupUiModel(generateCatchupUIModel(sourceModel, currentCatchupUiModel.catchupList, currentCatchupUiModel.selectedCatchupDto, currentCatchupUiModel.categories))
                } else if (event is CatchupEvent.RefreshSelectedCatchupEvent) {
                    setCurrentCatchupUiModel(generateCatchupUIModel(sourceModel, currentCatchupUiModel.catchupList, event.selectedCatchupDto, currentCatchupUiModel.categories))
                } else if (event is CatchupEvent.RefreshSelectedCategoryContent) {
                    // A category change replaces the catchup list and DTO but keeps the
                    // categories.
                    setCurrentCatchupUiModel(generateCatchupUIModel(sourceModel, event.catchupList, event.selectedCatchupDto, currentCatchupUiModel.categories))
                } else if (event is CatchupEvent.RefreshSelectedProgramEvent) {
                    setCurrentCatchupUiModel(
                        generateCatchupUIModel(sourceModel,
                            currentCatchupUiModel.catchupList,
                            currentCatchupUiModel.selectedCatchupDto,
                            currentCatchupUiModel.categories
                        )
                    )
                    // The player item is set after the UI model, so the player state already names
                    // the chosen program.
                    _playerItemState.value = event.basicPlayerItem
                }
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // Forwards the use case's own special events unchanged, into the same flow that
            // carries unpaid-channel events.
            useCase.specialEventFlow.collectLatest {
                _uiSpecialEventFlow.emit(it)
            }
        }

        // Sent last, after both collectors are launched.
        useCase.onAction(CatchupAction.InitialAction)
    }

    /** The item the player plays, as the player screen links it. */
    fun linkPlayerItemStateFlow(): Flow<PlayerItem?> = playerItemState

    /** The TV use case's media info engine, which the player reads the programme's times from. */
    fun getMediaInfoEngine(): BaseMediaInfoEngine = tvUseCase.mediaInfoEngine

    /**
     * Nothing is stopped here, because both collectors belong to viewModelScope and end with it.
     */
    override fun onStop() {

    }
}
