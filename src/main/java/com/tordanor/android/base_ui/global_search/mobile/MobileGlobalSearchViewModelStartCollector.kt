/*
 * Turns each search event from the use case into a fresh screen state, rebuilding it from the use
 * case's current model every time.
 */
package com.tordanor.android.base_ui.global_search.mobile

import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.global_search.GlobalSearchEvent
import com.tordanor.android.base_ui.global_search.transformToAdapterModelAtbCompose

import kotlinx.coroutines.flow.FlowCollector

internal class MobileGlobalSearchViewModelStartCollector(private val viewModel: MobileGlobalSearchViewModel) : FlowCollector<Event> {

    override suspend fun emit(event: Event) {
        if (event is GlobalSearchEvent.SearchCompleteEvent) {
            // Entries whose value is empty are filtered out before conversion.
            viewModel._uiState.value = generateUiModel(
                viewModel.useCase.model,
                transformToAdapterModelAtbCompose(event.data.filter { it.value.isNotEmpty() }),
                false,
            )
        } else if (event is GlobalSearchEvent.SearchResultsEmptyEvent) {
            // An empty list, not null, keeps a search that found nothing distinguishable from the
            // null used by the other events.
            viewModel._uiState.value = generateUiModel(
                viewModel.useCase.model,
                listOf(),
                false,
            )
        } else if (event is GlobalSearchEvent.StartEvent) {
            viewModel._uiState.value = generateUiModel(viewModel.useCase.model, null, false)
        } else if (event is GlobalSearchEvent.LoadingEvent) {
            // Only LoadingEvent passes true as the third argument; StartEvent and any unrecognized
            // event reset to null results with false.
            viewModel._uiState.value = generateUiModel(viewModel.useCase.model, null, true)
        } else {
            viewModel._uiState.value = generateUiModel(viewModel.useCase.model, null, false)
        }
    }
}
