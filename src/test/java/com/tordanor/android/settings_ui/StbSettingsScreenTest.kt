/*
 * Composes the STB settings screen over a signed-in StubSession and walks the logout path: it
 * scrolls the menu to "Log out", clicks it, waits for the Logout state and confirms with "YES". It
 * then checks that the brain got one LogoutAction and that the stored session token was cleared.
 * The flavour color, dimensions and view model are set before composing, and the server stops
 * after the test.
 */
package com.tordanor.android.settings_ui

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.stb.net_diagnostic.ApiConnectionEngine
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.settings.SettingsRepositoryImpl
import com.tordanor.android.settings_core.SettingsUseCase
import com.tordanor.android.settings_ui.presentation.stb.StbSettingsUiState
import com.tordanor.android.settings_ui.presentation.stb.StbSettingsViewModel
import com.tordanor.android.settings_ui.presentation.stb.compose.StbSettingsScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The STB settings screen as the frame shows it (route SETTINGS), over the stub server. */
@RunWith(RobolectricTestRunner::class)
class StbSettingsScreenTest {
    /**
     * Hosts the screen in a bare ComponentActivity.
     */
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val session = StubSession().apply { signIn() }
    private val brain = RecordingBrain()

    @After
    fun stop() = session.server.stop()

    @Test
    fun logOutFromTheMenuEndsTheSession() {
        // The screen takes its flavour color from app config, built from the application context.
        installTestAppConfig("getStbFlavourColor" to CurrentStbFlavorColor(ApplicationProvider.getApplicationContext<Context>()))
        dimens = formMobileDimension(1920f, 1f)
        // The connection engine uses the same API as the repository, so every request reaches this
        // session's server.
        val viewModel = StbSettingsViewModel(SettingsUseCase(brain, SettingsRepositoryImpl(session.api), session.login), ApiConnectionEngine(session.api))
        viewModel.onCreateLogic()
        compose.setContent { StbSettingsScreen(viewModel) }
        // Interacting before MainScreen could find no menu.
        awaitUntil { viewModel.uiState is StbSettingsUiState.MainScreen }

        // "Log out" can sit beyond the visible part of the scrolling menu, so the menu is scrolled
        // until a node with that text exists.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Log out"))
        compose.onNodeWithText("Log out").performClick()
        // The YES button belongs to the Logout state, so the test waits for that state first.
        awaitUntil { viewModel.uiState == StbSettingsUiState.Logout }
        compose.onNodeWithText("YES").performClick()
        awaitUntil { brain.actions.isNotEmpty() }
        assertEquals(listOf(BrainAction.LogoutAction), brain.actions)
        // A null token shows the logout also cleared the stored session.
        assertEquals(null, session.preferences.sessionToken)
    }
}
