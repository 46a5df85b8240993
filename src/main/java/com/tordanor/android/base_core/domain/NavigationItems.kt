/*
 * Lists the screens navigation knows and groups each feature's screens so that
 * getFeatureGlobalItem can map any screen to its navigation bar item. That function reads the
 * groups through `in` checks. A screen outside every group, such as HOME, SETTINGS, EPG or
 * BUNDLE_LIST, maps to itself.
 */
package com.tordanor.android.base_core.domain

enum class NavigationItems {
    CORE,
    LOGIN,
    HOME,
    TV,
    TV_MAIN_SCREEN,
    TV_LIST,
    TV_PLAYER,
    TV_SEARCH,
    VOD,
    MOVIE_MAIN,
    MOVIE_LIST,
    MOVIE_CATEGORY_CONTENT,
    MOVIE_PREVIEW,
    MOVIE_PLAYER,
    MOVIE_SEARCH,
    TV_SHOW,
    TV_SHOW_LIST,
    TV_SHOW_CATEGORY_CONTENT,
    TV_SHOW_PREVIEW,
    TV_SHOW_PLAYER,
    CATCHUP,
    CATCH_UP,
    CATCH_UP_PLAYER,
    EPG,
    LIVE_EVENTS_MAIN,
    LIVE_EVENTS_LIST,
    LIVE_EVENTS_PREVIEW,
    LIVE_EVENTS_PLAYER,
    LIVE_EVENTS_SEARCH,
    MY_LIST_MAIN,
    FAVORITES,
    BUNDLE_LIST,
    GLOBAL_SEARCH,
    SETTINGS,
    SETTINGS_QR_CODE,
}

val TV_GROUP = listOf(NavigationItems.TV, NavigationItems.TV_MAIN_SCREEN, NavigationItems.TV_LIST, NavigationItems.TV_PLAYER, NavigationItems.TV_SEARCH)
val MOVIE_GROUP = listOf(
    NavigationItems.VOD, NavigationItems.MOVIE_MAIN, NavigationItems.MOVIE_LIST, NavigationItems.MOVIE_CATEGORY_CONTENT,
    NavigationItems.MOVIE_PREVIEW, NavigationItems.MOVIE_PLAYER, NavigationItems.MOVIE_SEARCH
)
val TV_SHOW_GROUP = listOf(
    NavigationItems.TV_SHOW, NavigationItems.TV_SHOW_LIST, NavigationItems.TV_SHOW_CATEGORY_CONTENT, NavigationItems.TV_SHOW_PREVIEW,
    NavigationItems.TV_SHOW_PLAYER,
)
val LIVE_EVENTS_GROUP = listOf(
    NavigationItems.LIVE_EVENTS_MAIN, NavigationItems.LIVE_EVENTS_LIST, NavigationItems.LIVE_EVENTS_PREVIEW,
    NavigationItems.LIVE_EVENTS_PLAYER, NavigationItems.LIVE_EVENTS_SEARCH
)
/**
 * CATCHUP and CATCH_UP both map to CATCH_UP, so CATCHUP is never returned as the bar item.
 */
val CATCHUP_GROUP = listOf(NavigationItems.CATCHUP, NavigationItems.CATCH_UP, NavigationItems.CATCH_UP_PLAYER)
val MY_LIST_GROUP = listOf(NavigationItems.MY_LIST_MAIN, NavigationItems.FAVORITES)
val LOGIN_GROUP = listOf(NavigationItems.CORE, NavigationItems.LOGIN)

/**
 * The navigation bar item a screen belongs to: a feature's inner screens give the feature's item,
 * any other screen gives itself, and no screen gives HOME.
 */
fun NavigationItems?.getFeatureGlobalItem(): NavigationItems = when (this) {
    // The branches are tested top to bottom and the first match wins, so a screen added to two
    // groups resolves to the earlier group's item. For example, MOVIE_PLAYER is found in
    // MOVIE_GROUP and gives VOD.
    null -> NavigationItems.HOME
    in TV_GROUP -> NavigationItems.TV
    in MOVIE_GROUP -> NavigationItems.VOD
    in TV_SHOW_GROUP -> NavigationItems.TV_SHOW
    in LIVE_EVENTS_GROUP -> NavigationItems.LIVE_EVENTS_MAIN
    in CATCHUP_GROUP -> NavigationItems.CATCH_UP
    in MY_LIST_GROUP -> NavigationItems.MY_LIST_MAIN
    else -> this
}
