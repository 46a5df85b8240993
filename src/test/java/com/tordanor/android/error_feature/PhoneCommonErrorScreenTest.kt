/*
 * Draws PhoneCommonErrorScreen directly, without a view model, by passing its flags, texts, device
 * details and click callbacks. Setup matches the other phone error test: app config, global
 * dimensions, typography and the dark palette. The single test turns on only try again, then
 * checks the title, the error line built from a string resource and the code, the MAC from the
 * error model, the missing change-provider button, and that a tap on try again runs its callback
 * once.
 */
package com.tordanor.android.error_feature

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.compose.material.Typography
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.base_ui.compose.mobile.darkDefaultPalette
import com.tordanor.android.error_core.entity.ErrorScreenModel
import com.tordanor.android.error_feature.presentation.mobile.compose.PhoneCommonErrorScreen
import com.tvalb.android.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhoneCommonErrorScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Before
    fun theme() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        installTestAppConfig("isTvBox" to false, "getStbFlavourColor" to CurrentStbFlavorColor(context), "getAppId" to "test")
        dimens = formMobileDimension(1080f, 1f)
        typography = Typography()
        appColors = darkDefaultPalette
    }

    @Test
    fun showsTheErrorAndTheDeviceAndTriesAgain() {
        var tries = 0
        compose.setContent {
            // Only showTryAgain is true, so the change-provider and change-credentials buttons are
            // off; the test checks that the first of them is absent.
            PhoneCommonErrorScreen(
                showChangeProvider = false,
                showChangeCredentials = false,
                showTryAgain = true,
                onTryAgainClick = { tries++ },
                onChangePidClick = {},
                onChangeCredentialsClick = {},
                errorText = "403",
                title = "Access denied",
                errorModel = ErrorScreenModel(serialNumber = "SN-1", mac = "00:11"),
            )
        }
        val activity = compose.activity
        compose.onNodeWithText("Access denied").assertExists()
        // The error line is the resource text, a colon and the code: with errorText "403" it ends
        // in ": 403".
        compose.onNodeWithText(activity.getString(R.string.mobile_v3_error_title_message) + ": 403").assertExists()
        compose.onNodeWithText("00:11").assertExists()
        compose.onNodeWithText(activity.getString(R.string.mobile_error_change_provider_btn)).assertDoesNotExist()
        compose.onNodeWithText(activity.getString(R.string.mobile_error_try_again_btn)).performClick()
        // The callback is the lambda passed in, so a single tap leaves the counter at 1.
        assertEquals(1, tries)
    }
}
