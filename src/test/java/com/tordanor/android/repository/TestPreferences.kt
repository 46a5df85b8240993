/*
 * Keeps the repositories' preferences in memory: each save method writes a public field or map
 * that tests read back, and all feature checks answer one constructor flag.
 */
package com.tordanor.android.repository

import com.tordanor.android.base_core.domain.SettingsDataDTO
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet

/** The repositories' stored preferences, kept in memory for tests. */
class TestPreferences(private val isFeatured: Boolean = false) : SharedPreferencesGet {
    /**
     * ApiGet in StubSession reads this on each request; login sets it and logout clears it.
     */
    override var sessionToken: String? = null
    var pipTime = 0L
    var lastDbMoviesUpdateTime: Long? = null
    /**
     * This and the two availability checks below all return isFeatured, false unless the
     * constructor says otherwise.
     */
    override val isFeaturedEnabled: Boolean get() = isFeatured
    override fun isMovieFeaturesAvailability() = isFeatured
    override fun isTvShowFeaturesAvailability() = isFeatured
    override fun saveLastDbMoviesUpdateTime(time: Long) {
        lastDbMoviesUpdateTime = time
    }
    override fun saveTvRewindTimeForPip(time: Long) {
        pipTime = time
    }
    override fun getTvRewindTimeForPip() = pipTime
    /**
     * Empty until savePinCode is called.
     */
    var pinCode = ""
    override fun savePinCode(pin: String) {
        pinCode = pin
    }
    val features = mutableMapOf<String, Boolean>()
    override fun saveFeatures(features: Map<String, Boolean>) {
        // Merges into the map, so a key saved again is overwritten and keys missing from the new
        // map stay.
        this.features += features
    }
    var settingsData: SettingsDataDTO? = null
    override fun saveSettingsData(data: SettingsDataDTO) {
        settingsData = data
    }
}
