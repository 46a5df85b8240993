/*
 * Builds the rows of the "my list" screen and tracks which row and item are selected. On an
 * InitialAction it requests every row type at the same time through the repository and waits for
 * all of them. It then drops empty rows, puts the rest in order and emits a StartEvent on
 * eventFlow on the main dispatcher. SelectAction and the brain events write the selection into one
 * shared model, and InitialAction reads it back and repairs it. Navigation and error reporting go
 * to masterBrain.
 */
package com.tordanor.android.my_list_core

import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.getFeatureGlobalItem
import com.tordanor.android.base_core.domain.isNoConnectionNoSessionErrorProcessing
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.repository.my_list.MyListRepositoryImpl
import com.tordanor.android.repository.vod.repository.VodRepositoryImpl
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyListUseCase(
    private val masterBrain: MasterBrain,
    private val repository: MyListRepository,
) : BaseUseCase {
    private val scope = DefaultDomainScope()

    /**
     * One model instance is changed by onAction and onBrainEvent, and the same instance is put
     * into every emitted value.
     */
    private val model: MyListModel = MyListModel()

    /**
     * There is no replay, so a collector that subscribes after the StartEvent is emitted never
     * sees it. Three extra slots with DROP_OLDEST mean emit never suspends; when a collector is
     * slow, older values are dropped.
     */
    private val _eventFlow = MutableSharedFlow<MyListDomainValue>(replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val eventFlow: SharedFlow<MyListDomainValue> = _eventFlow

    /**
     * This is the display order on TV boxes. It only orders the rows that were fetched: a type
     * that is in this list but not in the request order never shows up.
     */
    private val stbOrder = listOf(
        SourceDataType.MoviesFavoriteType,
        SourceDataType.TvShowFavoriteType,
        SourceDataType.TvChannelFavoriteType,
        SourceDataType.LiveEventsPurchasedType,
        SourceDataType.MoviePurchasedType,
        SourceDataType.TvShowPurchasedType,
        SourceDataType.TvPurchasedType
    )

    override fun onAction(action: Action) {
        scope.launch {
            when (action) {
                is MyListAction.InitialAction -> {
                    val orderedData = action.orderedData

                    // Loading runs in its own coroutine, so handling this action returns without
                    // waiting for the network.
                    scope.launch {
                        // The default order is used when none is given. TV rows are on by default
                        // when config is null, but TV show and movie rows need config to be
                        // present and enabled. For example, a null config gives
                        // [LiveEventsPurchased, TvChannelFavorite, TvPurchased].
                        val orderRow = orderedData ?: ArrayList<SourceDataType>().also {
                            val isTvEnable = AppConfigProvider.config?.isTvEnable() ?: true
                            // default row order when none is given
                            it.add(SourceDataType.LiveEventsPurchasedType)
                            if (AppConfigProvider.config?.isTvShowEnable() == true) {
                                it.add(SourceDataType.TvShowFavoriteType)
                                it.add(SourceDataType.TvShowPurchasedType)
                            }
                            if (AppConfigProvider.config?.isMoviesEnable() == true) {
                                it.add(SourceDataType.MoviePurchasedType)
                                it.add(SourceDataType.MoviesFavoriteType)
                            }
                            if (isTvEnable) {
                                it.add(SourceDataType.TvChannelFavoriteType)
                                it.add(SourceDataType.TvPurchasedType)
                            }
                        }

                        // The async blocks write to this map at the same time, so it needs a
                        // concurrent map.
                        val resultData = ConcurrentHashMap<SourceDataType, List<*>>()

                        // Each row catches its own exception. A failing row then becomes an error
                        // result and does not fail the awaitAll or cancel its sibling rows.
                        val requests = orderRow.map { rowType ->
                            async {
                                var requestResult: DataResult<*>? = null
                                try {
                                    requestResult = getRequestForRowType(rowType)
                                } catch (ex: Exception) {
                                    requestResult = DataResult.error(message = ex.message, data = null, throwable = ex)
                                }

                                // A null result (an unsupported type) or null data is stored as an
                                // empty list, so every requested row gets an entry.
                                val data: List<*> = (requestResult?.data as List<*>?) ?: listOf<Any>()
                                resultData[rowType] = data

                                // Only errors that isNoConnectionNoSessionErrorProcessing accepts
                                // are reported to masterBrain. Any other error just leaves the row
                                // empty.
                                if (requestResult?.requestStatus is RequestStatus.ERROR && isNoConnectionNoSessionErrorProcessing(requestResult)) {
                                    masterBrain.onAction(BrainAction.ErrorAction(requestResult))
                                }

                            }
                        }
                        // All rows must finish before the selection check and the row build,
                        // because both read the whole map.
                        requests.awaitAll()

                        // if the selected row came back empty, fall back to the last non-empty row
                        val selectedType = model.selectedType
                        // The check is true when the selected row is missing or empty. Example:
                        // the order is [LiveEvents (3 items), TvShowFavorite (2 items),
                        // MoviesFavorite (0 items)] and MoviesFavorite is selected, so the
                        // selection moves to TvShowFavorite. If every row is empty, the selection
                        // becomes null.
                        if (selectedType != null && (resultData[selectedType]?.isEmpty() != false)) {
                            var lastNotEmptyRow: SourceDataType? = null
                            orderRow.forEach { rowType ->
                                if (resultData[rowType]?.isNotEmpty() == true) {
                                    lastNotEmptyRow = rowType
                                }
                            }
                            model.selectedType = lastNotEmptyRow
                            // The old item belonged to the row that was dropped, so it is cleared.
                            model.selectedItem = null
                        }

                        val order = if (AppConfigProvider.config?.isTvBox == true) {
                            stbOrder
                        } else {
                            orderRow
                        }
                        val commonRowDataList =
                            order.mapNotNull {
                                // Rows are matched by typeId, not by equality, and the key found
                                // in resultData is the one used as the row's type.
                                val type = resultData.keys.firstOrNull { type -> it.typeId == type.typeId }
                                if (type != null) {
                                    if (resultData[type]?.isNotEmpty() == true) {
                                        CommonRowsDataModel(dataType = type, data = resultData[type] ?: emptyList<BaseNameEntity>())
                                    } else {
                                        null
                                    }
                                } else {
                                    null
                                }
                            }

                        val event = MyListEvent.StartEvent(data = commonRowDataList)
                        // The event is emitted on the main dispatcher, after all the loading work
                        // is done.
                        withContext(Dispatchers.Main) {
                            _eventFlow.emit(MyListDomainValue(model = model, event = event))
                        }
                    }
                }

                is MyListAction.SelectAction -> {
                    // The selection is stored before navigating, so a later InitialAction can keep
                    // it, or replace it if that row comes back empty.
                    model.selectedType = action.type
                    model.selectedItem = action.subSelected

                    val brainAction = BrainAction.NavigateAction(
                        currentScreen = NavigationItems.MY_LIST_MAIN,
                        nextScreen = action.to,
                        drawerItem = NavigationItems.MY_LIST_MAIN.getFeatureGlobalItem(),
                        data = action.action,
                        false,
                    )
                    masterBrain.onAction(brainAction)
                }

                is BrainAction -> {
                    // BrainActions go to masterBrain unchanged. Any other action type is ignored.
                    masterBrain.onAction(action)
                }
            }
        }
    }

    /**
     * Clearing events reset the selection. A setup event that carries a CommonAction.SelectAction
     * sets the selection in advance, and any other setup action is ignored.
     */
    override suspend fun onBrainEvent(event: Event) {
        if (event is BrainEvent.PreNavigationClearingEvent || event is BrainEvent.ClearEvent) {
            model.selectedType = null
            model.selectedItem = null
        } else if (event is BrainEvent.PreNavigationSetupEvent) {
            val action = event.action
            when (action) {
                is CommonAction.SelectAction -> {
                    model.selectedType = action.type
                    model.selectedItem = action.item
                }
            }
        }
    }

    /**
     * Maps a row type to its repository call and returns null for types it does not handle. The
     * cast means any MyListRepository that is not MyListRepositoryImpl throws ClassCastException,
     * which the try in InitialAction turns into an error result.
     */
    private suspend fun getRequestForRowType(
        rowType: SourceDataType,
    ): DataResult<*>? {
        val repo = repository as MyListRepositoryImpl
        return when (rowType) {
            // Movie, TV show and channel library rows share the same settings: at most
            // MAX_ITEMS_IN_HOME_PAGE_ROW items, cache allowed and sorted by rating. Each one also
            // gets its rowType.
            SourceDataType.MoviePurchasedType -> {
                repo.getLibraryItemsForMovies(
                    itemCount = ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW,
                    useCache = true,
                    sortedByRating = true,
                    rowType
                )
            }
            SourceDataType.LiveEventsPurchasedType -> {
                repo.getLiveEvents()
            }
            SourceDataType.TvShowPurchasedType -> {
                repo.getLibraryItemsForTvShows(
                    itemCount = ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW,
                    useCache = true,
                    sortedByRating = true,
                    rowType
                )
            }
            SourceDataType.TvPurchasedType -> {
                repo.getLibraryItemsForChannels(
                    itemCount = ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW,
                    useCache = true,
                    sortedByRating = true,
                    rowType
                )
            }
            SourceDataType.VodContinueWatchingType -> {
                repo.getVodContinueWatchingV2()
            }
            SourceDataType.MoviesFavoriteType -> {
                repo.getFavoriteMovies()
            }
            SourceDataType.TvShowFavoriteType -> {
                repo.getFavoriteTvShows()
            }
            SourceDataType.TvChannelFavoriteType -> {
                repo.getFavoritesForTvChannels()
            }
            // This row is read from local storage and not from the repository methods.
            SourceDataType.MoviesContinueWatchingType -> {
                getMovieContinueWatching()
            }
            else -> {
                null
            }
        }
    }

    /**
     * Reads the last-watched movies, at most MAX_ITEMS_IN_HOME_PAGE_ROW of them, straight from the
     * VOD repository's database source and wraps them as a success. A failing read throws to the
     * caller instead of returning an error result, and both casts throw if the repository types
     * differ.
     */
    suspend fun getMovieContinueWatching(): DataResult<List<Movie>> {
        val repository = (repository as MyListRepositoryImpl).vodRepository as VodRepositoryImpl
        val result = repository.dbDataSource.getLastWatchedMovies(ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW)
        return DataResult.success(result)
    }
}
