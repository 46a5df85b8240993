package com.tordanor.android.base_core.domain.global_search

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType

/** The server's search over every content type at once. */
interface GlobalSearchRepository {
    suspend fun doGlobalSearchAll(query: String): DataResult<*>

    /** The part of one search result that belongs to a row type; null when it has none. */
    fun getDataForRowsFromResult(type: SourceDataType, result: DataResult<*>): List<BaseNameEntity>?
}

class GlobalSearchModel {
    var searchString: String? = null

    fun clearOldValues() {
        searchString = null
    }
}

sealed class GlobalSearchAction : BaseAction() {
    /** The search screen opens with the text it had. */
    data class InitialAction(val searchString: String?) : GlobalSearchAction()

    /** Searches every content type for the text. */
    data class SearchAllAction(val query: String) : GlobalSearchAction()

    /** A result is chosen: the screen it opens (to) starts with action. */
    data class SelectAction(val action: Action, val to: NavigationItems) : GlobalSearchAction()
}

sealed class GlobalSearchEvent : BaseEvent() {
    object StartEvent : GlobalSearchEvent()
    object LoadingEvent : GlobalSearchEvent()
    object SearchResultsEmptyEvent : GlobalSearchEvent()
    data class SearchCompleteEvent(val data: Map<SourceDataType, List<BaseNameEntity>>) : GlobalSearchEvent()
}
