/*
 * Holds the movie section's navigation and selection state: chosen categories, selected movie,
 * current screen state, page sizes, trailer playback position and a stack of screens.
 * getStateByNavAndDataType builds the next screen state from a navigation target, mostly by
 * copying the data type and titles of the current state, and only setGlobalMovieState makes a
 * state current. The screen stack records which screens were left on the way to the preview:
 * addPreviousGlobalVodState pushes, getPreviousGlobalVodState peeks and removeStateLastFromStack
 * pops. Two values are one-shot: restorePreviousCategoryValues and getIsNeedRestorePosition clear
 * what they stored once they are used.
 */
package com.tordanor.android.base_core.domain.movie

import com.tordanor.android.base_core.domain.BaseModel
import com.tordanor.android.base_core.domain.GlobalModelState
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_core.domain.getAllMovieCategory
import com.tordanor.android.base_core.domain.getLastAddedMovieCategory
import com.tordanor.android.base_core.domain.MOVIE_GROUP
import com.tordanor.android.base_core.domain.movie.MoviesModel.GlobalMoviesModelState.CategoryContent
import com.tordanor.android.base_core.domain.movie.MoviesModel.GlobalMoviesModelState.List
import com.tordanor.android.base_core.domain.movie.MoviesModel.GlobalMoviesModelState.Main
import com.tordanor.android.base_core.domain.movie.MoviesModel.GlobalMoviesModelState.Player
import com.tordanor.android.base_core.domain.movie.MoviesModel.GlobalMoviesModelState.Preview
import com.tordanor.android.base_core.domain.movie.MoviesModel.GlobalMoviesModelState.Search

class MoviesModel : BaseModel {

    /**
     * Both categories start as the all-movies category, and restorePreviousCategoryValues
     * overwrites them as a pair.
     */
    var selectedMainCategory: MovieCategory = getAllMovieCategory()
    var selectedSubCategory: MovieCategory = getAllMovieCategory()

    /**
     * Each subclass fixes its own navItem, so a state alone tells which screen it belongs to; the
     * defaults give DefaultType data and empty titles when a subclass does not pass them.
     */
    sealed class GlobalMoviesModelState(
        override val dataType: SourceDataType = SourceDataType.DefaultType,
        override val dataTitleDefault: String = "",
        override val dataTitleForOneItem: String = "",
        override val navItem: NavigationItems,
        override val backFroScreen: NavigationItems? = null
    ) : GlobalModelState {
        // Main carries no data type or titles; its two flags and extrasId are derived from the
        // screen being left, as set up in getStateByNavAndDataType.
        data class Main(
            val isFromCategoryContent: Boolean,
            val isFromMovieScreens: Boolean,
            val extrasId: Int?
        ) : GlobalMoviesModelState(
            navItem = NavigationItems.MOVIE_MAIN
        )

        // backFroScreen holds the screen that was showing when the list was opened.
        data class List(
            override val dataType: SourceDataType,
            override val dataTitleDefault: String,
            override val dataTitleForOneItem: String,
            override val backFroScreen: NavigationItems? = null
        ) : GlobalMoviesModelState(
            dataType,
            dataTitleDefault,
            dataTitleForOneItem,
            NavigationItems.MOVIE_LIST, backFroScreen
        )

        // Only the data type is kept, so both titles stay empty.
        data class CategoryContent(
            override val dataType: SourceDataType
        ) : GlobalMoviesModelState(
            dataType,
            navItem = NavigationItems.MOVIE_CATEGORY_CONTENT
        )

        // Player passes no back screen, so backFroScreen stays null.
        data class Player(
            override val dataType: SourceDataType,
            override val dataTitleDefault: String,
            override val dataTitleForOneItem: String
        ) : GlobalMoviesModelState(
            dataType,
            dataTitleDefault,
            dataTitleForOneItem,
            NavigationItems.MOVIE_PLAYER
        )

        data class Preview(
            override val dataType: SourceDataType,
            override val dataTitleDefault: String,
            override val dataTitleForOneItem: String,
            override val backFroScreen: NavigationItems? = null
        ) : GlobalMoviesModelState(
            dataType,
            dataTitleDefault,
            dataTitleForOneItem,
            NavigationItems.MOVIE_PREVIEW,
            backFroScreen
        )

        // A single shared instance, always typed SearchType.
        data object Search : GlobalMoviesModelState(
            SourceDataType.SearchType,
            navItem = NavigationItems.MOVIE_SEARCH
        )

    }

