package com.tordanor.android.base_core.domain.main_frame

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.announcement.AnnouncementList
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.getFeatureGlobalItem

/** The items of the main frames' navigation bars, with their place on the mobile bottom bar. */
enum class NavigationBarItems(val navigationItem: NavigationItems, val mobileOrder: Int) {
    HOME(NavigationItems.HOME, 0),
    TV(NavigationItems.TV_MAIN_SCREEN, 1),
    LIVE_EVENTS(NavigationItems.LIVE_EVENTS_MAIN, 1),
    VOD(NavigationItems.MOVIE_MAIN, 2),
    TV_SHOWS(NavigationItems.TV_SHOW, 2),
    EPG(NavigationItems.EPG, 3),
    CATCH_UP(NavigationItems.CATCH_UP, 3),
    MY_LIST(NavigationItems.MY_LIST_MAIN, 4),
    SEARCH(NavigationItems.GLOBAL_SEARCH, 4),
}

/**
 * The bar item that shows a screen as current: the item of the screen's feature (TV shows are on
 * the VOD item of the phone's bar; with invertedPosition, or on a TV box, the TV shows item is taken).
 */
fun NavigationItems?.getBarItemByNavigationItem(invertedPosition: Boolean): NavigationBarItems? {
    val feature = this?.getFeatureGlobalItem() ?: return null
    // The phone's bar holds TV shows under movies; the set-top box's bar has their own item.
    if (feature == NavigationItems.TV_SHOW && !invertedPosition && !AppConfigProvider.config.isTvBox) return NavigationBarItems.VOD
    return NavigationBarItems.entries.firstOrNull { it.navigationItem.getFeatureGlobalItem() == feature }
}

/** Where a feature stands: the screen shown, the one before it and the bar item it belongs to. */
data class FeatureConfig(
    val currentNavigationDestination: NavigationItems?,
    val previousNavigationDestination: NavigationItems?,
    val globalDestination: NavigationItems?,
)

/** Which sign-in screen is shown. */
data class LoginStateConfig(val navigationDestination: NavigationItems)

/** What the main frame shows as a whole. */
sealed class AppState {
    open val featureConfig: FeatureConfig? get() = null

    /** A screen is about to change: the bars are set up, the screen stays. */
    data class PreNavigateState(override val featureConfig: FeatureConfig?) : AppState()

    /** A feature's screen is shown. */
    data class FeatureState(override val featureConfig: FeatureConfig?) : AppState()

    /** Sign-in is needed. */
    data class LoginState(val stateConfig: LoginStateConfig) : AppState()

    /** The session ended on the server: the user signs in again. */
    object ReLoginState : AppState()

    /** The service is under maintenance. */
    object MaintenanceState : AppState()

    /** There is no connection to the service. */
    object ConnectionState : AppState()

    /** A request failed; the error screen shows its result. */
    data class ErrorState(val error: Any?, override val featureConfig: FeatureConfig?) : AppState()
}

/** The main frame's model: its state and the bar it shows. */
data class MainFrameDomainModel(
    val domainState: AppState,
    val barItems: List<NavigationBarItems>,
    val isMenuNeedShowByDefault: Boolean = false,
) {
    fun isLoginCompleted(): Boolean = domainState !is AppState.LoginState && domainState !is AppState.ReLoginState

    /** The bar can show while a feature is (or is about to be) on screen. */
    fun isNavigationCanBeShow(): Boolean = domainState is AppState.FeatureState || domainState is AppState.PreNavigateState
}

/** An event of the main frame with the model it left. */
data class MainFrameDomainValue(val event: MainFrameEvent, val model: MainFrameDomainModel)

/** Announcements the server sent. */
data class AnnouncementsCame(val data: AnnouncementList)

sealed class MainFrameEvent : BaseEvent() {
    object PrepareEvent : MainFrameEvent()
    object NavigationBarChangedEvent : MainFrameEvent()
    object LoginFinished : MainFrameEvent()
    object ThemeChangeEvent : MainFrameEvent()
    object Refresh : MainFrameEvent()
    object UpdateLangEvent : MainFrameEvent()
    object AppStateChangedEvent : MainFrameEvent()
    data class UpdateUserInteractionStateEvent(val isBlocked: Boolean) : MainFrameEvent()
    data class AnnouncementEvent(val announcementList: AnnouncementsCame) : MainFrameEvent()
}

sealed class MainFrameAction : BaseAction() {
    /** The main frame comes on screen for the first time. */
    object PreStartAction : MainFrameAction()

    /** The UI is ready: the first state is worked out. */
    object StartAction : MainFrameAction()

    /** The main frame comes back on screen. */
    object RestartAction : MainFrameAction()

    /** A screen opened from outside the screens (a bar item, a remote shortcut key). */
    data class ColdNavigationAction(val item: NavigationItems, val isForceNavigation: Boolean) : MainFrameAction()

    /** The remote's OK on no screen: the TV player with the start channel. */
    object StartDefaultChannelAction : MainFrameAction()
}

/** The bar items the config enables, in bar order. */
fun configuredBarItems(): List<NavigationBarItems> {
    val config = AppConfigProvider.config
    return buildList {
        add(NavigationBarItems.HOME)
        if (config.isTvEnable()) add(NavigationBarItems.TV)
        if (config.isLiveEventsEnable()) add(NavigationBarItems.LIVE_EVENTS)
        if (config.isMoviesEnable()) add(NavigationBarItems.VOD)
        if (config.isTvShowEnable()) add(NavigationBarItems.TV_SHOWS)
        if (config.isEpgEnable()) add(NavigationBarItems.EPG)
        if (config.isCatchupEnable()) add(NavigationBarItems.CATCH_UP)
        if (config.isMyListEnable()) add(NavigationBarItems.MY_LIST)
        if (config.getIsGlobalSearchEnabled()) add(NavigationBarItems.SEARCH)
    }
}

