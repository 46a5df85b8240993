/*
 * Renders MobileErrorScreen from a MobileErrorViewModel after an error has been pushed into
 * ErrorUseCase, and takes the expected texts from the app's string resources. The Before step
 * installs the app config and sets the global dimensions, typography and dark palette the screen
 * is drawn with. One test shows a network error, taps try again and checks that the registered
 * retry ran once and that the brain then navigated to SETTINGS. The other shows an account-blocked
 * error and looks for the server's message on the screen.
 */
package com.tordanor.android.error_feature

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.material.Typography
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.base_ui.compose.mobile.darkDefaultPalette
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.error_core.ErrorUseCase
import com.tordanor.android.error_feature.presentation.mobile.MobileErrorViewModel
import com.tordanor.android.error_feature.presentation.mobile.compose.MobileErrorScreen
import com.tvalb.android.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The phone's error screen drawn from its view model: the connection error, and try again; a blocked account. */
@RunWith(RobolectricTestRunner::class)
class MobileErrorScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val brain = RecordingBrain()
    private val useCase = ErrorUseCase(brain, serialNumber = { "SN-1" })

    @Before
    fun theme() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The flavour colour is built from the application context and installed as a config
        // value, with the app id and the phone form factor.
        installTestAppConfig("isTvBox" to false, "getStbFlavourColor" to CurrentStbFlavorColor(context), "getAppId" to "test")
        // These are global values, set again before each test so every composition starts from the
        // same theme.
        dimens = formMobileDimension(1080f, 1f)
        typography = Typography()
        appColors = darkDefaultPalette
    }

    @Test
    fun connectionErrorShowsAndTryAgainRetries() {
        var retries = 0
        // The error is shown before the view model exists, so the view model has to pick up an
        // error that is already present.
        useCase.showError(DataResult.error<Unit>("offline", internalErrorResult = InternalErrorResult.NETWORK_ERROR), NavigationItems.SETTINGS) {
            retries++
            DataResult.success(Unit)
        }
        val viewModel = MobileErrorViewModel(useCase)
        compose.setContent { MobileErrorScreen(viewModel, exitClick = {}) }

        val activity = compose.activity
        compose.onNodeWithText(activity.getString(R.string.no_internet_connection)).assertExists()
        compose.onNodeWithText(activity.getString(R.string.mobile_error_try_again_btn)).performClick()
        awaitUntil { brain.actions.isNotEmpty() }
        // One tap runs the retry exactly once, and its success leads to a single navigation to the
        // screen given with the error.
        assertEquals(1, retries)
        assertEquals(NavigationItems.SETTINGS, (brain.actions.single() as BrainAction.NavigateAction).nextScreen)
    }

    @Test
    fun aBlockedAccountWithoutAnnouncementsShowsTheServersMessage() {
        // The retry is not triggered in this test; only the message matters.
        useCase.showError(DataResult.error<Unit>("Your account is blocked", internalErrorResult = InternalErrorResult.ACCOUNT_BLOCKED), NavigationItems.SETTINGS) {
            DataResult.success(Unit)
        }
        val viewModel = MobileErrorViewModel(useCase)
        compose.setContent { MobileErrorScreen(viewModel, exitClick = {}) }

        // The server's text is matched as a substring, so any wording the screen puts around it
        // does not matter.
        compose.onNodeWithText("Your account is blocked", substring = true).assertExists()
    }
}
