package com.tordanor.android.base_core.domain.analytics

import com.tordanor.android.base_core.domain.Profile

/** A screen a page view reports; type is the event name the marketing SDK gets. */
enum class AnalyticsScreenType(val type: String) {
    HOMEPAGE("homepage_view"),
    CHANNELVIEW("channel_view"),
    CATCHUPVIEW("catchup_view"),
    EVENTVIEW("event_view"),
    MOVIEVIEW("movie_view"),
    TVSHOWVIEW("tvshow_view"),
    SEARCH("search_view"),
}

/** What an event is about: type goes to the statistics backend, appsFlyerType to AppsFlyer. */
enum class AnalyticsContentType(val type: String, val appsFlyerType: String) {
    TV("TV", "live_tv"),
    MOVIE("MOVIE", "movie"),
    TvShow("TvSHOW", "tv_show"),
    LiveEvents("LIVE_EVENT", "live_event"),
}

/** The kind of a statistics row (its first value); ProfileSelected's is also a marketing event name. */
enum class AnalyticsType(val type: String) {
    SessionStart("session_start"),
    SessionStop("session_stop"),
    Play("play"),
    Stop("stop"),
    FavoriteAdded("favorite_added"),
    FavoriteRemoved("favorite_removed"),
    Search("search"),
    ProfileSelected("profile_selected"),
}

sealed class AnalyticsEvent {
    object SessionStart : AnalyticsEvent()

    object SessionStop : AnalyticsEvent()

    /** The viewer signed in; each of the account's profiles is reported. */
    data class Login(val profiles: List<Profile>?) : AnalyticsEvent()

    data class ProfileSelected(val type: AnalyticsType = AnalyticsType.ProfileSelected) : AnalyticsEvent()

    data class FavoriteAdded(
        val contentId: Int,
        val contentType: AnalyticsContentType,
        val contentCategory: String,
        val contentName: String?,
        val contentUrl: String = "",
    ) : AnalyticsEvent() {
        val type = AnalyticsType.FavoriteAdded
    }

    data class FavoriteRemoved(
        val contentId: Int,
        val contentType: AnalyticsContentType,
        val contentCategory: String,
        val contentName: String?,
        val contentUrl: String = "",
    ) : AnalyticsEvent() {
        val type = AnalyticsType.FavoriteRemoved
    }

    /** A search term entered in one content area. */
    data class Search(val contentType: AnalyticsContentType, val q: String) : AnalyticsEvent() {
        val type = AnalyticsType.Search
    }

    /** The player opened an item; contentIsSuccessShow tells whether it showed, else contentErrorCode why not. */
    data class PlayerStart(
        val contentId: Int,
        val contentUrl: String,
        val contentTitle: String,
        val contentProgram: String,
        val contentType: AnalyticsContentType,
        val contentOpenFrom: String,
        val contentIsSuccessShow: Boolean,
        val contentErrorCode: String,
    ) : AnalyticsEvent()

    /**
     * Playback began at startPosition (seconds, as text) of an item fullLength seconds long;
     * stopPosition is filled in when the play stops.
     */
    data class PlayEvent(
        val contentId: Int,
        val contentType: AnalyticsContentType,
        val contentUrl: String,
        val contentLangAudio: String,
        val contentLangSub: String,
        val startPosition: String,
        val fullLength: String,
        val contentTitle: String,
        val contentOpenFrom: String,
        val season: String,
        val episode: String,
        val star: String,
        val director: String,
    ) : AnalyticsEvent() {
        val type = AnalyticsType.Play
        var stopPosition: String = ""
    }

    data class StopEvent(
        val contentId: Int,
        val contentType: AnalyticsContentType,
        val contentUrl: String,
        val contentLangAudio: String,
        val contentLangSub: String,
        val startPosition: String,
        val fullLength: String,
    ) : AnalyticsEvent() {
        val type = AnalyticsType.Stop
    }

    data class RewindEvent(
        val contentTitle: String,
        val contentOpenFrom: String,
        val contentType: AnalyticsContentType,
        val season: String,
        val episode: String,
        val star: String,
        val director: String,
        val fullLength: String,
        val startPosition: String,
    ) : AnalyticsEvent()

    /** Skip and pause report the current play. */
    object SkipEvent : AnalyticsEvent()

    object MoenPauseEvent : AnalyticsEvent()

    /** The current play stopped at stopPosition. */
    data class MoenStopEvent(val stopPosition: String) : AnalyticsEvent()

    /** A screen was shown; each screen type reports its own fields, the others stay empty. */
    data class PageView(
        val pageType: AnalyticsScreenType,
        val no_shelf_display: Int = 0,
        val keyword: String = "",
        val no_return_item: Int = 0,
        val content_type: String = "",
        val title: String = "",
        val program_name: String = "",
        val category: String = "",
        val start_date: String = "",
        val season: String = "",
        val episode: String = "",
        val star: String = "",
        val director: String = "",
    ) : AnalyticsEvent()

    data class MoenBannerClick(
        val bannerPositionClick: String,
        val resourceType: String?,
        val contentType: String?,
        val redirect: String?,
    ) : AnalyticsEvent()

    data class MoenShelfClick(val shelfName: String, val positionClick: String, val title: String?) : AnalyticsEvent()

    data class MoenHomepageScroll(val scrollDepth: String) : AnalyticsEvent()
}

/** A favourite switched on gives FavoriteAdded, switched off FavoriteRemoved. */
fun formAddRemoveFavoriteEvent(
    isAdd: Boolean,
    item_id: Int,
    content_type: AnalyticsContentType,
    item_category: String,
    item_title: String?,
): AnalyticsEvent =
    if (isAdd) {
        AnalyticsEvent.FavoriteAdded(item_id, content_type, item_category, item_title)
    } else {
        AnalyticsEvent.FavoriteRemoved(item_id, content_type, item_category, item_title)
    }
