/*
 * Drives the phone settings screen through Compose under Robolectric, against a StubSession that
 * is already signed in, and checks that confirming logout hands the brain exactly one
 * LogoutAction. The screen reads process-wide config, dimensions, typography and colors, so the
 * test sets them all before composing. It then builds the view model over the session's API and
 * login and runs onCreateLogic. It waits for MainScreen before it clicks anything, and it stops
 * the session's server after the test.
 */
package com.tordanor.android.settings_ui

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.material.Typography
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.base_ui.compose.mobile.darkDefaultPalette
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.settings.SettingsRepositoryImpl
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.SettingsUseCase
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel
import com.tordanor.android.settings_ui.presentation.mobile.compose.MobileSettingsScreen
import com.tvalb.android.R
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The phone's settings screen as the frame shows it (route SETTINGS), over the stub server. */
@RunWith(RobolectricTestRunner::class)
class MobileSettingsScreenTest {
    /**
     * Hosts the composed screen in a bare ComponentActivity.
     */
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Each test instance gets its own signed-in session; stop() shuts down its server.
     */
    private val session = StubSession().apply { signIn() }
    private val brain = RecordingBrain()

    /**
     * A dynamic proxy that answers only getAccountSettingsLink; any other SystemProvider method
     * throws UnsupportedOperationException with the method's name, so an unexpected call fails the
     * test.
     */
    private val noPortal = Proxy.newProxyInstance(SystemProvider::class.java.classLoader, arrayOf(SystemProvider::class.java)) { _, method, _ ->
        if (method.name == "getAccountSettingsLink") "" else throw UnsupportedOperationException(method.name)
    } as SystemProvider

    @After
    fun stop() = session.server.stop()

    @Test
    fun theLogoutDialogSignsOut() {
        // Config, dimens, typography and appColors are globals read during composition, so they
        // are set before setContent.
        installTestAppConfig("isTvBox" to false, "getSystemProvider" to noPortal)
        dimens = formMobileDimension(1080f, 1f)
        typography = Typography()
        appColors = darkDefaultPalette
        val viewModel = MobileSettingsViewModel(SettingsUseCase(brain, SettingsRepositoryImpl(session.api), session.login))
        viewModel.onCreateLogic()
        compose.setContent { MobileSettingsScreen(viewModel) {} }
        // Clicks made before the domain state reaches MainScreen could find no matching node.
        awaitUntil { viewModel.uiState.value.domainState == SettingsDomainState.MainScreen }

        val context = ApplicationProvider.getApplicationContext<Context>()
        // The first click opens the logout dialog and the second confirms it; both texts come from
        // resources, so they follow the app's strings.
        compose.onNodeWithText(context.getString(R.string.mobile_settings_button_logout_content)).performClick()
        compose.onNodeWithText(context.getString(R.string.logout_btn)).performClick()
        // Waits for the first recorded action, then requires that the list holds only
        // LogoutAction, so an extra or duplicate action fails.
        awaitUntil { brain.actions.isNotEmpty() }
        assertEquals(listOf(BrainAction.LogoutAction), brain.actions)
    }
}
