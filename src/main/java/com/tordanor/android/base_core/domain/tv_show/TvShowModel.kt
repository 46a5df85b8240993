package com.tordanor.android.base_core.domain.tv_show

import com.tordanor.android.base_core.domain.ALL_TV_SHOW_CATEGORY
import com.tordanor.android.base_core.domain.BaseModel
import com.tordanor.android.base_core.domain.FEATURED_CAROUSELS_TV_SHOW_CATEGORY
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.TV_SHOW_GROUP

/**
 * The TV show screens' state: the screen shown, the show, season and episode chosen, the
 * categories, the search string and the screens to go back to (the last one first).
 */
class TvShowModel : BaseModel {

    sealed class GlobalTvShowModelState(
        open val type: SourceDataType,
        val navItem: NavigationItems,
        open val backFromScreen: NavigationItems? = null,
    ) {
        data class Main(
            val isFromCategoryContent: Boolean,
            val isFromShowsScreen: Boolean,
            val extrasId: Int?,
        ) : GlobalTvShowModelState(SourceDataType.DefaultType, NavigationItems.TV_SHOW)

        data class List(
            override val type: SourceDataType,
            override val backFromScreen: NavigationItems? = null,
        ) : GlobalTvShowModelState(type, NavigationItems.TV_SHOW_LIST, backFromScreen)

        data class CategoryContent(override val type: SourceDataType) :
            GlobalTvShowModelState(type, NavigationItems.TV_SHOW_CATEGORY_CONTENT)

        data class Preview(override val type: SourceDataType) :
            GlobalTvShowModelState(type, NavigationItems.TV_SHOW_PREVIEW)

        /** The episode player: Play keeps the details (TV_SHOW_PREVIEW) to go back to. */
        data class Player(override val type: SourceDataType) :
            GlobalTvShowModelState(type, NavigationItems.TV_SHOW_PLAYER)

        /** Search results show in the list screen. */
        data object Search : GlobalTvShowModelState(SourceDataType.SearchType, NavigationItems.TV_SHOW_LIST)
    }

    var tvShowGlobalState: GlobalTvShowModelState = GlobalTvShowModelState.Main(false, false, null)
        private set

    var selectedMainCategory: TvShowCategory = ALL_TV_SHOW_CATEGORY
    var selectedSubCategory: TvShowCategory = ALL_TV_SHOW_CATEGORY
    var selectedTvShowItem: TvShow? = null
    var selectedSeasonItem: TvShowSeason? = null
    var selectedEpisodeItem: TvShowEpisode? = null

    /** Set when the last URL asked for was a trailer's. */
    var isLastRequestetUrlTrailer: Boolean = false
    var trailerPosition: Long? = null
        private set
    var tvShowSearchString: String = ""
        private set

    /** The categories shown before a search, given back when the search is left. */
    var previousCategoryValues: Pair<TvShowCategory, TvShowCategory>? = null

    val featuredCarouselsTvShowCategory: TvShowCategory
        get() = FEATURED_CAROUSELS_TV_SHOW_CATEGORY

    private val previousStatesStack: MutableList<NavigationItems> = mutableListOf()
    private var isNeedRestorePosition = false

    /** The screen back leads to: the last one kept. */
    val previousGlobalState: NavigationItems?
        get() = previousStatesStack.lastOrNull()

    fun setGlobalTvShowState(state: GlobalTvShowModelState) {
        tvShowGlobalState = state
    }

    fun setSearhTvShowShtring(searchString: String) {
        tvShowSearchString = searchString
    }

    fun setTrailerPosirion(position: Long) {
        trailerPosition = position
    }

    /** Keeps a screen to go back to, unless it is the last one kept already. */
    fun addPreviousGlobalVodState(state: NavigationItems) {
        if (previousStatesStack.lastOrNull() != state) previousStatesStack.add(state)
    }

    /** Does nothing when the stack is empty. */
    fun removeStateLastFromStack() {
        if (previousStatesStack.isNotEmpty()) previousStatesStack.removeAt(previousStatesStack.lastIndex)
    }

    fun clearStateStack() {
        previousStatesStack.clear()
    }

    /**
     * The saved pair is cleared even when it is null, so a second restore without a new save
     * leaves the categories as they are.
     */
    fun restorePreviousCategoryValues() {
        val values = previousCategoryValues
        previousCategoryValues = null
        if (values != null) {
            selectedMainCategory = values.first
            selectedSubCategory = values.second
        }
    }

    fun setIsNeedRestorePosition(isNeedRestorePosition: Boolean) {
        this.isNeedRestorePosition = isNeedRestorePosition
    }

    /** Reading the flag resets it. */
    fun getIsNeedRestorePosition(): Boolean {
        val result = isNeedRestorePosition
        isNeedRestorePosition = false
        return result
    }

    /**
     * The state of a TV show screen: state is the screen's item, type its data type and nav the
     * screen it is opened from; null for a screen of another feature.
     */
    fun getStateByNavAndDataType(state: NavigationItems, type: SourceDataType, nav: NavigationItems): GlobalTvShowModelState? =
        when (state) {
            NavigationItems.TV_SHOW -> GlobalTvShowModelState.Main(
                nav == NavigationItems.TV_SHOW_CATEGORY_CONTENT,
                nav in TV_SHOW_GROUP,
                (type as? SourceDataType.TvShowBundleType)?.bundleItem?.id,
            )
            NavigationItems.TV_SHOW_LIST -> GlobalTvShowModelState.List(type, nav)
            NavigationItems.TV_SHOW_CATEGORY_CONTENT -> GlobalTvShowModelState.CategoryContent(type)
            NavigationItems.TV_SHOW_PREVIEW -> GlobalTvShowModelState.Preview(type)
            NavigationItems.TV_SHOW_PLAYER -> GlobalTvShowModelState.Player(type)
            else -> null
        }
}
