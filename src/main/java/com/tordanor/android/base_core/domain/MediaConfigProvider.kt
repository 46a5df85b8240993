package com.tordanor.android.base_core.domain

/**
 * The player's settings the screens share: whether the mobile player is released when its screen
 * goes (else the background service keeps it, [mediaService]), whether ads are configured and
 * whether a player screen is open.
 */
class MediaConfig {
    var isNeedReleaseMobilePlayer: Boolean = true
    var mediaService: Any? = null
    var isPlayerScreen: Boolean = false
        private set
    private var adsCount = 0

    fun isAdsAny(): Boolean = adsCount > 0

    fun setIsPlayerScreen(isPlayerScreen: Boolean) {
        this.isPlayerScreen = isPlayerScreen
    }
}

object MediaConfigProvider {
    var config: MediaConfig = MediaConfig()
}