    /**
     * The setter logs the new movie's name, or null, before storing it.
     */
    var selectedMovie: Movie? = null
        set(value) {
            SPlog.d("SELECTED VOD", " vod ${value?.name}")
            field = value
        }

    var searchStr: String? = null
    /**
     * Starts on Main with both flags false and no extras id, and is replaced only through
     * setGlobalMovieState.
     */
    private var globalVodModelState: GlobalMoviesModelState = Main(false, false, null)
    private var totalItemsInCategory: Int = 0
    private var trailerPosition: Long? = null
    /**
     * Kept until restorePreviousCategoryValues uses it up.
     */
    private var previousSelectedCategoryValues: Pair<MovieCategory, MovieCategory>? = null
    private var isTrailerActive = false
    /**
     * Both pageSize and mainPageSize return this value.
     */
    private val VOD_PAGE_SIZE = 36
    private val MOVIE_ROW_PAGE_SIZE = 5
    private val MOVIES_RECOMENDED_PAGE_SIZE = 27
    private var isNeedRestorePosition = false

    /**
     * Ordered stack of screens whose top is the last element; since addPreviousGlobalVodState only
     * pushes values not already present, it holds no duplicates.
     */
    private var moviePrevieStatesStack: MutableList<NavigationItems> = mutableListOf()
    var listPosition: Int = 0


    val pageSize: Int
        get() = VOD_PAGE_SIZE

    val rowPageSize: Int
        get() = MOVIE_ROW_PAGE_SIZE

    val mainPageSize: Int
        get() = VOD_PAGE_SIZE

    val recomendedPageSize: Int
        get() = MOVIES_RECOMENDED_PAGE_SIZE

    fun getMovieGlobalState() = globalVodModelState

    fun getTotalElementsInCategory() = totalItemsInCategory

    /**
     * A null total is stored as 0.
     */
    fun setTotalItemsInCategory(totalElements: Int?) {
        this.totalItemsInCategory = totalElements ?: 0
    }

    fun setPreviousCategoryValues(previousSelectedCategoryValues: Pair<MovieCategory, MovieCategory>?) {
        this.previousSelectedCategoryValues = previousSelectedCategoryValues
    }

    /**
     * The saved pair is cleared before it is applied, so a second call does nothing; with no saved
     * pair, the current categories are kept.
     */
    fun restorePreviousCategoryValues() {
        val res = previousSelectedCategoryValues
        previousSelectedCategoryValues = null
        if (res != null) {
            selectedMainCategory = res.first
            selectedSubCategory = res.second
        }
    }

    fun getIsTrailerActive() = isTrailerActive

    fun setIsTrailerActive(isTrailerActive: Boolean) {
        this.isTrailerActive = isTrailerActive
    }

    fun getTrailerPosition() = trailerPosition

    fun setTrailerPosirion(position: Long) {
        trailerPosition = position
    }

    fun getAllCategory() = getAllMovieCategory()

    fun getFeaturedCarouselsMoviesCategory(): MovieCategory =
        com.tordanor.android.base_core.domain.getFeaturedCarouselsMoviesCategory()

    fun getLastAddedCategory() = getLastAddedMovieCategory()


