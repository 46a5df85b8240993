package com.tordanor.android.repository.gateways.db

/** What the repositories keep on the device between runs. */
interface SharedPreferencesGet {
    /** The session the server gave at sign-in; null when signed out. */
    var sessionToken: String?

    /** When the TV player last started playing, read back by picture-in-picture (ms). */
    fun saveTvRewindTimeForPip(time: Long)

    fun getTvRewindTimeForPip(): Long
}
