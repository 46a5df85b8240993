package com.tordanor.android.base_ui.global_search.stb

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.global_search.GlobalSearchModel
import com.tordanor.android.base_core.domain.global_search.GlobalSearchUseCase
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import kotlinx.coroutines.flow.SharedFlow

/**
 * The STB search screen's view model: the screen sends the use case its actions (initial, search,
 * a chosen result) and draws from the events it sends back.
 */
class StbGlobalSearchViewModel(private val useCase: GlobalSearchUseCase) : StbBaseViewModel() {

    /** The search text held between visits. */
    val globalSearchModel: GlobalSearchModel get() = useCase.model

    val eventFlow: SharedFlow<Event> get() = useCase.eventFlow

    fun onAction(action: Action) {
        useCase.onAction(action)
    }

    override fun onCreateLogic() {}

    override fun onStop() {}
}
