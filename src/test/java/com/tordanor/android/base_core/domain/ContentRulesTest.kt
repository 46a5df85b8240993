/*
 * Checks domain rules: how server category ids map to source types, when content counts as
 * available, and how the account PIN unlocks a locked channel.
 */
package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.content_set.PurchaseType
import com.tordanor.android.base_core.installTestAppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ContentRulesTest {

    @Test
    fun serverCategoryIdsMapToTheirSourceTypes() {
        assertEquals(SourceDataType.TvChannelFavoriteType, getTypeById(37))
        assertEquals(SourceDataType.PartnersProductType, getTypeById(42))
        assertEquals(SourceDataType.TvRecentlyWatchedType, getTypeById(99))
        // Id 33 gives the very instance of the default movie bundle type, and each id from 1 to 42
        // maps to a type carrying that same id.
        assertSame(getDefaultMovieBundleType(), getTypeById(33))
        (1L..42L).forEach { assertEquals(it, getTypeById(it).typeId) }
    }

    @Test
    fun contentIsAvailableWhenFreeOrHeldByTheAccount() {
        // Free content is available with no purchase; an unknown free flag with an empty purchase
        // is not.
        assertTrue(true.isContentAvailable(null))
        assertFalse(false.isContentAvailable(null))
        assertFalse(null.isContentAvailable(PurchaseInfo()))
        assertTrue(false.isContentAvailable(PurchaseInfo(PurchaseType.RENTED, "2030-01-01T00:00:00Z")))
    }

    @Test
    fun onlyTheAccountPinOpensALockedItemUntilReset() {
        installTestAppConfig("getPinCode" to "1234")
        // Clears the unlock state, so unlocks from earlier tests cannot carry over.
        PinCodeLockedUtils.setDefaultLockedValues()

        // A wrong PIN leaves channel 7 locked.
        assertFalse(PinCodeLockedUtils.isLockedFeatureEnableWithThisPid("0000", 7))
        assertFalse(PinCodeLockedUtils.isLockedChannelEnable(7))

        assertTrue(PinCodeLockedUtils.isLockedFeatureEnableWithThisPid("1234", 7))
        assertTrue(PinCodeLockedUtils.isLockedChannelEnable(7))
        // Unlocking applies only to the channel id it was given.
        assertFalse(PinCodeLockedUtils.isLockedChannelEnable(8))

        PinCodeLockedUtils.setDefaultLockedValues()
        assertFalse(PinCodeLockedUtils.isLockedChannelEnable(7))
    }
}
