package com.tordanor.android.base_core

import com.tordanor.android.base_core.domain.AppConfigProvider

/**
 * Remembers the locked item that the right PIN opened, until the screen resets it.
 */
object PinCodeLockedUtils {
    private var unlockedId: Int? = null

    /** True when the PIN is the account's; the item then stays open until the next reset. */
    fun isLockedFeatureEnableWithThisPid(pin: String, itemId: Int): Boolean {
        val isPassed = pin == AppConfigProvider.config.getPinCode()
        if (isPassed) unlockedId = itemId
        return isPassed
    }

    /** True when the PIN opened this item. */
    fun isLockedChannelEnable(id: Int): Boolean = unlockedId == id

    fun setDefaultLockedValues() {
        unlockedId = null
    }
}
