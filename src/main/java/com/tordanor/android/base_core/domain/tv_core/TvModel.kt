/*
 * Keeps the TV screen's state on top of a ChannelModel. The search string, selected category and
 * selected channel are passed through to that ChannelModel. The cached programme, screen state,
 * restore-position flag and playback start value are kept here. Choosing or clearing a channel
 * drops the cached programme. getStateByNavAndDataType turns a navigation target and a source data
 * type into a GlobalTvModelState. playerModeState returns a mode only while that state is PLAYER.
 */
package com.tordanor.android.base_core.domain.tv_core

import com.tordanor.android.base_core.domain.GlobalModelState
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.getTvFeaturedCategory
import com.tordanor.android.base_core.domain.tv_core.epg.BaseEpgProgramme

class TvModel(
        val channelModel: ChannelModel
) {
    //<editor-fold desc="members">
    private var nowProgramme: BaseEpgProgramme? = null

    private val TV_PREFETCH_DISTANCE_SIZE = 16
    private val TV_ROW_PAGE_SIZE = 6

    var startPlaying: Long? = 0L

    private var globalTvModelState: GlobalTvModelState = GlobalTvModelState.MainScreen(null, null)
    //</editor-fold>

    //<editor-fold desc="getters && setters">
    var searchString: String?
        get() = channelModel.searchString
        set(searchValue) {
            channelModel.searchString = searchValue
        }

    fun clearSearchString() {
        channelModel.clearSearchString()
    }

    var selectedCategory: TvCategory
        get() = channelModel.selectedCategory
        set(tvCategory) {
            channelModel.selectedCategory = tvCategory
        }

    val allCategory: TvCategory
        get() = getAllTvCategory()

    val carouselsCategory: TvCategory
        get() = getTvFeaturedCategory()

    var selectedChannelItem: ChannelItem?
        get() = channelModel.selectedChannelItem
        set(item) {
            // The cached programme belonged to the previous channel, so it is cleared before the
            // new item is stored.
            nowProgramme = null
            channelModel.selectedChannelItem = item
        }

    fun clearSelectedChannel() {
        channelModel.selectedChannelItem = null
        nowProgramme = null
    }

    val playerModeState: PlayerModState?
        get() {
            // Copied into a local val because Kotlin cannot smart-cast a property that has a
            // custom getter, and the local can be cast to PLAYER on the next line.
            val globalTvState = globalTvState
            return if (globalTvState is GlobalTvModelState.PLAYER) globalTvState.playerModState else null
        }

    private var isNeedRestorePosition = false

    // Returns the flag and resets it
    fun getIsNeedRestorePosition(): Boolean {
        // This is a one-shot read: after one call, later calls return false until
        // setIsNeedRestorePosition(true) is called again.
        val value = isNeedRestorePosition
        isNeedRestorePosition = false
        return value
    }

    fun setIsNeedRestorePosition(isNeedRestorePosition: Boolean) {
        this.isNeedRestorePosition = isNeedRestorePosition
    }

    var globalTvState: GlobalTvModelState
        get() = globalTvModelState
        set(state) {
            globalTvModelState = state
        }

    val startPlayingTime: Long?
        get() = startPlaying
    //</editor-fold>

    fun getStateByNavAndDataType(navValue: NavigationItems, type: SourceDataType, currentNavItem: NavigationItems): GlobalTvModelState? {
        return when (navValue) {
            // extrasId holds the bundle id only for ChannelsBundleType. Any other type, or a null
            // bundleItem, gives null.
            NavigationItems.TV_MAIN_SCREEN -> GlobalTvModelState.MainScreen(if (type is SourceDataType.ChannelsBundleType) type.bundleItem?.id else null, currentNavItem)
            NavigationItems.TV_LIST -> {
                var newDataType = type
                // Search results are not carried into the list screen. For example, TV_LIST with
                // SearchType gives LIST(DefaultType, currentNavItem).
                if (newDataType == SourceDataType.SearchType) {
                    newDataType = SourceDataType.DefaultType
                }
                GlobalTvModelState.LIST(newDataType, currentNavItem)
            }
            // The player always starts in LIVE mode and keeps the incoming type. currentNavItem is
            // not used here.
            NavigationItems.TV_PLAYER -> GlobalTvModelState.PLAYER(PlayerModState.LIVE, type)
            NavigationItems.TV_SEARCH -> GlobalTvModelState.SEARCH
            else -> null
        }
    }

    sealed class GlobalTvModelState(
            open val type: SourceDataType = SourceDataType.DefaultType,
            open val navValue: NavigationItems,
            open val backFromScreen: NavigationItems? = null
    ) : GlobalModelState {

        /**
         * LIST passes DefaultType to the base class but overrides type, so reading type returns
         * the value given to LIST.
         */
        data class LIST(override val type: SourceDataType, override val backFromScreen: NavigationItems? = null) :
                GlobalTvModelState(SourceDataType.DefaultType, NavigationItems.TV_LIST, backFromScreen)

        /**
         * type is always CategoryType here, and only extrasId and backFromScreen vary.
         */
        data class MainScreen(val extrasId: Int?, override val backFromScreen: NavigationItems?) :
                GlobalTvModelState(SourceDataType.CategoryType, NavigationItems.TV_MAIN_SCREEN, backFromScreen)

        /**
         * playerModState is a var, so the mode can change inside an existing PLAYER state.
         * backFromScreen stays null.
         */
        data class PLAYER(var playerModState: PlayerModState, override val type: SourceDataType) :
                GlobalTvModelState(navValue = NavigationItems.TV_PLAYER)

        object SEARCH : GlobalTvModelState(SourceDataType.SearchType, NavigationItems.TV_SEARCH)
    }

    fun getRowPageSize(): Int {
        return TV_ROW_PAGE_SIZE
    }

    /**
     * This returns the prefetch-distance constant, 16, not the row page size of 6.
     */
    val tvPageSize: Int
        get() = TV_PREFETCH_DISTANCE_SIZE

    //<editor-fold desc="playerAction">
    sealed class PlayerModState {
        object LIVE : PlayerModState()
        object LiveRewind : PlayerModState()
        /**
         * Unlike LIVE and LiveRewind, this mode holds a ChannelItem, so two instances are equal
         * only when their items are equal.
         */
        data class SmartCatchupList(val channelItem: ChannelItem) : PlayerModState()
    }
    //</editor-fold>
}
