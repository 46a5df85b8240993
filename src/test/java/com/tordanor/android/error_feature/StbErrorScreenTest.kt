/*
 * Renders StbErrorScreen from an StbErrorViewModel for a bad-credentials error that carries the
 * server's message and the HTTP code 503. Setup installs the TV-box config and a flavour colour
 * from the application context, then sets wider global dimensions and default typography; unlike
 * the phone tests, no palette is set. The test checks the message and the header line with the
 * code. It then taps the refresh button, which acts as try again, and expects the retry to run
 * once and the brain to navigate to HOME, the screen passed with the error.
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
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.error_core.ErrorUseCase
import com.tordanor.android.error_feature.presentation.stb.StbErrorViewModel
import com.tordanor.android.error_feature.presentation.stb.compose.StbErrorScreen
import com.tvalb.android.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The STB error screen drawn from its view model: the failed request's message, and try again. */
@RunWith(RobolectricTestRunner::class)
class StbErrorScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val brain = RecordingBrain()
    private val useCase = ErrorUseCase(brain, serialNumber = { "SN-1" })

    @Before
    fun theme() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        installTestAppConfig("isTvBox" to true, "getStbFlavourColor" to CurrentStbFlavorColor(context), "getAppId" to "test")
        dimens = formMobileDimension(1920f, 1f)
        typography = Typography()
    }

    @Test
    fun showsTheServersMessageAndTryAgainRetries() {
        var retries = 0
        useCase.showError(DataResult.error<Unit>("Server unavailable", internalErrorResult = InternalErrorResult.SERVER_ERROR_BAD_CREDS, receivedHTTPErrorCode = "503"), NavigationItems.HOME) {
            retries++
            DataResult.success(Unit)
        }
        val viewModel = StbErrorViewModel(useCase)
        compose.setContent { StbErrorScreen(viewModel, exit = {}) }

        compose.onNodeWithText("Server unavailable").assertExists()
        // With no server code, the HTTP code is shown.
        compose.onNodeWithText(compose.activity.getString(R.string.stb_error_header) + ": 503").assertExists()
        // The refresh string labels the retry button on this screen; one click must run the retry
        // exactly once.
        compose.onNodeWithText(compose.activity.getString(R.string.stb_network_diagnostic_refresh)).performClick()
        awaitUntil { brain.actions.isNotEmpty() }
        assertEquals(1, retries)
        // single also shows that no other action was sent before the navigation.
        assertEquals(NavigationItems.HOME, (brain.actions.single() as BrainAction.NavigateAction).nextScreen)
    }
}
