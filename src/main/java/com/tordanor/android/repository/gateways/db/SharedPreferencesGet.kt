package com.tordanor.android.repository.gateways.db

import com.tordanor.android.base_core.domain.SettingsDataDTO

/** What the repositories keep on the device between runs. */
interface SharedPreferencesGet {
    /** The session the server gave at sign-in; null when signed out. */
    var sessionToken: String?

    /** When the TV player last started playing, read back by picture-in-picture (ms). */
    fun saveTvRewindTimeForPip(time: Long)

    fun getTvRewindTimeForPip(): Long

    /** Whether the operator shows featured carousels at all. */
    val isFeaturedEnabled: Boolean

    /** Whether the movie and the TV show pages have featured carousels. */
    fun isMovieFeaturesAvailability(): Boolean
    fun isTvShowFeaturesAvailability(): Boolean

    /** When the stored movies were last checked against the server (epoch ms; 0: the check failed). */
    fun saveLastDbMoviesUpdateTime(time: Long)

    /** Keeps the operator's feature switches the server sends at sign-in (movies_availability, ...). */
    fun saveFeatures(features: Map<String, Boolean>)

    /** Keeps the account's PIN the server sends at sign-in (AppConfig.getPinCode: locked content asks for it). */
    fun savePinCode(pin: String)

    /** Keeps the account's ids the server sends at sign-in (AppConfig.getAuthData: settings, payments, analytics read them). */
    fun saveSettingsData(data: SettingsDataDTO)
}
