package com.tordanor.media_ui.cast

import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.compose.mobile.darkDefaultPalette
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The cast dialog's device list. CastViewModel needs a CastContext, whose Cast framework module
 * can't load under Robolectric, so the dialog is drawn from the list and state the view model
 * would hand it while searching.
 */
@RunWith(RobolectricTestRunner::class)
class ChromeCastDeviceDialogTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private class TestDevice(override val name: String) : Device

    @Test
    fun listsTheDevicesItIsGivenAndTheCloseIconHidesIt() {
        installTestAppConfig()
        dimens = formMobileDimension(400f, 1f)
        appColors = darkDefaultPalette
        val devices = mutableStateListOf<Device>()
        val show = mutableStateOf(true)
        compose.setContent {
            if (show.value) {
                ChromeCastDeviceDialogContent(
                    CastDeviceState.SEARCHING, { show.value = it }, null, null, PlayerState.IDLE, devices, null, null, null, {}, 0,
                )()
            }
        }
        // Found devices join the list as the router reports them.
        compose.runOnUiThread { devices.addAll(listOf(TestDevice("Living room"), TestDevice("Kitchen"))) }
        compose.onNodeWithText("Living room").assertExists()
        compose.onNodeWithText("Kitchen").assertExists()
        compose.onNodeWithContentDescription("").performClick()
        compose.onNodeWithText("Kitchen").assertDoesNotExist()
        assertFalse(show.value)
    }
}
