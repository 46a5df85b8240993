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

    private companion object {
        const val FILE_NAME = "tordanor_preferences"
        const val SESSION_TOKEN = "session_token"
        const val TV_REWIND_TIME_FOR_PIP = "tv_rewind_time_for_pip"
    }
}
