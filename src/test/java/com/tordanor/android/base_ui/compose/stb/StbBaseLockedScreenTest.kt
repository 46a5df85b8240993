/*
 * Renders the STB PIN lock screen under Robolectric with a configured PIN of 1234, types digits by
 * clicking the on-screen key labelled with each digit, and checks that only the matching PIN calls
 * the success callback with the item id. The config, the global dimens and the lock defaults are
 * all set before setContent, so the first composition already sees them.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.activity.ComponentActivity
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.colors.CurrentStbFlavorColor
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.installTestAppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The STB PIN lock screen checks the typed PIN against the account's parental PIN. */
@RunWith(RobolectricTestRunner::class)
class StbBaseLockedScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun aWrongPinIsRefusedAndTheRightOneOpensTheItem() {
        // The PIN the screen compares against is 1234; the flavour color entry is built from the
        // application context.
        installTestAppConfig("getPinCode" to "1234", "getStbFlavourColor" to CurrentStbFlavorColor(ApplicationProvider.getApplicationContext<Context>()))
        dimens = formMobileDimension(1920f, 1f)
        // Puts the lock helper in its default state before the screen runs, so the
        // isLockedChannelEnable(7) check at the end reflects only this test's unlock.
        PinCodeLockedUtils.setDefaultLockedValues()
        // Collects every id passed to onSuccessLockedAction; it stays empty after a wrong PIN and
        // holds exactly [7] after the right one.
        val opened = mutableListOf<Int>()
        compose.setContent {
            StbBaseLockedScreen(itemId = 7, header = "Locked movie", onCancel = {}, onSuccessLockedAction = { opened += it })
        }
        // 9999 differs from 1234, so no success call is made.
        type("9", "9", "9", "9")
        assertTrue(opened.isEmpty())

        // After the error the next key starts a new PIN.
        type("1", "2", "3", "4")
        assertEquals(listOf(7), opened)
        // A correct PIN records item 7 in the lock helper as well as calling back.
        assertTrue(PinCodeLockedUtils.isLockedChannelEnable(7))
    }

    /**
     * Clicks each key by its visible text and waits for idle after each one, so one digit's
     * recomposition finishes before the next click; a label that matches zero or several nodes
     * makes onNodeWithText fail.
     */
    private fun type(vararg keys: String) {
        keys.forEach {
            compose.onNodeWithText(it).performClick()
            compose.waitForIdle()
        }
    }
}