    /**
     * Builds the state for navValue and returns null for targets outside the movie screens. For
     * example, going to MOVIE_MAIN from MOVIE_CATEGORY_CONTENT with a MovieBundleType whose
     * bundleItem id is 7 gives Main(true, whether MOVIE_CATEGORY_CONTENT is in MOVIE_GROUP, 7);
     * any other type gives a null extrasId.
     */
    fun getStateByNavAndDataType(
        navValue: NavigationItems,
        type: SourceDataType,
        currentNavState: NavigationItems
    ): GlobalMoviesModelState? {
        return when (navValue) {
            NavigationItems.MOVIE_MAIN -> Main(
                currentNavState == NavigationItems.MOVIE_CATEGORY_CONTENT,
                currentNavState in MOVIE_GROUP,
                (type as? SourceDataType.MovieBundleType)?.bundleItem?.id
            )
            NavigationItems.MOVIE_CATEGORY_CONTENT -> CategoryContent(type)
            // List, Player and Preview copy the current state's data type and titles, so the
            // current state must already describe the data to show; List and Preview store
            // currentNavState as their back screen.
            NavigationItems.MOVIE_LIST -> List(
                globalVodModelState.dataType, globalVodModelState.dataTitleDefault,
                globalVodModelState.dataTitleForOneItem, currentNavState
            )
            NavigationItems.MOVIE_PLAYER -> Player(
                globalVodModelState.dataType, globalVodModelState.dataTitleDefault,
                globalVodModelState.dataTitleForOneItem
            )
            NavigationItems.MOVIE_SEARCH -> Search
            NavigationItems.MOVIE_PREVIEW -> Preview(
                globalVodModelState.dataType, globalVodModelState.dataTitleDefault,
                globalVodModelState.dataTitleForOneItem, currentNavState
            )
            else -> null
        }
    }

    /**
     * Pops the top entry; on an empty stack it does nothing.
     */
    fun removeStateLastFromStack() {
        if (moviePrevieStatesStack.isNotEmpty()) {
            try {
                moviePrevieStatesStack.removeAt(moviePrevieStatesStack.lastIndex)
            } catch (ex: Exception) {
            }
        }
    }

    // Drops a stale preview entry while on the preview screen, then pushes the state only if it is not in the stack yet
    fun addPreviousGlobalVodState(state: NavigationItems) {
        // The count is taken before the removal below. Trace: with stack [MOVIE_MAIN,
        // MOVIE_PREVIEW], current screen MOVIE_PREVIEW and state MOVIE_PREVIEW, the count is 1 and
        // the top is MOVIE_PREVIEW, so the preview entry is removed and not pushed again, leaving
        // [MOVIE_MAIN].
        val previousStateCount = moviePrevieStatesStack.count { it == state }
        val stackState =
           if(moviePrevieStatesStack.isNotEmpty()) moviePrevieStatesStack.last() else null
        if (globalVodModelState.navItem == NavigationItems.MOVIE_PREVIEW &&
            (stackState == NavigationItems.MOVIE_PREVIEW || stackState == globalVodModelState.navItem)
        ) {
            // remove drops the first matching entry, which is the only one because the stack has
            // no duplicates.
            moviePrevieStatesStack.remove(NavigationItems.MOVIE_PREVIEW)
        }
        // Both checks use values captured before the removal, so a state that was just dropped is
        // not pushed back.
        if (state != stackState && previousStateCount == 0) {
            moviePrevieStatesStack.add(state)
        }
    }


    /**
     * Returns the top of the stack without removing it, or null when the stack is empty.
     */
    fun getPreviousGlobalVodState(): NavigationItems? {
        return if(moviePrevieStatesStack.isNotEmpty()) moviePrevieStatesStack.last() else null
    }

    fun clearMovieStateStack() {
       moviePrevieStatesStack.clear()
    }

    /**
     * Any state is accepted, and later calls to getStateByNavAndDataType copy their type and
     * titles from it.
     */
    fun setGlobalMovieState(state: GlobalMoviesModelState) {
        globalVodModelState = state
    }

    fun setIsNeedRestorePosition(isNeedRestorePosition: Boolean) {
        this.isNeedRestorePosition = isNeedRestorePosition
    }

    // Reading the flag resets it
    fun getIsNeedRestorePosition(): Boolean {
        val res = isNeedRestorePosition
        isNeedRestorePosition = false
        return res
    }

}
