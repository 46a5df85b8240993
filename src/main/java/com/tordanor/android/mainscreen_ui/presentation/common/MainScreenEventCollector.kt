package com.tordanor.android.mainscreen_ui.presentation.common

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.mainscreen_core.MainScreenEvent
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * How both home view models take the use case's events: the rows become the content, a partner
 * product its details; a payment refresh goes to the screen as a special event.
 */
internal suspend fun applyMainScreenEvent(
    event: Event,
    uiState: MutableState<MainScreenUiState>,
    specialEvents: MutableSharedFlow<Event>,
) {
    when (event) {
        is MainScreenEvent.StartEvent -> uiState.value = MainScreenUiStateMain.Content(event.data)
        is MainScreenEvent.PartnerProductEvent -> uiState.value = MainScreenUiStateMain.PartnerProductDetails(event.item, event.list)
        is CommonEvent.RefreshPaymentStateEvent -> specialEvents.emit(event)
        else -> {}
    }
}
