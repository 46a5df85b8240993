/*
 * Renders the phone's e-mail/username sign-in composable with a submit lambda that forwards to
 * MobileLoginViewModel.onSubmitClick, backed by LoginUseCase and an unsigned StubSession's login.
 * The @Before step sets the config and global theme before the test composes. The test checks that
 * submit stays disabled until both fields hold text, then signs in with the seeded account and
 * waits for LoggedIn.
 */
package com.tordanor.android.login_ui

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.material.Typography
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_core.domain.login.LoginUseCase
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.base_ui.compose.mobile.darkDefaultPalette
import com.tordanor.android.login_ui.presentation.mobile.MobileLoginViewModel
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileLoginByEmailOrUserNameScreen
import com.tordanor.android.repository.StubSession
import com.tvalb.android.R
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The phone's e-mail/username sign-in screen over its view model and the stub server. */
@RunWith(RobolectricTestRunner::class)
class MobileLoginScreenTest {
    /**
     * Gives a ComponentActivity host for setContent and the node lookups.
     */
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Not signed in, because signing in is what the test does. Its login is the one the use case
     * calls.
     */
    private val session = StubSession()
    private val viewModel = MobileLoginViewModel(LoginUseCase(RecordingBrain(), session.login))

    @Before
    fun theme() {
        installTestAppConfig("isTvBox" to false, "getAppId" to "test")
        dimens = formMobileDimension(1080f, 1f)
        typography = Typography()
        appColors = darkDefaultPalette
    }

    @After
    fun stop() = session.server.stop()

    /**
     * A no-op passed as the screen's back action.
     */
    private fun back() {}

    @Test
    fun emptyFieldsAreRefusedAndTheSeededAccountSignsIn() {
        compose.setContent {
            MobileLoginByEmailOrUserNameScreen(
                submitClick = { context: Context, user: String, password: String? ->
                    viewModel.onSubmitClick(user, password.orEmpty(), context)
                },
                signUpWithRedirectLink = {},
                isSpamBlocked = false,
                domainState = LoginDomainState.CredentialUsPsw(),
                hideErrorToastLambda = {},
                action = ::back,
            )
        }
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Labels are found through string resources, so the lookups follow whatever text the
        // resources hold.
        val submit = compose.onNodeWithText(context.getString(R.string.submit_btn))
        // Disabled with both fields empty. The next checks show that one filled field is still not
        // enough.
        submit.assertIsNotEnabled()

        compose.onNodeWithText(context.getString(R.string.stb_v3_username_email_label_text)).performTextInput("demo")
        submit.assertIsNotEnabled()

        compose.onNodeWithText(context.getString(R.string.stb_v3_password_label_text)).performTextInput("demo1234")
        // assertIsEnabled returns the same node, so the click is chained on.
        submit.assertIsEnabled().performClick()
        awaitUntil { viewModel.uiState.value == LoginDomainState.LoggedIn }
    }
}
