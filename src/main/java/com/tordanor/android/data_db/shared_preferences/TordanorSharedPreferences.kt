package com.tordanor.android.data_db.shared_preferences

import android.content.Context
import android.content.SharedPreferences
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet

/** The app's stored preferences, in one SharedPreferences file. */
class TordanorSharedPreferences(context: Context) : SharedPreferencesGet {
    private val preferences: SharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    override var sessionToken: String?
        get() = preferences.getString(SESSION_TOKEN, null)
        set(value) = preferences.edit().putString(SESSION_TOKEN, value).apply()

    override fun saveTvRewindTimeForPip(time: Long) = preferences.edit().putLong(TV_REWIND_TIME_FOR_PIP, time).apply()

    override fun getTvRewindTimeForPip(): Long = preferences.getLong(TV_REWIND_TIME_FOR_PIP, 0L)

    override val isFeaturedEnabled: Boolean
        get() = preferences.getBoolean(FEATURED_ENABLED, false)

    override fun isMovieFeaturesAvailability(): Boolean = preferences.getBoolean(MOVIE_FEATURES, false)

    override fun isTvShowFeaturesAvailability(): Boolean = preferences.getBoolean(TV_SHOW_FEATURES, false)

    override fun saveLastDbMoviesUpdateTime(time: Long) = preferences.edit().putLong(LAST_DB_MOVIES_UPDATE, time).apply()

    private companion object {
        const val FILE_NAME = "tordanor_preferences"
        const val SESSION_TOKEN = "session_token"
        const val TV_REWIND_TIME_FOR_PIP = "tv_rewind_time_for_pip"
        const val FEATURED_ENABLED = "featured_enabled"
        const val MOVIE_FEATURES = "movie_features"
        const val TV_SHOW_FEATURES = "tv_show_features"
        const val LAST_DB_MOVIES_UPDATE = "last_db_movies_update"
    }
}
