/*
 * Renders StbLoginScreen under a television qualifier and drives it both by clicking the on-screen
 * keyboard's keys and by dispatching the remote's key events to the activity. Each test installs
 * the config and global theme before composing. The click helper waits up to 20 seconds for a node
 * with the text, clicks it and waits for idle, and type builds on it one key at a time. The first
 * test signs in the seeded account. The second sends a wrong recovery code and checks that its
 * wait message survives an OK press.
 */
package com.tordanor.android.login_ui

import android.content.Context
import android.view.KeyCharacterMap
import androidx.activity.ComponentActivity
import androidx.compose.material.Typography
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.login.ForgotPassword
import com.tordanor.android.base_core.domain.login.ForgotPasswordState
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_core.domain.login.LoginUseCase
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.login_ui.presentation.stb.StbLoginViewModel
import com.tordanor.android.login_ui.presentation.stb.compose.StbLoginScreen
import com.tordanor.android.repository.StubSession
import com.tvalb.android.R
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The STB sign-in screen over its view model and the stub server, typed through its on-screen keyboard and on the remote. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-television")
class StbLoginScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val session = StubSession()
    /**
     * The view model is shared by the composed screen and the direct onAction calls in the second
     * test.
     */
    private val viewModel = StbLoginViewModel(LoginUseCase(RecordingBrain(), session.login))

    @After
    fun stop() = session.server.stop()

    @Test
    fun theSeededAccountSignsInWithTheKeyboardAndTheRemotesKeys() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        installTestAppConfig("isTvBox" to true, "getStbFlavourColor" to CurrentStbFlavorColor(context), "getAppId" to "test")
        dimens = formMobileDimension(1920f, 1f)
        typography = Typography()
        compose.setContent { StbLoginScreen(viewModel) }

        // Picks credential sign-in, which shows the username and password fields.
        click(context.getString(R.string.login_type_credentials))
        click(context.getString(R.string.stb_v3_username_email_hint_text))
        type("demo")
        click(context.getString(R.string.stb_v3_password_hint_text))
        // Typed on the remote's keys, all before the screen draws again.
        compose.runOnUiThread {
            // The virtual keyboard map turns each character into its down and up KeyEvents, which
            // go straight to the activity as the remote's keys would.
            KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("demo1234".toCharArray()).forEach { compose.activity.dispatchKeyEvent(it) }
        }
        // OK closes the keyboard, so the sign-in button can be reached.
        click(compose.activity.getString(R.string.ok))
        // The sign-in text can match more than one node, and the last match is the one clicked.
        compose.onAllNodesWithText(context.getString(R.string.stb_v3_sign_in_text)).onLast().performClick()
        awaitUntil { viewModel.uiState.value == LoginDomainState.LoggedIn }
    }

    @Test
    fun aWrongRecoveryCodeShowsItsErrorForTheWholeWait() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        installTestAppConfig("isTvBox" to true, "getStbFlavourColor" to CurrentStbFlavorColor(context), "getAppId" to "test")
        dimens = formMobileDimension(1920f, 1f)
        typography = Typography()
        compose.setContent { StbLoginScreen(viewModel) }
        viewModel.onAction(LoginAction.ResetPasswordAction("demo@example.com"))
        awaitUntil { (viewModel.uiState.value as? LoginDomainState.ForgotPassword)?.forgotPasswordState is ForgotPasswordState.Verify }

        // The refused code shows its error with the wait, and OK during the wait keeps it there.
        viewModel.onAction(LoginAction.ForgotPasswordAction(ForgotPassword.ConfirmVerifyCodeAction("000000")))
        // The format argument is left empty, so the rest of the message can be matched as a
        // substring whatever wait it shows.
        val wait = context.getString(R.string.stb_error_try_again_timer_, "")
        compose.waitUntil(20_000) { compose.onAllNodesWithText(wait, substring = true).fetchSemanticsNodes().isNotEmpty() }
        // Clicking the message acts as OK during the wait. The assertion after idle checks that
        // the error is still shown.
        compose.onNodeWithText(wait, substring = true).performClick()
        compose.waitForIdle()
        compose.onNodeWithText(wait, substring = true).assertExists()
    }

    private fun type(text: String) {
        // Each character is clicked as an on-screen key with that label, then OK confirms the
        // field.
        text.forEach { click(it.toString()) }
        click(compose.activity.getString(R.string.ok))
    }

    private fun click(text: String) {
        // Waits up to 20 seconds for the node to exist, because screens change asynchronously
        // after a click, then waits for idle so the next lookup sees the new screen.
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(text).performClick()
        compose.waitForIdle()
    }
}
