/*
 * Drives the global search screen: actions come in through onAction, run on a background domain
 * scope, and become events on eventFlow for the UI. A search checks the query, asks the repository
 * for all results, splits them into one row per content type that the app config enables, and
 * reports loading, empty or complete, then logs an analytics page view. Request errors go to
 * MasterBrain as an error action, and selections become navigation actions from the global search
 * screen. The model holds the current search string and is cleared when the brain sends its
 * pre-navigation clearing event.
 */
package com.tordanor.android.base_core.domain.global_search

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.AnalyticsScreenType
import com.tordanor.android.base_core.domain.getFeatureGlobalItem
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain

import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GlobalSearchUseCase(private val masterBrain: MasterBrain, private val globalSearchRepository: GlobalSearchRepository) : BaseUseCase {

    val model = GlobalSearchModel()

    private val appConfig = AppConfigProvider.config

    private val defaultScope = DefaultDomainScope()
    /**
     * With replay 0, a collector that subscribes late misses earlier events. Up to 3 extra events
     * are buffered, and on overflow the oldest is dropped, so emit never suspends.
     */
    private val _eventFlow = MutableSharedFlow<Event>(
        replay = 0,
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val eventFlow: SharedFlow<Event> = _eventFlow

    override suspend fun onBrainEvent(event: Event) {
        if (event is BrainEvent.PreNavigationClearingEvent) {
            model.clearOldValues()
        }
    }

    override fun onAction(action: Action) {
        // Each action gets its own coroutine, so two quick searches can overlap and their events
        // can interleave.
        defaultScope.launch { onActionBlock(action, this@GlobalSearchUseCase) }
    }

    fun isValidForSearch(text: String?): Boolean {
        // The length is counted after trimming, so " ab " (2 chars) fails while " abc" passes, and
        // null fails.
        return text != null && text.trim().length >= 3
    }

    private fun createRowsByEnabledData(): List<SourceDataType> {
        val tvChannelsEnable = appConfig.isTvEnable()
        val moviesEnable = appConfig.isMoviesEnable()
        val tvShowsEnable = appConfig.isTvShowEnable()
        val liveEventsEnable = appConfig.isLiveEventsEnable()

        // Rows follow this add order: channels, movies, shows, live events. A disabled type is
        // left out, so if every type is disabled the list is empty.
        return mutableListOf<SourceDataType>().apply {
            if (tvChannelsEnable) this.add(SourceDataType.GlobalSearchTvChannelsType)
            if (moviesEnable) this.add(SourceDataType.GlobalSearchMovieType)
            if (tvShowsEnable) this.add(SourceDataType.GlobalSearchTvShowType)
            if (liveEventsEnable) this.add(SourceDataType.GlobalSearchLiveEventsType)
        }
    }

    private suspend fun searchForAllContent(query: String) {
        refreshEvent(GlobalSearchEvent.LoadingEvent)

        val rowTypesList = createRowsByEnabledData()
        val dataResult = globalSearchRepository.doGlobalSearchAll(query)
        val requestStatus = dataResult.requestStatus

        when (requestStatus) {
            is RequestStatus.SUCCESS -> {
                val allResultMap = hashMapOf<SourceDataType, List<BaseNameEntity>>()
                for (dataType in rowTypesList) {
                    val dataForRowsFromResult = globalSearchRepository.getDataForRowsFromResult(dataType, dataResult)
                    allResultMap[dataType] = dataForRowsFromResult ?: emptyList()
                }

                // This counts the values that equal an empty list, comparing by content. If
                // rowTypesList is empty, both sides are 0, so it reports the empty event.
                val isAllEmpty = Collections.frequency(allResultMap.values, emptyList<BaseNameEntity>()) == allResultMap.size
                if (isAllEmpty) {
                    refreshEvent(GlobalSearchEvent.SearchResultsEmptyEvent)
                } else {
                    refreshEvent(GlobalSearchEvent.SearchCompleteEvent(allResultMap))
                }

                // The page view is sent after the UI event, even when every row is empty. For
                // example, rows of 2 and 3 items give a count of 5, and two non-empty types give
                // "A,B," with a trailing comma.
                val searchResultCount = allResultMap.values.map { it.size }.sum()
                var typeListStr = String()
                // HashMap iteration order is unspecified, so the order of types in typeListStr can
                // vary.
                val nonEmptyResultMap = allResultMap.filterValues { it.isNotEmpty() }
                nonEmptyResultMap.keys.forEach { typeListStr += "${it.defaultName}," }

                AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.PageView(
                    AnalyticsScreenType.SEARCH,
                    nonEmptyResultMap.size,
                    query,
                    searchResultCount,
                    typeListStr,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
                ))
            }
            is RequestStatus.ERROR -> { masterBrain.onAction(BrainAction.ErrorAction(dataResult)) }
        }
    }

    suspend fun navigate(navSource: Action, toItem: NavigationItems) {
        masterBrain.onAction(
            BrainAction.NavigateAction(NavigationItems.GLOBAL_SEARCH, toItem, NavigationItems.GLOBAL_SEARCH.getFeatureGlobalItem(), navSource, false)
        )
    }

    /**
     * Events are emitted on the Main dispatcher, so the caller suspends until that switch
     * completes.
     */
    private suspend fun refreshEvent(event: Event) = withContext(Dispatchers.Main) {
        _eventFlow.emit(event)
    }

    private suspend fun onActionBlock(action: Action, useCase: GlobalSearchUseCase) {
        when (action) {
            is GlobalSearchAction.InitialAction -> {
                // Only stores the string and signals start; no search runs here.
                useCase.model.searchString = action.searchString
                useCase.refreshEvent(GlobalSearchEvent.StartEvent)
            }
            is GlobalSearchAction.SearchAllAction -> {
                // The raw query is stored even when it is invalid, but only the trimmed form is
                // sent to the repository.
                useCase.model.searchString = action.query
                if (useCase.isValidForSearch(action.query)) useCase.searchForAllContent(action.query.trim())
                else useCase.refreshEvent(GlobalSearchEvent.SearchResultsEmptyEvent)
            }
            is GlobalSearchAction.SelectAction -> useCase.navigate(action.action, action.to)
        }
    }
}
